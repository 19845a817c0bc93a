/*
 * Makes any wrapped entity repeatable. If the source is already repeatable and reports a known
 * length, every call passes through to it. Otherwise the constructor reads the whole body into
 * memory once, and later reads, lengths and writes are served from that array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entity wrapper that buffers the wrapped content unless it is repeatable with a known length.
 */
public class BufferedEntity extends EntityWrapper {

    /** The buffered content. */
    public final byte[] bufferedBody;

    public BufferedEntity(final ContentEntity entity) throws IOException {
        super(entity);
        // don't read the entity stream if we have a good content-length
        if (entity.isRepeatable() && entity.getContentLength() >= 0) {
            this.bufferedBody = null;
        } else {
            this.bufferedBody = EntityUtils.toByteArray(entity);
        }
    }

    @Override
    public boolean isRepeatable() {
        // True in both modes: either the source repeats or the byte array is re-read.
        return true;
    }

    @Override
    public long getContentLength() {
        if (this.bufferedBody != null) {
            return this.bufferedBody.length;
        } else {
            return wrappedEntity.getContentLength();
        }
    }

    @Override
    public InputStream getContent() throws FileNotFoundException {
        if (this.bufferedBody != null) {
            return new ByteArrayInputStream(this.bufferedBody);
        } else {
            return wrappedEntity.getContent();
        }
    }

    @Override
    public boolean isChunked() {
        // A buffered body has a fixed length, so it is never reported as chunked or streaming.
        return (this.bufferedBody == null) && wrappedEntity.isChunked();
    }

    @Override
    public boolean isStreaming() {
        return (this.bufferedBody == null) && wrappedEntity.isStreaming();
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        if (this.bufferedBody != null) {
            outStream.write(this.bufferedBody);
        } else {
            wrappedEntity.writeTo(outStream);
        }
    }

}
