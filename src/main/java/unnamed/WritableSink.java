package unnamed;

/**
 * Handles a response with its context: the response-side counterpart of {@link EventListener}
 * ({@link CompositeSource} joins the two).
 */
public interface WritableSink
{
    void onEvent(ch.boye.httpclientandroidlib.HttpResponse response, RetryContext context);
}
