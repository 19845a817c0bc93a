/*
 * Runnable that, when executed, passes its stored cache entry and position to
 * CacheEntry.handlePosition, deferring that call to whoever runs it.
 */
package unnamed;

public final class DeferredCallback implements Runnable {
    public final CacheEntry owner;
    public final int position;

    public DeferredCallback(CacheEntry owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        CacheEntry.handlePosition(owner, this.position);
    }
}
