/*
 * An Error subclass that carries a message and a cause, so catch (Exception) blocks do not catch
 * it.
 */
package unnamed;

public final class FatalSyncError extends Error {
    public FatalSyncError(String message, Throwable throwable) {
        super(message, throwable);
    }
}
