/*
 * Ignores its input and returns a new DefaultComponent on every call.
 */
package unnamed;

public class DefaultComponentFactory implements ComponentInstanceFactory {

    @Override
    public ComponentInstance newInstance(FactoryInput factoryInput) {
        return new DefaultComponent();
    }
}
