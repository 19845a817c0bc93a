package unnamed;

/**
 * The download connection types of the docs container, one id per source. The row keeps the id,
 * and the connection is rebuilt from it (with the row's parameters) when the download runs.
 */
public class DownloadConfig extends DownloadTypeRegistry {

    public DownloadConfig() {
        register(3, "unnamed.MegInternalShareDownload");
        register(4, "com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection");
        register(5, "unnamed.SharePointHttpConnection");
        register(6, "unnamed.TransferListener2");
        register(7, "unnamed.PreSignedDownloadConnection");
        register(8, "unnamed.DriveRequestInfo");
        register(9, "unnamed.DocsServiceClient");
        register(10, "unnamed.CmisUrlConnection");
        register(11, "unnamed.CmisMegConnection");
        register(12, "unnamed.SharePointHttpConnection2");
        register(13, "unnamed.FileHashCalculator");
        register(14, "unnamed.CredentialsConnection");
        register(15, "unnamed.DownloadExtras");
        register(16, "unnamed.OneDriveRequest");
    }
}
