/*
 * On a network change, tells the upload manager instance that connectivity changed; if none exists
 * yet, it only logs a warning.
 */
package unnamed;

public class UploadTrigger extends NetworkUtils{

    public static final String TAG = "Tb0";

    @Override
    public void onNetworkChange() {
        UploadManagerService fileUploadService = UploadManagerService.getInstance();
        if(fileUploadService == null) {
            Logger3.warn(TAG, "Upload manager not yet inited. Doing nothing!");
            return;
        }
        fileUploadService.onConnectivityChanged();
    }
}
