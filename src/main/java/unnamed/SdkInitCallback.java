package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Told by the SDK when an activation request has ended. A start that ends without activation is
 * broadcast to the app, so the launcher can offer a retry instead of waiting.
 */
public class SdkInitCallback {

    public static final String TAG = "SdkInitCallback";

    public void onInitComplete(Context context, ActivationState state) {
        if (state == ActivationState.AUTHENTICATION_SUCCESSFUL) {
            Logger3.info(TAG, "SDK initialization complete");
            return;
        }
        Logger3.warn(TAG, "SDK initialization ended without activation: " + state);
        Intent failed = new Intent("APP_INITIALIZATION_FAILED_ACTION");
        failed.setPackage(context.getPackageName());
        context.sendBroadcast(failed);
    }
}
