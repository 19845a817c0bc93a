/*
 * Runs web service GET requests on a background thread and reports them through tickets. get
 * returns a Ticket at once. The queued task posts IN_PROGRESS on the bus, calls the blocking
 * service, stores the resource or exception in the datastore, then posts FINISHED. A future is
 * kept per ticket under a lock until its task ends.
 */
package com.zalrenex.maas360.android.webservices.async;

import com.zalrenex.maas360.android.webservices.MaaS360WebService;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.apache.http.client.ClientProtocolException;

public class AsyncMaaS360WebService {

  protected final static String TAG = AsyncMaaS360WebService.class
      .getSimpleName();
  private MaaS360WebService webService = null;
  private WebservicesBus bus = null;
  /**
   * A single thread means requests run one at a time, in the order they were submitted.
   */
  private final ExecutorService singleThreadedPoolExecutor = Executors
      .newSingleThreadExecutor();
  /**
   * Guarded by its own lock because the calling thread adds entries and the worker thread removes
   * them.
   */
  private final Map<Ticket, Future> futures = new HashMap<Ticket, Future>();
  private TicketResultDatastore ticketDatastore = null;

  public AsyncMaaS360WebService(MaaS360WebService webService,
      WebservicesBus bus, TicketResultDatastore datastore) {
    this.webService = webService;
    this.bus = bus;
    this.ticketDatastore = datastore;
  }

  public <T extends WebserviceResource> Ticket get(final T resource, final WebserviceQuery query) {
    final Ticket ticket = new Ticket();
    Runnable task = new Runnable() {

      @Override
      public void run() {
        bus.post(ticket, TicketEvent.IN_PROGRESS);
        TicketResult<T> ticketResult = new TicketResult<T>();
        try {
          T rspRes = webService.get(resource, query);
          ticketResult.setResource(rspRes);
        } catch (Exception e) {
          // Failures are stored in the result instead of escaping, so subscribers still get
          // FINISHED and can read the exception.
          parseException(ticketResult, e);
        }
        // If storing or posting throws, the error is only logged, and the future is still removed
        // below.
        try {
          ticketDatastore.addResult(ticket, ticketResult);
          bus.post(ticket, TicketEvent.FINISHED);
        } catch (Exception e) {
          String s = resource == null ? "NULL" : resource.getClass().getSimpleName();
          Maas360Logger.e(TAG,
              "Exception while posting WS response " + s, e);
        }
        synchronized (futures) {
          futures.remove(ticket);
        }
      }

    };
    FutureTask<Object> future = new FutureTask<Object>(task, null);
    // The put happens before execute, so the task's own removal cannot run ahead of it.
    synchronized (futures) {
      futures.put(ticket, future);
    }
    singleThreadedPoolExecutor.execute(future);
    return ticket;
  }
 
  public <T extends WebserviceResource> Ticket get(final T resource) {
	    // A null query is passed straight through to the service.
	    return get(resource, null);
  }


  /*
   * Logs the exception and stores it in the ticket result
   */
  private void parseException(TicketResult ticketResult, Exception ex) {
    if (ex instanceof ClientProtocolException) {
      // TODO - handle exception
      Maas360Logger.e(TAG, "Resource client side exception", ex);
      ticketResult.setException(ex);
    } else if (ex instanceof IOException) {
      Maas360Logger.e(TAG, "Resource IO exception", ex);
      ticketResult.setException(ex);
    } else {
      Maas360Logger.e(TAG, "Resource unexpected exception", ex);
      ticketResult.setException(ex);
    }
  }
}
