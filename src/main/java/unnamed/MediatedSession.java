/*
 * Session that stores its config and then builds a mediator around the base session and itself.
 */
package unnamed;

public class MediatedSession extends AbstractSessionBase implements SessionProvider {
  private static final long serialVersionUID = 1L;
  public final SessionMediator mediator;

  public MediatedSession(CmisObject baseSession, SessionConfig config) {
    this.setConfig(config);
    this.mediator = new SessionMediator(baseSession, this);
  }
}
