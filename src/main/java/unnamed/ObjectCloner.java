/*
 * Copies an object by calling its public clone method through reflection, so callers holding a
 * plain Object can clone it; null comes back as null.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ObjectCloner {

	 /**
	 * Method to clone a object
	 * @param original of type Object
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	public static Object cloneObject(Object original) throws CloneNotSupportedException {
	    if (original == null) {
	        return null;
	    }
	    if ( !(original instanceof Cloneable) ) {
	        throw new CloneNotSupportedException();
	    }
	    Class<?> clazz = original.getClass();
	    Method method;
	    try {
	        // getMethod finds public methods only, so a class that keeps Object's protected clone
	        // ends in NoSuchMethodError rather than a checked exception.
	        method = clazz.getMethod("clone", new Class[0]);
	    }
	    catch (NoSuchMethodException e) {
	        throw new NoSuchMethodError(e.getMessage());
	    }
	    try {
	        return method.invoke(original, new Object[0]);
	    }
	    catch (java.lang.reflect.InvocationTargetException e) {
	        // A CloneNotSupportedException thrown by clone itself is unwrapped and rethrown, and
	        // any other failure becomes an Error.
	        Throwable cause = e.getCause();
	        if ( cause instanceof CloneNotSupportedException ) {
	            throw (CloneNotSupportedException) cause;
	        }
	        throw new Error("Unexpected exception", cause);
	    }
	    catch (IllegalAccessException e) {
	        throw new IllegalAccessError(e.getMessage());
	    }
	}
	
}
