package unnamed;

/**
 * Where a queued service request stands.
 */
public enum TicketStatus {
    IN_PROGRESS, FINISHED
}
