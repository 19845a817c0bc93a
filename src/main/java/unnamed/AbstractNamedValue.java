package unnamed;

import java.io.Serializable;

public abstract class AbstractNamedValue implements Named, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;

    public String name;

    public String getName() {
        return this.name;
    }

    // Resolves the deserialized instance through its name.
    public Object readResolve() {
        final String value = getName();
        // Deserialization yields whatever instance NameInterner returns for the name, not the
        // freshly read copy.
        return NameInterner.forName(value);
    }

}
