package unnamed;

/**
 * A simple-valued SOAP element with attributes, written as &lt;name attrs&gt;value&lt;/name&gt;.
 */
public class C40 extends I4 {
    public String namespace;
    public String name;
    public Object value;

    public C40(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
