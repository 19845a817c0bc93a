package unnamed;

/**
 * Provides various helper methods for making equality implementations easier.
 *
 */
public final class EqualityHelper {

	/**
	 * Used for implementing <code>equals</code> methods.
	 *
	 * Checks if the objects <code>a</code> and <code>b</code> have equal values.
	 * In its basic form, if <code>a</code> and <code>b</code> are both not null, <code>a.equals(b)</code> is returned.
	 * However, if exactly one of <code>a</code> or <code>b</code> is null, <code>false</code> is returned.
	 * Finally, if both <code>a</code> and <code>b</code> are null, <code>true</code> is returned
	 *
	 * @param a an object
	 * @param b another object
	 * @return <code>true</code> if the objects are equal, <code>false</code> otherwise
	 */
	public static boolean equalsNullSafe(Object a, Object b) {
		// Two nulls are equal. A single null is never equal to a non-null value.
		return a == null ? b == null : a.equals(b); // "a.equals(b)" is safe here since a isn't null
	}

	/**
	 * Used for implementing <code>equals</code> methods.
	 *
	 * Checks if two arrays of Objects are "equal". The objects at the same index are compared using the
	 * {@link #equalsNullSafe(Object, Object)} method. In order for two arrays to be equal, they should have the same
	 * number of elements and their constituent elements should have equal values when they're compared using
	 * {@link #equalsNullSafe(Object, Object)} method.
	 *
	 * @param a an array
	 * @param b another array
	 * @return <code>true</code> if the arrays are equal, <code>false</code> otherwise
	 */
	public static boolean arrayEquals(Object[] a, Object[] b) {
		// A null array equals only another null array.
		if (a == null) {
			return b == null;
		}
		// A null b or a length mismatch makes the arrays unequal without comparing any elements.
		if (b != null && a.length == b.length) {
			for (int i = 0; i < a.length; ++i) {
				if (!equalsNullSafe(a[i], b[i])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Used for implementing <code>hashcode</code> methods.
	 *
	 * Combines a hash value with an integer value using the prime 37.
	 *
	 * @param h A hash value to be combined
	 * @param v an integer
	 * @return combined hash code.
	 */
	public static int combineHash(int h, int v) {
		// Overflow wraps silently, which is acceptable for hash codes. Example: combineHash(1, 2)
		// = 1 * 37 + 2 = 39.
		return h * 37 + v;
	}

	/**
	 * Used for implementing <code>hashcode</code> methods.
	 *
	 * Combines a hash value with the hash code of an object (0 for null).
	 *
	 * @param h a hash value to be combined
	 * @param o an object
	 * @return combined hash code.
	 */
	public static int hashObject(int h, Object o) {
		// A null object and an object whose hashCode is 0 contribute the same value.
		return combineHash(h, o == null ? 0 : o.hashCode());
	}

	/**
	 * Used for implementing <code>hashcode</code> methods.
	 *
	 * Combines a hash value with a boolean (1 for true, 0 for false).
	 *
	 * @param h A hash value to be combined
	 * @param v a boolean
	 * @return combined hash code.
	 */
	public static int hashBoolean(int h, boolean v) {
		// Example: hashBoolean(0, true) = 0 * 37 + 1 = 1.
		return combineHash(h, v ? 1 : 0);
	}
}
