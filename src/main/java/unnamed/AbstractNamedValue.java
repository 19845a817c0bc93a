package unnamed;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractNamedValue implements Logger, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;

    public String name;

    public String getName() {
        return this.name;
    }

    // Resolves the deserialized instance through its name.
    public Object readResolve() {
        final String value = getName();
        // Deserialization yields whatever instance LoggerFactory returns for the name, not the
        // freshly read copy.
        return LoggerFactory.getLogger(value);
    }

}
