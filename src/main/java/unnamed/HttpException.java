/*
 * A checked exception with an optional message; the third constructor attaches its cause through
 * initCause.
 */
package unnamed;

public class HttpException extends Exception {

    private static final long serialVersionUID = -5437299376222011036L;

    public HttpException() {
        super();
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage);
        initCause(cause);
    }

}
