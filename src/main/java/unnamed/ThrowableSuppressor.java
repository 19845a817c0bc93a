/*
 * Looks up Throwable's addSuppressed and getSuppressed methods once by reflection, in a nested
 * holder's static initializer. suppress reads the cached Method and invokes it to attach one
 * throwable to another as suppressed, doing nothing when the lookup failed. Any failure is
 * rethrown unchanged through sneakyThrow, including the parameter checks and the reflective call.
 * createLogger hands back a new NoopLogSink typed as RandomSource.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * Calls {@link Throwable#addSuppressed} reflectively when the runtime provides it.
 */
public class ThrowableSuppressor {

    public static final class SuppressedMethods {
        public static final SuppressedMethods instance = new SuppressedMethods();

        public static final Method getSuppressedMethod;
        public static final Method addSuppressedMethod;

        static {
            // Scans all public methods for one named addSuppressed whose sole parameter type, read
            // through TypeUtils.single, is Throwable.
            Method addSuppressedMethod2 = null;
            Method[] throwableMethods = Throwable.class.getMethods();
            Preconditions.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    // Reset is needed because the loop variable still holds the last method
                    // examined; without it a non-matching method would be cached.
                    addSuppressedMethod2 = null;
                    break;
                }
                addSuppressedMethod2 = throwableMethods[i];
                if (Preconditions.areEqual(addSuppressedMethod2.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = addSuppressedMethod2.getParameterTypes();
                    Preconditions.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    if (Preconditions.areEqual(TypeUtils.single(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addSuppressedMethod2;

            Method getSuppressedMethod2 = null;
            Method[] methodArr = throwableMethods;
            int length2 = methodArr.length;
            int i2 = 0;
            // getSuppressed is matched by name alone, taking the first hit, and stays null if none
            // is found.
            while (true) {
                if (i2 >= length2) {
                    break;
                }
                Method method = methodArr[i2];
                if (Preconditions.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressedMethod2 = method;
                    break;
                }
                i2++;
            }
            getSuppressedMethod = getSuppressedMethod2;
        }
    }

    public void suppress(Throwable cause, Throwable exception) {
        try {
            Preconditions.checkNotNullParameter(cause, "cause");
            Preconditions.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            // A null method means the lookup found nothing, so the exception is silently not
            // attached.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Method.invoke wraps an exception thrown by addSuppressed in
            // InvocationTargetException, so that wrapper is what propagates.
            throw sneakyThrow(thrown);
        }
    }

    public RandomSource createLogger() {
        return new NoopLogSink();
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
