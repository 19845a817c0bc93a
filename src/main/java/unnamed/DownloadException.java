package unnamed;

/**
 * Exception representing a download failure.
 *
 */
public class DownloadException extends CodedException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     *
     * @param errorCode The unique error code to represent the error.
     * @param message The message for the error.
     * @param throwable The cause of the error - can be null if not applicable.
     */
    public DownloadException(final String errorCode, final String message,
            Throwable throwable) {
        // Passes the code, message and optional cause unchanged to CodedException.
        super(errorCode, message, throwable);
    }

}
