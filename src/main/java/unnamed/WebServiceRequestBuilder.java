package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;

/**
 * Readies a web service request to be sent: gives it the device authentication (and its refresh
 * counterpart) and the shared token store, through the web services manager's resource manager.
 * build, prepare, process and transform all do this and return the same request.
 */
public class WebServiceRequestBuilder<T extends ModelBase> implements ItemTransformer<T> {

    private final IWebservicesManager manager;

    public WebServiceRequestBuilder() {
        this(MaaS360DocsApplication.getApplication().getWebservicesManager());
    }

    public WebServiceRequestBuilder(IWebservicesManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    public T build(T request) {
        return (T) manager.getWebServicesResourceManager().resourceWithDeviceAuth(request);
    }

    public T prepare(T request) {
        return build(request);
    }

    public T process(T request) {
        return build(request);
    }

    @Override
    public T transform(T item) {
        return build(item);
    }
}
