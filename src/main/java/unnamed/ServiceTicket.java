package unnamed;

import com.zalrenex.maas360.android.webservices.async.Ticket;

/**
 * The ticket of a request submitted to the web service dispatcher (RequestExecutor): a Ticket,
 * equal to another only by its creation time and sequence number.
 */
public class ServiceTicket extends Ticket {
}
