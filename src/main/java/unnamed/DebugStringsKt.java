/*
 * Builds short debug labels: a simple class name, a hex identity hash, and a text@hash label for a
 * continuation. The continuation label tries the object's own toString first. If building that
 * string fails, it falls back to the class name plus the same hash.
 */
package unnamed;

public final class DebugStringsKt {

    public static final String a(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String b(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static final String c(Continuation<?> continuation) {
        Object it;
        Object m;
        String str;
        // Instances of Hl are shown by their toString alone, with no hash suffix.
        if (continuation instanceof Hl) {
            str = continuation.toString();
        } else {
            try {
                Result.Companion companion = Result.Companion;
                it = continuation + "@" + DebugStringsKt.b(continuation);
                m = Result.a(it);
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                it = ResultKt.createFailure(th);
                m = Result.a(it);
            }

            if (Result.b(m) != null) {
                Class<?> klass = continuation.getClass();
                m = klass.getName() + '@' + DebugStringsKt.b(continuation);
            }
            str = (String) m;
        }
        return str;
    }
}
