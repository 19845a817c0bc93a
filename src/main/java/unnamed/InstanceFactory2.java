package unnamed;

public class InstanceFactory2 implements InstanceFactory {
    public final boolean enabled;

    public InstanceFactory2() {
        this(false);
    }

    public InstanceFactory2(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public AuthHandler newInstance(RequestContext requestContext) {
        return new ConfigurableInstance(enabled);
    }
}
