package unnamed;

/**
 * Entry and exit points into the registry for all components.
 */
public interface ComponentRegistry {

    /**
     * Registers a component holder for the given ticket.
     */
    <T extends ModelBase> void register(ServiceTicket serviceTicket, TicketResult<T> holder);

    /**
     * Looks up the holder registered for the given ticket.
     */
    <T extends ModelBase> TicketResult<T> lookup(ServiceTicket serviceTicket);

}
