package unnamed;

@Deprecated
public final class Pj0 {
    /**
     * Stays FALSE when built without options.
     */
    public Boolean a = Boolean.FALSE;
    public String b;

    public Pj0() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public final Pj0 a(String b) {
        this.b = b;
        return this;
    }

    public Pj0(Tj0 options) {
        Tj0.b(options);
        this.a = Tj0.e(options);
        this.b = Tj0.c(options);
    }
}
