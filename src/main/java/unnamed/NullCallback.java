package unnamed;

/**
 * Callback whose methods do nothing by default.
 */
public interface NullCallback {

    /**
     * Shared instance that keeps every default; onError hands back this same object.
     */
    NullCallback NO_OP = new NullCallback() {
    };

    /**
     * Returns this, so chained calls stay on the same callback.
     */
    default NullCallback onError(Throwable error) {
        return this;
    }

    default void onMessage(String message) {
    }

    default void onEvent(String storageId, Object listener, Object arg) {
    }
}
