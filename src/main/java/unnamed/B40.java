package unnamed;

/**
 * Short-named DataObject: p adds a property, q a nested object and f an attribute.
 */
public class B40 extends DataObject {
    public B40(String namespace, String name) {
        super(namespace, name);
    }

    public B40 p(String name, Object value) {
        addProperty(name, value);
        return this;
    }

    public B40 q(DataObject child) {
        addChild(child);
        return this;
    }

    public void f(String name, Object value) {
        addAttribute(name, value);
    }
}
