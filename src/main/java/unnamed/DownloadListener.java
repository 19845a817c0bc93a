package unnamed;

/**
 * A view or component that follows a download; the download manager calls it as a TransferListener3.
 */
public interface DownloadListener extends TransferListener3 {
}
