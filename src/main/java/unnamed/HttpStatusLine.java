/*
 * Immutable HTTP status line holding a protocol version, a non-negative status code and a reason
 * phrase that may be null; the library's line formatter renders it as text.
 */
package unnamed;

import java.io.Serializable;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicLineFormatter;

public class HttpStatusLine implements StatusLine, Cloneable, Serializable {
	
	public final ProtocolVersion protocolVersion;
	public final int statusCode;
	public final String reasonPhrase;

	private static final long serialVersionUID = -2443303766890459269L;

	public HttpStatusLine(ProtocolVersion version, int statusCode,
			String reasonPhrase) {
		super();
		if (version == null) {
			throw new IllegalArgumentException(
					"Protocol version may not be null.");
		}
		if (statusCode < 0) {
			throw new IllegalArgumentException(
					"Status code may not be negative.");
		}
		this.protocolVersion = version;
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		return protocolVersion;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// Passing null makes the formatter allocate its own buffer, so each call builds a fresh
		// string.
		return BasicLineFormatter.INSTANCE.formatStatusLine(null, this).toString();
	}

}
