/*
 * Holds one process-wide ReflectionProvider, chosen once in the static initializer, and exposes
 * static methods that forward each call to it unchanged.
 */
package unnamed;

public class ReflectionFactoryHolder {
    public static final ReflectionProvider factory;
    public static final ReflectedClass[] emptyClasses;

    static {
        // Uses the full kotlin-reflect implementation when it is on the classpath
        ReflectionProvider provider = null;
        try {
            provider = (ReflectionProvider) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        // If loading, instantiating or casting that class fails, the base ReflectionProvider is
        // used instead.
        factory = provider == null ? new ReflectionProvider() : provider;
        // One shared zero-length array, so callers need not allocate their own empty one.
        emptyClasses = new ReflectedClass[0];
    }

    public static ReflectedFunction function(final FunctionRef function) {
        return factory.function(function);
    }

    public static ReflectedClass createKotlinClass(final Class javaClass) {
        return factory.createKotlinClass(javaClass);
    }

    public static ReflectedPackage createKotlinPackage(final Class javaClass) {
        return factory.createKotlinPackage(javaClass, "");
    }

    public static ReflectedProperty property(final PropertyRef property) {
        return factory.property(property);
    }

    public static String renderFunction(final FunctionObject function) {
        return factory.renderFunction(function);
    }

    public static String renderLambda(final LambdaObject lambda) {
        return factory.renderLambda(lambda);
    }
}
