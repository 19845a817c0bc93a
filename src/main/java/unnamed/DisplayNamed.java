/*
 * Adds a display-name getter to the two interfaces it extends.
 */
package unnamed;

public interface DisplayNamed<T> extends FunctionDescriptor, Annotated {
	String getDisplayName();
}
