package unnamed;

/**
 * A predicate on a response and its context.
 */
public interface ResponseMatcher {
    /**
     * Determines if the response matches.
     *
     * @param httpResponse the response
     * @param httpContext the context
     * @return true if the response is a match, false otherwise
     */
    boolean matches(HttpResponse httpResponse, RetryContext httpContext);
}
