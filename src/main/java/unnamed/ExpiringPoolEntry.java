package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Pooled connection with a connection deadline.
 */
@Deprecated
public class ExpiringPoolEntry extends BasePoolEntry {

    public long updated;
    public final long created;
    public long expiry;
    public long deadline;

    public ExpiringPoolEntry(final CloseableHttpClientImpl bytePool, final ConnectionRoute route,
                     final long timeToLive, final TimeUnit timeUnit) {
        super(bytePool, route);
        if (route == null) {
            throw new IllegalArgumentException("HTTP route may not be null");
        }
        this.created = System.currentTimeMillis();
        if (timeToLive > 0) {
            this.expiry = this.created + timeUnit.toMillis(timeToLive);
        } else {
            this.expiry = Long.MAX_VALUE;
        }
        this.deadline = expiry;
    }

    public final EntryConnection getConnection() {
        return this.connection;
    }

    public final ConnectionRoute getRoute() {
        return this.route;
    }

    public long getUpdated() {
        return this.updated;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public boolean isExpired(final long now) {
        return now >= this.deadline;
    }

    public void updateExpiry(final long timeToLive, final TimeUnit timeUnit) {
        this.updated = System.currentTimeMillis();
        final long newExpiry;
        if (timeToLive > 0) {
            newExpiry = this.updated + timeUnit.toMillis(timeToLive);
        } else {
            newExpiry = Long.MAX_VALUE;
        }
        this.deadline = Math.min(this.expiry, newExpiry);
    }

    @Override
    public void close() {
        super.close();
    }

}
