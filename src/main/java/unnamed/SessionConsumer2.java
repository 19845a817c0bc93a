/*
 * Turns an Acceptor call into a session-service request. accept casts its target to Session and
 * its response to Response, wraps the response together with the stored SessionStore, and executes
 * it on the session's service with the stored callback. Arguments of other types fail with
 * ClassCastException.
 */
package unnamed;

public final class SessionConsumer2 implements Acceptor {
  public final SessionStore sessionStore;
  public final AuthenticationResult callback;

  public SessionConsumer2(SessionStore sessionStore, AuthenticationResult  callback) {
    this.sessionStore = sessionStore;
    this.callback = callback;
  }

  @Override
  public final void accept(Object target, Object response) {
    SessionStore store = this.sessionStore;
    AuthenticationResult result = this.callback;
    ((SessionService) ((Session) target).getService()).execute(new SessionCallbackWrapper(store, (Response) response), result);
  }
}
