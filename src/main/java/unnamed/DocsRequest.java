package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A request to fetch a folder's contents. Each request gets its own id, under which its state is
 * kept while it runs.
 */
public class DocsRequest {

    /** Where a content request is. */
    public enum RequestState {
        PENDING, FINISHED_SUCCESSFULLY, FINISHED_WITH_ERROR
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long requestId = NEXT_ID.getAndIncrement();

    /** When the request was made, in epoch milliseconds. */
    private final long timestamp = System.currentTimeMillis();

    public long getRequestId() {
        return requestId;
    }

    public long getId() {
        return requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
