package unnamed;

/**
 * The docs web services as the app's newer code reaches them (MaaS360DocsApplication
 * .getWebServicesManager()). Each group of getters hands out one object under the names the
 * callers use:
 * - the request builder, which gives a request its device authentication before it is sent;
 * - the executor, which sends a request at once and returns it with the answer;
 * - the dispatcher, which sends requests one at a time in the background and returns a ticket,
 *   the ticket event bus its subscribers hear the ticket's status from, and the datastore the
 *   result is kept in.
 */
public interface WebServiceContext {

    /**
     * Builds the web services again, e.g. after the server settings changed.
     */
    void reset();

    WebServiceRequestBuilder<ModelBase> getRequestPreparer();

    WebServiceRequestBuilder<ModelBase> getRequestProcessor();

    WebServiceRequestBuilder<ModelBase> getRequestBuilder();

    WebServiceRequestBuilder<ModelBase> getTransformer();

    WebServiceRequestBuilder<ModelBase> getRequestTransformer();

    WebServiceRequestBuilder<ModelBase> getItemTransformer();

    WebServiceExecutor getRequestExecutor();

    WebServiceExecutor getRequestHandler();

    WebServiceExecutor getResponseHandler();

    WebServiceExecutor getWebServices();

    WebServiceExecutor getExecutor();

    WebServiceExecutor getDocsService();

    WebServiceExecutor getDocsApi();

    WebServiceExecutor getDocsWebService();

    WebServiceExecutor getResources();

    RequestExecutor getWebServiceDispatcher();

    TicketEventBus getTicketEventBus();

    ComponentRegistry getTicketResultDatastore();
}
