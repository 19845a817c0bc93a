package unnamed;

public class ContentException extends Exception {

    private static final long serialVersionUID = -5437299376222011036L;
    
    /**
     * Creates a new ContentException with a <tt>null</tt> detail message. 
     */
    public ContentException() {
        super();
    }

    /**
     * Creates a new ContentException with the specified detail message.
     * 
     * @param message The exception detail message
     */
    public ContentException(final String message) {
        super(message);
    }

    /**
     * Creates a new ContentException with the specified detail message and cause.
     * 
     * @param message The exception detail message
     * @param cause the <tt>Throwable</tt> that caused this exception, or <tt>null</tt>
     *   if the cause is unavailable, unknown, or does not exist
     */
    public ContentException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }
    
}
