package unnamed;

/**
 * Short-named AttributeHolder: f(name, value) adds an attribute.
 */
public class AttributeContainer extends AttributeHolder {
    public void f(String name, Object value) {
        addAttribute(name, value);
    }
}
