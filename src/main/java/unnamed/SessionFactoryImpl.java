package unnamed;

/**
 * Default factory of {@link AuthState}.
 */
public class SessionFactoryImpl implements InstanceFactory {
    @Override
    public AuthState newInstance(RequestContext factoryContext) {
        // The context is ignored; every call returns a fresh DefaultSession.
        return new DefaultSession();
    }
}
