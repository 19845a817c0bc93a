/*
 * A ProtocolException subclass built from a message string alone.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class ErrorException extends ProtocolException {

	private static final long serialVersionUID = 6830063487001091803L;

	public ErrorException(String m){
		super(m);
	}
}
