package unnamed;

public interface InstanceFactory {
    /**
     * Supplies an AuthState for the given RequestContext.
     */
    AuthState newInstance(RequestContext context);
}
