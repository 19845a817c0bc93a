package unnamed;

/**
 * AttributeHolder with putAttribute(name, value) to add an attribute.
 */
public class AttributeContainer extends AttributeHolder {
    public void putAttribute(String name, Object value) {
        addAttribute(name, value);
    }
}
