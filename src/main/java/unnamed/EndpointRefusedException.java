/*
 * Wraps a refused ConnectException, naming the endpoint in the message and keeping it plus the
 * original exception as the cause.
 */
package unnamed;

import java.net.ConnectException;

public class EndpointRefusedException extends ConnectException {
	private static final long serialVersionUID = -3194482710275220224L;

	public final Endpoint endpoint;
	
	public EndpointRefusedException(final Endpoint endpoint, ConnectException cause) {
		super("Connection to " + endpoint + " refused");
		this.endpoint = endpoint;
		initCause(cause);
	}

}
