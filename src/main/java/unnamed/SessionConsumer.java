/*
 * Submits a fixed remote request through the service of the session it receives, then completes
 * the supplied response with null.
 */
package unnamed;

public final class SessionConsumer implements Acceptor {
    public final RemoteRequest target;

    public SessionConsumer(RemoteRequest target) {
        this.target = target;
    }

    @Override
    public final void accept(Object a1, Object a2) {
        BaseClient session = (Session) a1;
        Response overlap = (Response) a2;
        ClientApi.ClientKey key = TelemetryClient.clientKey;
        ((RemoteService) session.getService()).submit(this.target);
        overlap.complete(null);
    }
}
