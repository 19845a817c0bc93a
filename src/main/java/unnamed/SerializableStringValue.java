/*
 * Declares a String-valued form field with only a serialization version.
 */
package unnamed;

public class SerializableStringValue extends AbstractValueBase<String> implements Identifiable, FormField {

	private static final long serialVersionUID = 1L;

}
