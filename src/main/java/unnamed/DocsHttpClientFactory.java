package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsHttpClientFactory extends DocsServiceClient {

    public static final String TAG = "vG";

    /**
     * Creates a new {@link ServiceHttpClient} object with the proxy settings applied.
     *
     * @return Returns the created {@link ServiceHttpClient}
     */
    @Override
    public ServiceHttpClient createHttpClient() {
        // A proxy failure is only logged. The client is still returned, without the proxy applied.
        final ServiceHttpClient client = new ServiceHttpClient();
        try {
            SdkManager.getInstance().applyProxy(client, connectionInfo);
        } catch (ConfigException ex) {
            Logger3.error(TAG, ex, "Exception in setting proxy on http client");
        }
        return client;
    }

    public DocsHttpClientFactory() {
        super();
    }

    public DocsHttpClientFactory(String serviceUrl, String serviceName, DocsConstants.ClientType clientType) {
        super(serviceUrl, serviceName, clientType);
    }
}
