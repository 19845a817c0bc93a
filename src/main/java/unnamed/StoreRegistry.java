/*
 * Lazily creates one process-wide registry holding a single AnalyticsDatabaseHelper. It hands out
 * an event store and a session store that both wrap that helper, each built on its first request.
 * getInstance uses double-checked locking on LOCK with a volatile field, so only the Context of
 * the first call is used.
 */
package unnamed;

import android.content.Context;

public class StoreRegistry {
    public static final Object LOCK = new Object();
    public AnalyticsDatabaseHelper databaseHelper;
    public static volatile StoreRegistry instance;
    public EventDao tokenStore;
    public AnalyticsSessionStore sessionStore;

    public StoreRegistry(Context context) {
        databaseHelper = new AnalyticsDatabaseHelper(context);
    }

    public static StoreRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StoreRegistry(context);
                }
            }
        }
        return instance;
    }

    public EventDao getTokenStore() {
        if (this.tokenStore == null) {
            this.tokenStore = new SqliteEventStore(databaseHelper);
        }
        return this.tokenStore;
    }

    public AnalyticsSessionStore getSessionStore() {
        if (this.sessionStore == null) {
            this.sessionStore = new DatabaseSessionStore(databaseHelper);
        }
        return this.sessionStore;
    }
}
