package unnamed;

import com.zalrenex.maas360.android.webservices.annotations.SubscribeForTicketEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells subscribers the status of a ticket. A subscriber is any object with a public method
 * annotated SubscribeForTicketEvents that takes (ServiceTicket, TicketStatus); it is called on the
 * thread that sets the status. A subscriber that comes after its ticket finished is told FINISHED
 * at once.
 */
public class TicketEventBus implements StatusTracker {

    private final Map<ServiceTicket, List<Object>> subscribers = new HashMap<ServiceTicket, List<Object>>();

    private final Set<ServiceTicket> finished = new HashSet<ServiceTicket>();

    public synchronized void subscribe(ServiceTicket ticket, Object subscriber) {
        if (subscriberMethods(subscriber).isEmpty()) {
            throw new IllegalArgumentException("Provide a subscriber method in the object being registered");
        }
        List<Object> list = subscribers.get(ticket);
        if (list == null) {
            list = new ArrayList<Object>();
            subscribers.put(ticket, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
        if (finished.contains(ticket)) {
            notify(subscriber, ticket, TicketStatus.FINISHED);
        }
    }

    @Override
    public synchronized void setStatus(ServiceTicket ticket, TicketStatus status) {
        if (status == TicketStatus.FINISHED) {
            finished.add(ticket);
        }
        List<Object> list = subscribers.get(ticket);
        if (list == null) {
            return;
        }
        for (Object subscriber : new ArrayList<Object>(list)) {
            notify(subscriber, ticket, status);
        }
    }

    private static void notify(Object subscriber, ServiceTicket ticket, TicketStatus status) {
        for (Method m : subscriberMethods(subscriber)) {
            try {
                m.setAccessible(true);
                m.invoke(subscriber, ticket, status);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static List<Method> subscriberMethods(Object subscriber) {
        List<Method> found = new ArrayList<Method>();
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.getAnnotation(SubscribeForTicketEvents.class) == null) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length == 2 && params[0] == ServiceTicket.class && params[1] == TicketStatus.class) {
                found.add(m);
            }
        }
        return found;
    }
}
