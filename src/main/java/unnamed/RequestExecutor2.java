package unnamed;

public interface RequestExecutor2 extends ComponentInstance {
  /**
   * Declares AuthFailureException, so callers must handle authentication failures.
   */
  NameValueHolder execute(AuthIdentity authIdentity, HttpRequest3 request, RetryContext context) throws AuthFailureException;
}
