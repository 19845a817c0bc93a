/*
 * Builds HttpClient instances for a docs service by overriding createClient from
 * DocsServiceClient. Each new client goes to SdkManager.configureClient together with the
 * inherited repositoryId.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsHttpClientFactory extends DocsServiceClient {

    public static final String TAG = "vG";

    /**
     * Creates a new {@link HttpClient} object with the proxy settings applied.
     *
     * @return Returns the created {@link HttpClient}
     */
    @Override
    public HttpClient createClient() {
        final HttpClient client = new HttpClient();
        try {
            SdkManager.getInstance().configureClient(client, repositoryId);
        } catch (ConfigException ex) {
            Logger3.error(TAG, ex, "Exception in setting proxy on http client");
        }
        return client;
    }

    public DocsHttpClientFactory() {
        super();
    }

    public DocsHttpClientFactory(String serviceUrl, String serviceName, DocsConstants.DocsSource clientType) {
        super(serviceUrl, serviceName, clientType);
    }
}
