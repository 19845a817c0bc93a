/*
 * Contract for a content body that reports its length, type and encoding and can be read as a
 * stream or written to an output stream.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ContentEntity {

    boolean isRepeatable();

    boolean isChunked();

    long getContentLength();

    NameValueHolder getContentType();

    NameValueHolder getContentEncoding();

    InputStream getContent() throws FileNotFoundException;

    void writeTo(OutputStream outputStream) throws IOException;

    boolean isStreaming();

    @Deprecated
    void consumeContent() throws IOException;
}
