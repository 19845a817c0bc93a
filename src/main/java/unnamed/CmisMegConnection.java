package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Downloads a CMIS object's content of a share behind the enterprise gateway: the client goes
 * through the share's gateway connection and each request names the share in the MEG-GW header.
 */
public class CmisMegConnection extends CmisUrlConnection {

    public CmisMegConnection() {
        protocol = DocsConstants.DocsSource.MEG_CMIS;
    }

    public CmisMegConnection(String objectId, String repositoryId, DocsConstants.DocsSource protocol) {
        super(objectId, repositoryId, protocol);
    }

    @Override
    public HttpClient createClient() {
        HttpClient client = new HttpClient();
        try {
            SdkManager.getInstance().configureClient(client, repositoryId);
        } catch (ConfigException e) {
            Logger3.error(TAG, e, "Exception in setting gateway on http client");
        }
        requestHeaders.put("MEG-GW", repositoryId);
        return client;
    }
}
