package unnamed;

import android.content.CursorLoader;

/**
 * Backs the download queue screen: builds the loader of active downloads and records whether the
 * screen is showing, between its onResume and onPause.
 */
public class DownloadQueueManager {

    public static volatile DownloadQueueManager instance;

    public volatile boolean active;

    public static DownloadQueueManager getInstance() {
        if (instance == null) {
            synchronized (DownloadQueueManager.class) {
                if (instance == null) {
                    instance = new DownloadQueueManager();
                }
            }
        }
        return instance;
    }

    public CursorLoader createLoader() {
        return DownloadManager.getInstance().createLoader();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
