package unnamed;

public class ResultProvider {
    public PostProcessor resolve(final String paramKey, final String mtd, final String arg) {
        // Always throws NullPointerException, whatever the arguments, and never returns.
        throw null;
    }
}
