/*
 * Builds its deferred field once, in the constructor, through BB.a, and passes that field and
 * itself to lb.b when X runs.
 */
package unnamed;

public final class DeferredCoroutine extends o50 {

    public final Rg<yb0> deferred;

    public DeferredCoroutine(xh context, Vs<? super Fh, ? super Rg<? super yb0>, ? extends Object> block) {
        super(context, false);
        deferred = BB.a(block, this, this);
    }

    @Override
    public void X() {
        lb.b(deferred, this);
    }
}
