package unnamed;

public class UserAgentInterceptor implements ActionCallback {

    @Override
    public void handle(final SessionHolder request, final RequestContext2 affinity) {
        if (request == null) {
            throw new IllegalArgumentException("HTTP request may not be null");
        }
        // An existing User-Agent is never replaced; if no default is available, the request stays
        // without one.
        if (!request.containsHeader("User-Agent")) {
            final String s = VersionUtils.defaultUserAgent(request.getParams());
            if (s != null) {
                request.addHeader("User-Agent", s);
            }
        }
    }

}
