/*
 * Runs fetch requests one at a time on a single background thread and hands back a ServiceTicket
 * at once. Each task marks the ticket in progress, fetches the resource, stores any fetch
 * exception in the result instead of throwing, posts the result for the ticket and marks it
 * finished, then removes its Future from pendingFutures. Submission and removal both lock
 * pendingFutures.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestExecutor {
	public static final String LOG_TAG = "B4";

	public ResourceClient resourceProvider = null;

	public StatusTracker statusTracker = null;

	public ComponentRegistry responsePoster;
	
	public final ExecutorService executor =  Executors.newSingleThreadExecutor();
	
	public final Map<ServiceTicket, Future> pendingFutures = new HashMap<ServiceTicket, Future>();

	public RequestExecutor(ResourceClient resourceProvider, StatusTracker statusTracker,
			ComponentRegistry responsePoster) {
		super();
		this.resourceProvider = resourceProvider;
		this.statusTracker = statusTracker;
		this.responsePoster = responsePoster;
	}

	public <T extends ModelBase> ServiceTicket submit(final T request) {
		return submitRequest(request, null);
	}

	public <T extends ModelBase> ServiceTicket submitRequest(final T request, final ResourceListener listener) {
		final ServiceTicket ticket = new ServiceTicket();

		final Runnable dummyWorkerTask = new Runnable() {
			@Override
			public void run() {
				statusTracker.setStatus(ticket, TicketStatus.IN_PROGRESS);
				TicketResult response = new TicketResult();
				try {
					response.setResource(resourceProvider.fetch(request, listener));
				} catch (Exception e) {
					reportFailure(response, e);
				}
				try {
					responsePoster.post(ticket, response);
					// FINISHED is set only if posting succeeds; a posting exception is logged and
					// the status stays IN_PROGRESS.
					statusTracker.setStatus(ticket, TicketStatus.FINISHED);
				} catch (Exception e) {
					String className = (request == null) ? "NULL" : request.getClass().getSimpleName();
					Logger3.logException(LOG_TAG, e, "Exception while posting WS response "+className);
				}
				synchronized (pendingFutures) {
					pendingFutures.remove(ticket);
				}
			}
		};
		
		// The put happens inside the same lock the task uses for removal, so a task that finishes
		// quickly cannot remove its entry before it is added.
		synchronized (pendingFutures) {
			Future inProgressOp = this.executor.submit(dummyWorkerTask);
		
			pendingFutures.put(ticket, inProgressOp);
		}
		
		return ticket;
	}

	public final void reportFailure(TicketResult response, Exception e) {
		if (e instanceof IOException) {
			Logger3.logException(LOG_TAG, e, "Resource IO exception");
			response.setException(e);
		} else {
			Logger3.logException(LOG_TAG, e, "Resource unexpected exception");
			response.setException(e);
		}
	}

}
