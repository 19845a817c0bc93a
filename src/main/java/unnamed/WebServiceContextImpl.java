package unnamed;

import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;

/**
 * The docs web services over the older web services manager (IWebservicesManager): its resource
 * manager authenticates the requests and its synchronous web service, set up with the management
 * server's URL and the billing id, sends them.
 */
public class WebServiceContextImpl implements WebServiceContext {

    private final IWebservicesManager manager;

    private final WebServiceRequestBuilder<ModelBase> requestBuilder;

    private final WebServiceExecutor executor;

    private final ComponentRegistry resultDatastore;

    private final TicketEventBus ticketEventBus;

    private final RequestExecutor dispatcher;

    public WebServiceContextImpl(IWebservicesManager manager) {
        this.manager = manager;
        this.requestBuilder = new WebServiceRequestBuilder<ModelBase>(manager);
        this.executor = new WebServiceExecutor(manager);
        this.resultDatastore = new TicketResultRegistry();
        this.ticketEventBus = new TicketEventBus();
        this.dispatcher = new RequestExecutor(executor, ticketEventBus, resultDatastore);
    }

    @Override
    public void reset() {
        manager.reset();
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getRequestPreparer() {
        return requestBuilder;
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getRequestProcessor() {
        return requestBuilder;
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getTransformer() {
        return requestBuilder;
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getRequestTransformer() {
        return requestBuilder;
    }

    @Override
    public WebServiceRequestBuilder<ModelBase> getItemTransformer() {
        return requestBuilder;
    }

    @Override
    public WebServiceExecutor getRequestExecutor() {
        return executor;
    }

    @Override
    public WebServiceExecutor getRequestHandler() {
        return executor;
    }

    @Override
    public WebServiceExecutor getResponseHandler() {
        return executor;
    }

    @Override
    public WebServiceExecutor getWebServices() {
        return executor;
    }

    @Override
    public WebServiceExecutor getExecutor() {
        return executor;
    }

    @Override
    public WebServiceExecutor getDocsService() {
        return executor;
    }

    @Override
    public WebServiceExecutor getDocsApi() {
        return executor;
    }

    @Override
    public WebServiceExecutor getDocsWebService() {
        return executor;
    }

    @Override
    public WebServiceExecutor getResources() {
        return executor;
    }

    @Override
    public RequestExecutor getWebServiceDispatcher() {
        return dispatcher;
    }

    @Override
    public TicketEventBus getTicketEventBus() {
        return ticketEventBus;
    }

    @Override
    public ComponentRegistry getTicketResultDatastore() {
        return resultDatastore;
    }
}
