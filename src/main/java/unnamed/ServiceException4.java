/*
 * A checked ProtocolException from the Apache HTTP library that carries only a message.
 */
package unnamed;

import org.apache.http.ProtocolException;

public class ServiceException4 extends ProtocolException {
   
    private static final long serialVersionUID = 814586927989932284L;

    public ServiceException4(String exceptionMessage) {
        super(exceptionMessage);
    }

}
