/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package unnamed;

public final class ResultException extends RuntimeException {

  public ResultException() {
  }

  public ResultException(String message) {
    super(message);
  }
}
