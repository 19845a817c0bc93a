package unnamed;

import java.net.InetAddress;

public class DefaultRoutePlanner implements RoutePlanner {

	public final SchemeRegistry schemeRegistry;
	
	public DefaultRoutePlanner(SchemeRegistry schreg) {
		if (schreg == null) 
			throw new IllegalArgumentException("SchemeRegistry must not be null.");
		schemeRegistry = schreg;
	}
    @Override
    public RouteInfo planRoute(Endpoint target, HttpRequest3 request, RetryContext context) {
    	if (request == null) 
    		throw new IllegalStateException("Request must not be null.");

            // If we have a forced route, we can do without a target.
    	RouteInfo route = HttpClientParams.getForcedRoute(request.getParams());
    	if (route != null) 
    		return route;

            // If we get here, there is no forced route.
            // So we need a target to compute a route.
        if (target == null) 
        	throw new IllegalStateException("Target host must not be null.");

    	InetAddress local = HttpClientParams.getLocalAddress(request.getParams());
    	Endpoint proxy = HttpClientParams.getDefaultProxy(request.getParams());

    	SchemeEntry schm;
    	try {
    		schm = schemeRegistry.getScheme(target.getSchemeName());
        } catch (IllegalStateException ex) {
        	throw sneakyThrow(new ProtocolException(ex.getMessage()));
        }

        boolean secure = schm.isSecure();
        return (proxy == null) ?
                new RouteInfo(target, local, secure) :
                new RouteInfo(target, local, proxy, secure);
    }

    // Rethrows an exception that the interface method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
