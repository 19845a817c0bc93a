package unnamed;

/**
 * An exception that is thrown when binding to the service fails.
 */
public final class ServiceBindException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare it.
   */
  public ServiceBindException() {
    super("Failed to bind to the service.");
  }
}
