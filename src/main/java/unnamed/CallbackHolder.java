package unnamed;

/**
 * Holds a download callback and notifies it when it is set after the
 * download has already started.
 * 
 */
@Deprecated
public class CallbackHolder {

    public boolean started;
    public DownloadCallback callback;

    /**
     * If started is already true, onStarted fires at once, so a late callback still sees the
     * start.
     */
    public void setCallback(DownloadCallback downloadCallback) {
        callback = downloadCallback;
        if (started) {
            downloadCallback.onStarted();
        }
    }

}
