package unnamed;

/**
 * A simple-valued SOAP element with attributes, written as &lt;name attrs&gt;value&lt;/name&gt;.
 */
public class SoapPrimitive extends AttributeContainer {
    public String namespace;
    public String name;
    public Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
