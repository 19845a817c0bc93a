package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for entities that wrap another {@link ContentEntity}: every call is handed on to the wrapped
 * entity; subclasses override what they change.
 */
public class EntityWrapper implements ContentEntity {
    public ContentEntity wrappedEntity;

    public EntityWrapper(final ContentEntity wrapped) {
        if (wrapped == null) {
            throw new IllegalArgumentException("Wrapped entity may not be null");
        }
        this.wrappedEntity = wrapped;
    }

    @Override
    public boolean isRepeatable() {
        return wrappedEntity.isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return wrappedEntity.isChunked();
    }

    @Override
    public long getContentLength() {
        return wrappedEntity.getContentLength();
    }

    @Override
    public NameValueHolder getContentType() {
        return wrappedEntity.getContentType();
    }

    @Override
    public NameValueHolder getContentEncoding() {
        return wrappedEntity.getContentEncoding();
    }

    @Override
    public InputStream getContent() throws FileNotFoundException {
        return wrappedEntity.getContent();
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        wrappedEntity.writeTo(outputStream);
    }

    @Override
    public boolean isStreaming() {
        return wrappedEntity.isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
        wrappedEntity.consumeContent();
    }
}
