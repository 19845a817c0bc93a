package unnamed;

/**
 * A holder is created for an endpoint and attached to it. Detaching then needs only the endpoint.
 */
public interface ViewBinder {

    /**
     * Creates a holder object for the given endpoint.
     *
     * @param channel endpoint to create the holder for
     * @return holder to be attached for UI
     */
    ComponentInstance createHolder(Endpoint channel);

    /**
     * Attaches the endpoint to the given holder.
     *
     * @param channel to attach
     * @param holder  to attach to
     */
    void attach(Endpoint channel, ComponentInstance holder);

    /**
     * Detaches a previously attached endpoint.
     *
     * @param channel to detach
     */
    void detach(Endpoint channel);
}
