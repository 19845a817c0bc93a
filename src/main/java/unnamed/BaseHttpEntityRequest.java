package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpEntityEnclosingRequest;
import ch.boye.httpclientandroidlib.entity.AbstractHttpEntity;
import ch.boye.httpclientandroidlib.protocol.HTTP;

/**
 * Base of the requests with a body (POST, PUT). The body may be given as the app's ContentEntity.
 */
public abstract class BaseHttpEntityRequest extends BaseHttpRequest implements HttpEntityEnclosingRequest {

    private HttpEntity entity;

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public void setEntity(ContentEntity content) {
        this.entity = content == null ? null : new ContentHttpEntity(content);
    }

    @Override
    public boolean expectContinue() {
        ch.boye.httpclientandroidlib.Header expect = getFirstHeader(HTTP.EXPECT_DIRECTIVE);
        return expect != null && HTTP.EXPECT_CONTINUE.equalsIgnoreCase(expect.getValue());
    }

    /**
     * A ContentEntity as the HTTP library's entity.
     */
    static final class ContentHttpEntity extends AbstractHttpEntity {

        private final ContentEntity content;

        ContentHttpEntity(ContentEntity content) {
            this.content = content;
            NameValueHolder type = content.getContentType();
            if (type != null) {
                setContentType(type.getValue());
            }
            NameValueHolder encoding = content.getContentEncoding();
            if (encoding != null) {
                setContentEncoding(encoding.getValue());
            }
            setChunked(content.isChunked());
        }

        @Override
        public boolean isRepeatable() {
            return content.isRepeatable();
        }

        @Override
        public long getContentLength() {
            return content.getContentLength();
        }

        @Override
        public InputStream getContent() throws IOException {
            return content.getContent();
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            content.writeTo(outstream);
        }

        @Override
        public boolean isStreaming() {
            return content.isStreaming();
        }
    }
}
