package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each finished request's result in memory by its ticket, until the process ends.
 */
public class TicketResultRegistry implements ComponentRegistry {

    private final Map<ServiceTicket, TicketResult<?>> results = new HashMap<ServiceTicket, TicketResult<?>>();

    @Override
    public synchronized <T extends ModelBase> void post(ServiceTicket serviceTicket, TicketResult<T> holder) {
        results.put(serviceTicket, holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends ModelBase> TicketResult<T> getResult(ServiceTicket serviceTicket) {
        return (TicketResult<T>) results.get(serviceTicket);
    }
}
