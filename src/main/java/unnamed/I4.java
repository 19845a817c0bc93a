package unnamed;

/**
 * Short-named AttributeHolder: f(name, value) adds an attribute.
 */
public class I4 extends AttributeHolder {
    public void f(String name, Object value) {
        addAttribute(name, value);
    }
}
