/*
 * A BaseObject tied to a session that delegates through a SessionMediator built from a source
 * object and itself. The session is set first, so the mediator receives an object that already has
 * its session.
 */
package unnamed;

public class ManagedObject extends BaseObject implements MediatedObject {

    private static final long serialVersionUID = 1L;

    public final SessionMediator delegate;

    public ManagedObject(final SourceObject sourceObject, final ObjectSession session) {
        setSession(session);
        this.delegate = new SessionMediator(sourceObject, this);
    }
}
