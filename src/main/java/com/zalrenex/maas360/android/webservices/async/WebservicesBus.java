package com.zalrenex.maas360.android.webservices.async;

import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.annotations.SubscribeForTicketEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The type of subscribers allowed to register for a {@link Ticket} event
 * call-back in a {@link WebservicesBus} needs to be an Object with a method
 * having {@link SubscribeForTicketEvents} annotation. The method should have
 * two arguments - a {@link Ticket} object and a {@link TicketEvent} object
 * respectively.
 * 
 */
public class WebservicesBus {

  private static WebservicesBus _instance = null;

  /**
   * Volatile because the setter is not synchronized. A store set from another thread is then seen
   * by registerTicket.
   */
  private volatile TicketResultDatastore dataStore;

  private LinkedHashMap<Ticket, ArrayList<SubscriberWrapper>> ticketSubscribers =
      new LinkedHashMap<Ticket, ArrayList<SubscriberWrapper>>() {

        private static final long serialVersionUID = -7154711778193322481L;

        @Override
        protected boolean removeEldestEntry(
            Map.Entry<Ticket, ArrayList<SubscriberWrapper>> eldest) {
          // Keeps subscriber lists for at most 1000 tickets. Evicts by first registration, since
          // get does not reorder an insertion-ordered map. Subscribers of an evicted ticket get no
          // further events.
          return size() > 1000;
        }

      };

  public final static synchronized WebservicesBus getInstance() {
    if (_instance == null) {
      _instance = new WebservicesBus();
    }
    return _instance;
  }

  public void setTicketResultDatastore(TicketResultDatastore dataStore) {
    this.dataStore = dataStore;
  }

  /**
   * Register for a ticket event
   * 
   * @param ticket
   * @param subscriber
   */
  public synchronized void registerTicket(Ticket ticket, Object subscriber) {
    // Only public methods annotated with SubscribeForTicketEvents that take exactly (Ticket,
    // TicketEvent) count. An object with none is rejected.
    List<Method> methods = listSubscriberMethods(subscriber);
    if(methods.isEmpty()) {
      throw new IllegalArgumentException("Provider a subscriber method in the object being registered");
    }
    ArrayList<SubscriberWrapper> existingSubscribers =
        ticketSubscribers.get(ticket);
    if (existingSubscribers == null) {
      existingSubscribers = new ArrayList<SubscriberWrapper>();
      ticketSubscribers.put(ticket, existingSubscribers);
    }
    SubscriberWrapper wrapper = new SubscriberWrapper();
    wrapper.methods = methods;
    wrapper.subscriber = subscriber;
    /*
     * Subscriber will be associated to a ticket only once
     */
    if (!existingSubscribers.contains(wrapper)) {
      // contains uses SubscriberWrapper.equals: an equal subscriber with the same method list is
      // added only once per ticket.
      existingSubscribers.add(wrapper);
    }
    // if there is a already a result for this ticket in store, simply invoke
    // the method call straight-away
    if (this.dataStore != null) {
      TicketResult<WebserviceResource> result = dataStore.getResult(ticket);
      if (result != null) {
        deliver(wrapper, ticket, TicketEvent.EXISTING_RESULT);
      }
    }
  }

  /**
   * Look for any method with {@link SubscribeForTicketEvents} annotation
   * 
   * @param subscriber
   */
  private List<Method> listSubscriberMethods(Object subscriber) {
    // getMethods returns public methods only, including inherited ones, so non-public annotated
    // methods are never found.
    Method[] methods = getSubscriberMethods(subscriber);
    List<Method> methodList = new ArrayList<Method>();
    for (Method m : methods) {
      SubscribeForTicketEvents annotation =
          m.getAnnotation(SubscribeForTicketEvents.class);
      if (annotation != null) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length == 2) {
          // Types are compared by exact class name in this order. Subtypes or swapped parameters
          // do not match.
          if (Ticket.class.getName().equals(params[0].getName())
              && TicketEvent.class.getName().equals(params[1].getName())) {
            methodList.add(m);
          }
        }
      }
    }
    return methodList;
  }

  private Method[] getSubscriberMethods(Object subscriber) {
    return subscriber.getClass().getMethods();
  }

  /**
   * Post an event to notify any subscribers. Subscribers are invoked
   * synchronously on the posting thread
   * 
   * @param ticket
   * @param event
   */
  public synchronized void post(Ticket ticket, TicketEvent event) {
    // Runs under the bus lock, so a slow subscriber holds up every other post and registration.
    // Any reflection failure, including an exception thrown by the subscriber, is rethrown
    // unchecked and stops delivery to the remaining subscribers.
    ArrayList<SubscriberWrapper> subscriberList = ticketSubscribers.get(ticket);
    if (subscriberList != null && (!subscriberList.isEmpty())) {
      for (SubscriberWrapper wrapper : subscriberList) {
        deliver(wrapper, ticket, event);
      }
    }
  }

  /** Invokes each of the subscriber's matched methods with the ticket and event. */
  private void deliver(SubscriberWrapper wrapper, Ticket ticket, TicketEvent event) {
    for (Method m : wrapper.methods) {
      try {
        m.invoke(wrapper.subscriber, ticket, event);
      } catch (IllegalArgumentException e) {
        throw new RuntimeException(e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Pairs a subscriber with its matched methods. Equality needs both an equal subscriber and an
   * equal method list.
   */
  private static class SubscriberWrapper {

    List<Method> methods;
    Object subscriber;

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((methods == null) ? 0 : methods.hashCode());
      result =
          prime * result + ((subscriber != null) ? subscriber.hashCode() : 0);
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      SubscriberWrapper other = (SubscriberWrapper) obj;
      if (methods == null) {
        if (other.methods != null)
          return false;
      } else if (!methods.equals(other.methods))
        return false;
      if (subscriber == null) {
        if (other.subscriber != null)
          return false;
      } else if (!subscriber.equals(other.subscriber))
        return false;
      return true;
    }

  }

}
