package unnamed;

/**
 * Thrown when a ByteBufferReader can't read its bytes from a buffer.
 */
public class ReadException extends Exception {

    private static final long serialVersionUID = 1L;
}
