/*
 * Closes idle proxy connections from a single background daemon thread. Callers pass channels to
 * markReady or markPending, which only touch two staging maps under lock. Once start has run, the
 * thread moves ready entries into connections, drops pending ones, then closes any whose
 * connection reports idle, and repeats every 3 seconds. When all three maps are empty it waits on
 * lock until a mark call or stop notifies it; stop also clears every map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectionTimeoutManager {

    private static final String TAG = "ProxyTimeoutHandler";

    /**
     * This object guards the two staging maps and is the monitor the worker waits on; connections
     * is read and changed by the worker outside this lock.
     */
    public Object lock = new Object();
    public Thread thread = null;
    public volatile boolean started = false;
    public volatile boolean running = false;
    /**
     * The channels being watched for idleness, keyed by channel id.
     */
    public Map<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>> connections = new HashMap<>(100);
    /**
     * These are staging maps; an id sits in at most one of them, because each mark call first
     * removes it from the other.
     */
    public Map<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>> readyConnections = new HashMap<>(100);
    public Map<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>> pendingConnections = new HashMap<>(100);

    /**
     * A shared instance; the constructor is public, so other instances can still be created.
     */
    public static ConnectionTimeoutManager INSTANCE = new ConnectionTimeoutManager();

    public static ConnectionTimeoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a channel to be watched; it joins connections on the worker's next pass, and notify
     * wakes the worker if it is waiting on empty maps.
     */
    public void markReady(ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound> component) {
        synchronized (lock) {
            pendingConnections.remove(component.getId());
            readyConnections.put(component.getId(), component);
            lock.notify();
        }
    }

    /**
     * Queues a channel to stop being watched; the worker drops it from connections on the next
     * pass without closing it.
     */
    public void markPending(ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound> component) {
        synchronized (lock) {
            readyConnections.remove(component.getId());
            pendingConnections.put(component.getId(), component);
            lock.notify();
        }
    }

    public void start() {
        // Returns early while already started; since stop resets started, calling start after stop
        // launches a new thread.
        if (started) {
            return;
        }
        running = true;
        started = true;
        this.thread = new Thread() {
            @Override
            public void run() {
                while (ConnectionTimeoutManager.this.running) {
                    try {
                        synchronized (lock) {
                            // Both staging maps are drained while lock is held, so mark calls
                            // cannot change them mid-iteration.
                            for (final Map.Entry<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>> entry : readyConnections
                                    .entrySet()) {
                                final ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound> value = entry.getValue();

                                connections.put(value.getId(), value);
                            }
                            readyConnections.clear();

                            for (final Map.Entry<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>> entry : pendingConnections
                                    .entrySet()) {
                                final ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound> value = entry.getValue();

                                connections.remove(value.getId());
                            }
                            pendingConnections.clear();
                        }

                        // A single timestamp for the whole sweep, so every connection is judged
                        // against the same moment.
                        final long now = System.currentTimeMillis();
                        int deleted = 0;
                        for (final Iterator<Map.Entry<Long, ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound>>> it = connections
                                .entrySet().iterator(); it.hasNext(); ) {
                            final ProxyChannel<ProxyChannel.Inbound, ProxyChannel.Outbound> value = it.next().getValue();
                            final QueuedSocketConnection c = value.getConnection();
                            // A channel with no connection is dropped from the watch without any
                            // close call.
                            if (c == null) {
                                it.remove();
                                continue;
                            } else {
                                // An idle entry is removed before close, so a close that throws is
                                // only logged and the entry is not checked again.
                                if (c.isIdle(now)) {
                                    ++deleted;
                                    it.remove();
                                    try {
                                        c.close();
                                    } catch (final Exception e) {
                                        Logger3.logException(TAG, e);
                                    }
                                }
                            }
                        }
                        if (deleted > 0) {
                            Logger3.debug(TAG,
                                    "Closed connections due to idle timeout: "
                                            + deleted);
                        }

                        boolean wokenUp = false;
                        synchronized (lock) {
                            // The emptiness check and the wait share one synchronized block, so a
                            // notify from a mark call cannot fall between them and be lost.
                            if (connections.isEmpty()
                                    && readyConnections.isEmpty()
                                    && pendingConnections.isEmpty()) {
                                Logger3.debug(TAG, "I see no work. Sleeping.");
                                lock.wait(); // Go to sleep if there is nothing to do.
                                Logger3.debug(TAG, "Woken up.");
                                wokenUp = true;
                            }
                        }

                        // After waking, the loop starts a new pass at once instead of sleeping, so
                        // newly marked channels are picked up right away.
                        if (wokenUp) {
                            continue;
                        }
                        // Sweeps run 3000 ms apart, so idleness is only checked that often.
                        Thread.sleep(3000);
                    } catch (final InterruptedException e) {
                        Logger3.warn(TAG, "Received InterruptedException in background thread.");
                    } catch (final Exception e) {
                        Logger3.error(TAG, e, "Received exception in background thread.");
                    }
                }
            }
        };
        // As a daemon the thread does not keep the JVM alive; the shutdown hook below still calls
        // stop during an orderly exit.
        this.thread.setDaemon(true);
        this.thread.setName(this.getClass().getSimpleName() + " thread");
        this.thread.start();
        // Every start registers a further hook, so after several start and stop cycles stop runs
        // once per registration at exit.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                ConnectionTimeoutManager.this.stop();
            }
        }));
    }

    public void stop() {
        started = false;
        running = false;
        if (thread != null) {
            // notify wakes a worker that is waiting on lock, and interrupt covers one that is in
            // Thread.sleep.
            synchronized (lock) {
                lock.notify();
            }
            thread.interrupt();
            try {
                // Waits at most one second for the worker to finish before dropping the reference.
                thread.join(1000);
            } catch (InterruptedException e) {
                // Not much we can or need to do.
            }
            thread = null;
        }
        // Clearing the maps does not close the connections they still hold.
        connections.clear();
        readyConnections.clear();
        pendingConnections.clear();
    }

}
