package com.zalrenex.maas360.android.webservices.async;

import com.zalrenex.maas360.android.webservices.WebserviceResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Convenience class which implements a caching mechanism for
 * {@link WebserviceResource} responses by maintaining an in-memory map of
 * {@link Ticket}-{@link TicketResult} mapping. Contents of the map gets cleared
 * once the Application is killed by the <i>OS</i>. This map can store 100
 * entries; once that is exceeded, a call to
 * {@link #addResult(Ticket, TicketResult)} results in the oldest element being
 * kicked-off the cache
 * 
 */
public class TicketResultMemoryDatastore implements TicketResultDatastore {

  private static TicketResultMemoryDatastore _instance = null;

  private Map<Ticket, TicketResult> ticketMap =
      new LinkedHashMap<Ticket, TicketResult>() {

        private static final long serialVersionUID = -6164639831941919570L;

        @Override
        protected boolean removeEldestEntry(
            Map.Entry<Ticket, TicketResult> eldest) {
          // Evicts by insertion order. When a put takes the size to 101, the oldest ticket's
          // result is dropped, so the map never holds more than 100.
          return size() > 100;
        }

      };

  /**
   * Created on first call. The class lock keeps two threads from each building an instance.
   */
  public static final synchronized TicketResultMemoryDatastore getInstance() {
    if (_instance == null) {
      _instance =
          new TicketResultMemoryDatastore();
    }
    return _instance;
  }

  @Override
  public <T extends WebserviceResource> TicketResult<T> getResult(
      Ticket ticket) {
    synchronized (ticketMap) {
      TicketResult<T> result = ticketMap.get(ticket);
      return result;
    }
  }

  @Override
  public <T extends WebserviceResource> void addResult(Ticket ticket,
      TicketResult<T> result) {
    // The put runs under the map's own lock, so eviction in removeEldestEntry happens inside the
    // same lock.
    synchronized (ticketMap) { // Local synchronization of Map object only
      ticketMap.put(ticket, result);
    }
  }

}
