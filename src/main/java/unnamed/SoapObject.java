package unnamed;

/**
 * DataObject with chaining adders: withProperty adds a property, withChild a nested object and
 * putAttribute an attribute.
 */
public class SoapObject extends DataObject {
    public SoapObject(String namespace, String name) {
        super(namespace, name);
    }

    public SoapObject withProperty(String name, Object value) {
        addProperty(name, value);
        return this;
    }

    public SoapObject withChild(DataObject child) {
        addChild(child);
        return this;
    }

    public void putAttribute(String name, Object value) {
        addAttribute(name, value);
    }
}
