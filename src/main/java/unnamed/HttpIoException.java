/*
 * IOException subclass that only passes its message to the superclass.
 */
package unnamed;

import java.io.IOException;

public class HttpIoException extends IOException {

	private static final long serialVersionUID = 2158560246948994524L;

	public HttpIoException(String message) {
		super(message);
	}
}
