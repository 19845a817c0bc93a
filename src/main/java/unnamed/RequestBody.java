/*
 * A body that writes itself to a stream and names its content type.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody extends ContentBase {
    void writeTo(OutputStream stream) throws IOException;

    String getContentType();
}
