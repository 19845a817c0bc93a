/*
 * Writes an HTTP message of type T and may throw IOException.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpMessage;

public interface Serializer<T extends HttpMessage> {
    void write(T t) throws IOException;
}
