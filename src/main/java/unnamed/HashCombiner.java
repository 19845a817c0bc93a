/*
 * Combines hash codes as hash * 37 + next, treating a null object as 0.
 */
package unnamed;

public final class HashCombiner {

    public static int combine(int hash, int h) {
        return hash * 37 + h;
    }

    public static int combineObject(int hash, Object o) {
        return combine(hash, o != null ? o.hashCode() : 0);
    }
}
