package unnamed;

/**
 * A view or component that follows a download; the download manager calls it as a DownloadObserver.
 */
public interface DownloadListener extends DownloadObserver {
}
