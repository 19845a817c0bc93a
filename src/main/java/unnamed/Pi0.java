package unnamed;

import java.util.Set;

public final class Pi0 {
    public n4 a;
    public n4 b;
    public I70 c;
    public int d;
    public boolean e;

    /**
     * Keys of all results stored so far.
     */
    public final Set a() {
        return this.a.keySet();
    }

    /**
     * Each call stores one result and lowers d; when d reaches zero, c gets b6 if any l() was
     * false, otherwise the messages.
     */
    public final void b(N2 key, Df result, String message) {
        this.a.put(key, result);
        this.b.put(key, message);
        this.d--;
        if (!result.l()) {
            this.e = true;
        }
        if (this.d == 0) {
            if (this.e) {
                b6 failure = new b6(this.a);
                this.c.b(failure);
            } else {
                this.c.c(this.b);
            }
        }
    }
}
