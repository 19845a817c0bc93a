package unnamed;

/**
 * Listener notified of an event on an {@link ch.boye.httpclientandroidlib.HttpRequest}.
 *
 */
public interface EventListener
{
    /**
     * Called when an event has occurred.
     * @param request The request the event belongs to.
     * @param context  The context passed with the event
     */
    void onEvent(ch.boye.httpclientandroidlib.HttpRequest request, RetryContext context);
}
