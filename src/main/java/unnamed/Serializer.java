package unnamed;

import java.io.IOException;

/**
 * Writes one item of the bound type; failures surface as IOException.
 */
public interface Serializer<T extends SerializableItem> {
    void write(T t) throws IOException;
}
