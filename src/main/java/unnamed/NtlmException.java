package unnamed;

/**
 * Thrown when an NTLM message can't be built or read.
 */
public class NtlmException extends Exception {

    public NtlmException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
