/*
 * Represents an HTTP request built from a method, a URI and a protocol version, all held in a
 * request-line object. The method and URI are also kept separately so the request line can be
 * rebuilt.
 */
package unnamed;

public class HttpRequestLine extends BaseRequest implements HttpRequest3 {
	public RequestLineData requestLine;
	public final String method;
	public final String uri;

	public HttpRequestLine(String method, String uri, ProtocolVersion ver) {
		this(new RequestLineImpl(method, uri, ver));
	}

	public HttpRequestLine(RequestLineData requestLine) {
		if (requestLine == null)
			throw new IllegalArgumentException("Request line may not be null");

		this.requestLine = requestLine;
		this.method = requestLine.getMethod();
		this.uri = requestLine.getUri();
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		return getRequestLine().getProtocolVersion();
	}

	@Override
	public RequestLineData getRequestLine() {
		// requestLine is public and can be set to null. In that case it is rebuilt from the stored
		// method and URI, with the version taken from getParams().
		if (requestLine == null) {
			ProtocolVersion ver = RequestUtils.getVersion(getParams());
			requestLine = new RequestLineImpl(method, uri, ver);
		}
		return requestLine;
	}

	@Override
	public String toString() {
		return method + " " + uri + " " + headerGroup;
	}
}
