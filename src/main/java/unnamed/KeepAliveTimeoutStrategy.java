/*
 * Derives a keep-alive duration in milliseconds from the timeout parameter of the response's
 * Keep-Alive header, or -1 when none is usable.
 */
package unnamed;

public class KeepAliveTimeoutStrategy implements ScoreFunction {

	
	@Override
	public long score(Cx response, RetryContext context) {

        if (response == null) {
            throw new IllegalArgumentException("HTTP response may not be null");
        }
        ElementIterator it = new g7(response.f("Keep-Alive"));
        while (it.hasNext()) {
            sv he = it.nextElement();
            String param = he.getName();
            String value = he.getValue();
            if (value != null && param.equalsIgnoreCase("timeout")) {
                try {
                    // Seconds become milliseconds: timeout=5 gives 5000. A non-numeric value is
                    // skipped and the next element is tried.
                    return Long.parseLong(value) * 1000;
                } catch (NumberFormatException ignore) {
                }
            }
        }
        // No usable keep-alive timeout in the response
        return -1;
	}

}
