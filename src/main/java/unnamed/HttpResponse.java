package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.StatusLine;

/**
 * The answer to a request HttpClient sent: status line, headers and body, read from the HTTP
 * library's response.
 */
public class HttpResponse {

    private final ch.boye.httpclientandroidlib.HttpResponse response;

    public HttpResponse(ch.boye.httpclientandroidlib.HttpResponse response) {
        this.response = response;
    }

    public Status getStatusLine() {
        return new Status(response.getStatusLine());
    }

    /**
     * @return The body, or null when the answer has none
     */
    public ContentEntity getEntity() {
        HttpEntity entity = response.getEntity();
        return entity == null ? null : new Body(entity);
    }

    public ContentEntity getBody() {
        return getEntity();
    }

    public NameValueHolder getFirstHeader(String name) {
        Header header = response.getFirstHeader(name);
        return header == null ? null : new HeaderValue(header);
    }

    public NameValueHolder[] getHeadersByName(String name) {
        return wrap(response.getHeaders(name));
    }

    public NameValueHolder[] getAllHeaders() {
        return wrap(response.getAllHeaders());
    }

    private static NameValueHolder[] wrap(Header[] headers) {
        NameValueHolder[] result = new NameValueHolder[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new HeaderValue(headers[i]);
        }
        return result;
    }

    /**
     * The status line. getVersion and getLabel are the status code and reason phrase under the
     * names of Descriptor.
     */
    public static final class Status implements Descriptor {

        private final StatusLine line;

        Status(StatusLine line) {
            this.line = line;
        }

        public int getStatusCode() {
            return line.getStatusCode();
        }

        public String getReasonPhrase() {
            return line.getReasonPhrase();
        }

        @Override
        public int getVersion() {
            return line.getStatusCode();
        }

        @Override
        public String getLabel() {
            return line.getReasonPhrase();
        }

        @Override
        public ProtocolVersion getPayload() {
            ch.boye.httpclientandroidlib.ProtocolVersion version = line.getProtocolVersion();
            return new ProtocolVersion(version.getProtocol(), version.getMajor(), version.getMinor());
        }

        @Override
        public String toString() {
            return line.toString();
        }
    }

    static final class HeaderValue implements NameValueHolder {

        private final Header header;

        HeaderValue(Header header) {
            this.header = header;
        }

        @Override
        public String getName() {
            return header.getName();
        }

        @Override
        public String getValue() {
            return header.getValue();
        }

        @Override
        public HeaderElement[] getHeaders() {
            ch.boye.httpclientandroidlib.HeaderElement[] elements = header.getElements();
            HeaderElement[] result = new HeaderElement[elements.length];
            for (int i = 0; i < elements.length; i++) {
                final ch.boye.httpclientandroidlib.HeaderElement element = elements[i];
                result[i] = new HeaderElement() {
                    @Override
                    public String getName() {
                        return element.getName();
                    }

                    @Override
                    public String getValue() {
                        return element.getValue();
                    }
                };
            }
            return result;
        }

        @Override
        public String toString() {
            return header.toString();
        }
    }

    static final class Body implements ContentEntity {

        private final HttpEntity entity;

        Body(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public boolean isRepeatable() {
            return entity.isRepeatable();
        }

        @Override
        public boolean isChunked() {
            return entity.isChunked();
        }

        @Override
        public long getContentLength() {
            return entity.getContentLength();
        }

        @Override
        public NameValueHolder getContentType() {
            Header type = entity.getContentType();
            return type == null ? null : new HeaderValue(type);
        }

        @Override
        public NameValueHolder getContentEncoding() {
            Header encoding = entity.getContentEncoding();
            return encoding == null ? null : new HeaderValue(encoding);
        }

        @Override
        public InputStream getContent() throws FileNotFoundException {
            try {
                return entity.getContent();
            } catch (IOException e) {
                FileNotFoundException notRead = new FileNotFoundException("Response body could not be read: " + e);
                notRead.initCause(e);
                throw notRead;
            }
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            entity.writeTo(outputStream);
        }

        @Override
        public boolean isStreaming() {
            return entity.isStreaming();
        }

        @Override
        @Deprecated
        public void consumeContent() throws IOException {
            ch.boye.httpclientandroidlib.util.EntityUtils.consume(entity);
        }
    }
}
