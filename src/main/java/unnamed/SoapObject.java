package unnamed;

/**
 * Short-named DataObject: p adds a property, q a nested object and f an attribute.
 */
public class SoapObject extends DataObject {
    public SoapObject(String namespace, String name) {
        super(namespace, name);
    }

    public SoapObject p(String name, Object value) {
        addProperty(name, value);
        return this;
    }

    public SoapObject q(DataObject child) {
        addChild(child);
        return this;
    }

    public void f(String name, Object value) {
        addAttribute(name, value);
    }
}
