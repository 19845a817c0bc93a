/*
 * Reacts to a status code and optional Bundle tied to a v6 session. For code 0, a(Object) does
 * nothing when g() returns true; otherwise it calls v6.Y(session, 1, null) and passes Df(8, null)
 * to f. Any other code calls v6.Y the same way, then passes f a Df holding the code and the
 * bundle's "pendingIntent" parcelable, or null when there is no bundle.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

public abstract class Pk0 extends an0 {
    public final Bundle e;
    public final int d;
    public final v6 f;

    public Pk0(v6 session, int statusCode, Bundle bundle) {
        super(session, Boolean.TRUE);
        this.f = session;
        this.d = statusCode;
        this.e = bundle;
    }

    @Override
    public final void a(Object obj) {
        if (this.d == 0) {
            if (!g()) {
                v6.Y(this.f, 1, null);
                f(new Df(8, null));
                return;
            }
            return;
        }
        v6.Y(this.f, 1, null);
        Bundle bundle = this.e;
        f(new Df(this.d, bundle != null ? (PendingIntent) bundle.getParcelable("pendingIntent") : null));
    }

    @Override
    public final void b() {
    }

    public abstract void f(Df result);

    public abstract boolean g();
}
