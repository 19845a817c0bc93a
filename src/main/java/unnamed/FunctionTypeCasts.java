/*
 * Helpers that report how many arguments a function object takes and throw ClassCastException when
 * it does not match the expected arity. The arity is read from FunctionWithArity if the object
 * implements it, and otherwise from whichever fixed-arity interface it implements.
 */
package unnamed;

public class FunctionTypeCasts {
    /**
     * FunctionWithArity is checked first, so an object's own getArity wins over any fixed-arity
     * interface it also implements. After that, the first matching interface decides, for example
     * 0 for Initializer and 2 for Operation. Any other object, including null, gives -1.
     */
    public static int getFunctionArity(Object obj) {
        if (obj instanceof FunctionWithArity) {
            return ((FunctionWithArity) obj).getArity();
        }
        if (obj instanceof Initializer) {
            return 0;
        }
        if (obj instanceof Function1) {
            return 1;
        }
        if (obj instanceof Operation) {
            return 2;
        }
        if (obj instanceof Function3) {
            return 3;
        }
        if (obj instanceof Function4) {
            return 4;
        }
        if (obj instanceof Function5) {
            return 5;
        }
        if (obj instanceof Function6) {
            return 6;
        }
        if (obj instanceof Function7) {
            return 7;
        }
        if (obj instanceof Function8) {
            return 8;
        }
        if (obj instanceof Function9) {
            return 9;
        }
        if (obj instanceof Function10) {
            return 10;
        }
        if (obj instanceof Function11) {
            return 11;
        }
        if (obj instanceof Function12) {
            return 12;
        }
        if (obj instanceof Function13) {
            return 13;
        }
        if (obj instanceof Function14) {
            return 14;
        }
        if (obj instanceof Function15) {
            return 15;
        }
        if (obj instanceof Function16) {
            return 16;
        }
        if (obj instanceof Function17) {
            return 17;
        }
        if (obj instanceof Function18) {
            return 18;
        }
        if (obj instanceof Function19) {
            return 19;
        }
        if (obj instanceof Function20) {
            return 20;
        }
        if (obj instanceof Function21) {
            return 21;
        }
        if (obj instanceof Function22) {
            return 22;
        }
        return -1;
    }


    /**
     * Both conditions must hold: an object of the right arity that is not a BaseResult is
     * rejected.
     */
    public static boolean isFunctionOfArity(Object obj, int arity) {
        if (!(obj instanceof BaseResult) || getFunctionArity(obj) != arity) {
            return false;
        }
        return true;
    }

    public static void throwCastMismatch(Object obj, String className) {
        String name;
        if (obj == null) {
            name = "null";
        } else {
            name = obj.getClass().getName();
        }
        throwClassCast(name + " cannot be cast to " + className);
    }

    public static void throwClassCast(String message) {
        // rethrowCastException throws on its own, and its return type lets this line be written as
        // a throw so the compiler sees no normal exit.
        throw rethrowCastException(new ClassCastException(message));
    }
    /**
     * Null passes through unchanged. A non-null object that fails the check throws. Example: an
     * Operation checked for arity 1 gives "<its class> cannot be cast to
     * kotlin.jvm.functions.Function1".
     */
    public static Object checkFunctionArity(Object obj, int arity) {
        if (obj != null && !isFunctionOfArity(obj, arity)) {
            throwCastMismatch(obj, "kotlin.jvm.functions.Function" + arity);
        }
        return obj;
    }
    /**
     * Passes the exception and this class's name to Intrinsics.sanitizeStackTrace and returns what
     * that gives back.
     */
    public static <T extends Throwable> T withCastTrace(T th) {
        return Intrinsics.sanitizeStackTrace(th, FunctionTypeCasts.class.getName());
    }

    public static ClassCastException rethrowCastException(ClassCastException e) {
        throw withCastTrace(e);
    }
}
