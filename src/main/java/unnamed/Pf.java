package unnamed;

public final class Pf extends rn {
    /**
     * Shared instance of the nested class; its ok argument is ignored.
     */
    public static final a b = new a(null);

    public Pf() {
        // Fixed type string handed to the superclass for this error.
        super("androidx.credentials.TYPE_CONSTRAINT_ERROR");
    }

    public static final class a {
        public a(ok marker) {
            this();
        }

        public a() {
        }
    }
}
