/*
 * Connection wrapper that activates itself as soon as it is built; owner, delegate and release
 * simply defer to the superclass.
 */
package unnamed;

@Deprecated
public class LegacyConnector extends DelegatingConnection {

    public LegacyConnector(final ConnectionSource conn, final ConnectionDelegate delegate) {
        super(conn, delegate);
        activate();
    }

    @Override
    public ConnectionOwner getOwner() {
        return super.getOwner();
    }

    @Override
    public ConnectionDelegate getDelegate() {
        return super.getDelegate();
    }

    @Override
    public void release() {
        super.release();
    }

}
