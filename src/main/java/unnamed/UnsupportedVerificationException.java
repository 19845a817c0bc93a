package unnamed;

/** Thrown when a user verification requirement is not supported. */
public final class UnsupportedVerificationException extends Exception {
    /**
     * The requirement appears in the message as given; null prints as "null".
     */
    public UnsupportedVerificationException(String uvmRequirement) {
        super(String.format("User verification requirement %s not supported", uvmRequirement));
    }
}
