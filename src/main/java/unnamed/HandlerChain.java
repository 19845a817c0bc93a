package unnamed;

/**
 * Calls the request and response handlers in array order.
 */
public final class HandlerChain implements CompositeSource {

  public final EventListener[] requestHandlers;

  public final WritableSink[] responseHandlers;

  /**
   * The arrays are copied, so later changes to the caller's arrays do not affect the chain. A null
   * array becomes empty, so the loops need no null check.
   */
  public HandlerChain(EventListener[] requestEventHandlers, WritableSink[] responseEventHandlers) {
    int i;

    if (requestEventHandlers != null) {
      int l = requestEventHandlers.length;
      requestHandlers = new EventListener[l];
      for (i = 0; i < l; ++i) {
        requestHandlers[i] = requestEventHandlers[i];
      }
    } else {
      requestHandlers = new EventListener[0];
    }

    if (responseEventHandlers != null) {
      int l = responseEventHandlers.length;
      responseHandlers = new WritableSink[l];
      for (i = 0; i < l; ++i) {
        responseHandlers[i] = responseEventHandlers[i];
      }
    } else {
      responseHandlers = new WritableSink[0];
    }
  }

  /**
   * A handler that throws stops the handlers after it. A null element fails when it is reached.
   */
  @Override
  public void onEvent(ch.boye.httpclientandroidlib.HttpRequest requestEvent, RetryContext retryContext) {
    // Just iterate over each handler in turn and call it
    for (int i = 0, l = requestHandlers.length; i < l; ++i) {
      requestHandlers[i].onEvent(requestEvent, retryContext);
    }
  }

  @Override
  public void onEvent(ch.boye.httpclientandroidlib.HttpResponse responseEvent, RetryContext retryContext) {
    // Just iterate over each handler in turn and call it
    for (int i = 0, l = responseHandlers.length; i < l; ++i) {
      responseHandlers[i].onEvent(responseEvent, retryContext);
    }
  }

}
