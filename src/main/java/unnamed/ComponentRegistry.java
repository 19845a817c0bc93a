package unnamed;

/**
 * Entry and exit points into the registry for all components.
 */
public interface ComponentRegistry {

    /**
     * Stores the result holder for the given ticket.
     */
    <T extends ModelBase> void post(ServiceTicket serviceTicket, TicketResult<T> holder);

    /**
     * Looks up the holder stored for the given ticket, or null.
     */
    <T extends ModelBase> TicketResult<T> getResult(ServiceTicket serviceTicket);

}
