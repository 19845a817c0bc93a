package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A repeatable entity, that allows multiple reads of its content.
 */
public class RepeatableEntity extends EntityWrapper {

    public final byte[] content;

    public RepeatableEntity(final ContentEntity wrapped) throws IOException {
        super(wrapped);
        if (wrapped.isRepeatable() && wrapped.getContentLength() >= 0) {
            content = null;
        } else {
            content = EntityUtils.toByteArray(wrapped);
        }
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        if (content != null) {
            return content.length;
        } else {
            return wrappedEntity.getContentLength();
        }
    }

    @Override
    public InputStream getContent() throws FileNotFoundException {
        if (content != null) {
            return new ByteArrayInputStream(content);
        } else {
            return wrappedEntity.getContent();
        }
    }

    @Override
    public boolean isChunked() {
        return (content == null) && wrappedEntity.isChunked();
    }

    @Override
    public boolean isStreaming() {
        return (content == null) && wrappedEntity.isStreaming();
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        if (content != null) {
            outstream.write(content);
        } else {
            wrappedEntity.writeTo(outstream);
        }
    }

}
