/*
 * Clones any Cloneable object by reflectively calling its clone method, and turns reflection
 * failures into errors; null input returns null.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObjectCloner2 {

	public static Object cloneObject(Object src)
			throws CloneNotSupportedException {
		Object obj = null;

		if (null == src) return null;

		if (!(src instanceof Cloneable)) {
			throw new CloneNotSupportedException();
		}

		final Class<?> cls = src.getClass();

		Method clone = null;
		try {
			// getMethod finds only a public clone, so a class that keeps Object's protected clone
			// ends in NoSuchMethodError.
			clone = cls.getMethod("clone");
		} catch (final NoSuchMethodException e) {
			throw new NoSuchMethodError(e.getMessage());
		}

		try {
			obj = clone.invoke(src);
		} catch (final InvocationTargetException e) {
			if (e.getCause() instanceof CloneNotSupportedException) {
				throw (CloneNotSupportedException) e.getCause();
			}
			else {
				throw new Error("Unexpected exception", e.getCause());
			}
		} catch (final IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		}

		return obj;
	}
}
