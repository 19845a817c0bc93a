package unnamed;

import ch.boye.httpclientandroidlib.auth.AuthenticationException;

public interface ContextAwareAuthScheme extends ComponentInstance {
  /**
   * Declares AuthenticationException, so callers must handle authentication failures.
   */
  NameValueHolder execute(AuthIdentity authIdentity, ch.boye.httpclientandroidlib.HttpRequest request, RetryContext context) throws AuthenticationException;
}
