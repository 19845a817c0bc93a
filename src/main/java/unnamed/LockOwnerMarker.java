package unnamed;

/**
 * A named marker object: it stands for a state (no owner, already locked, a thread-local's key)
 * and is told apart by identity; the name is only for printing.
 */
public final class LockOwnerMarker {
    public final String symbol;

    public LockOwnerMarker(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return '<' + symbol + '>';
    }
}
