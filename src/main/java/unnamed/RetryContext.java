package unnamed;

import ch.boye.httpclientandroidlib.protocol.HttpContext;

/**
 * The state of one HTTP exchange (attributes by name) that requests executed together share, e.g.
 * the NTLM handshake of a probe request and the request that follows it.
 */
public interface RetryContext extends HttpContext {
}
