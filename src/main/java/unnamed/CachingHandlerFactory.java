/*
 * Each newInstance call returns a new NegotiateAuthScheme carrying the stored flag; the
 * no-argument constructor sets that flag to false.
 */
package unnamed;

/**
 * Creates {@link NegotiateAuthScheme} instances configured with the given flag.
 */
public class CachingHandlerFactory implements InstanceFactory {
    public final boolean cacheEnabled;

    public CachingHandlerFactory(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public CachingHandlerFactory() {
        this(false);
    }

    @Override
    public AuthState newInstance(final RequestContext context) {
        return new NegotiateAuthScheme(this.cacheEnabled);
    }
}
