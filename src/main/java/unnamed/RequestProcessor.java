package unnamed;

/**
 * This interface defines a method to process a request.
 */
public interface RequestProcessor extends AuthState {

    /**
     * Processes a request.
     *
     * @param task                credentials instance
     * @param quotaTrackerWrapper session holder instance
     * @param pipelineState       request context
     *
     * @return result element
     * @throws SyncException3 if the request cannot be processed
     */
    NamedValueElement process(Credentials task, SessionHolder quotaTrackerWrapper, RequestContext2 pipelineState) throws SyncException3;

}
