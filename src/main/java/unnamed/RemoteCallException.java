/*
 * A ProtocolException subtype built from a message alone, with no cause.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class RemoteCallException extends ProtocolException {

    private static final long serialVersionUID = 814586927989932284L;

    public RemoteCallException(String detailMessage) {
        super(detailMessage);
    }

}
