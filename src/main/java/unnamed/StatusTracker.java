package unnamed;

/**
 * Told of each status a submitted request's ticket reaches.
 */
public interface StatusTracker {

    void setStatus(ServiceTicket ticket, TicketStatus status);
}
