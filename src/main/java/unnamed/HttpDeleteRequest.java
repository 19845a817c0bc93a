/*
 * An HTTP DELETE request; URI.create throws IllegalArgumentException for a malformed URL.
 */
package unnamed;

import java.net.URI;

public class HttpDeleteRequest extends BaseHttpRequest {

	public HttpDeleteRequest(String url) {
		super();
		setUri(URI.create(url));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}

}
