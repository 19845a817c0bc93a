/*
 * Unchecked exception that carries only a detail message.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 319558534317118022L;

    public AppRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
