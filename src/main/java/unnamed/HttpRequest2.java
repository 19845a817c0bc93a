package unnamed;

import java.io.IOException;

/**
 * Common functionality required to make a connection request.
 * 
 */
public abstract class HttpRequest2 {
    public String name;
    public String url;
    /**
     * Stays -1 until setContentLength is called.
     */
    public long contentLength = -1l;
    /**
     * Null until setRequestBody is called.
     */
    public Payload2 requestBody;

    public final String getName() {
        return name;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final String getUrl() {
        return url;
    }

    public final Payload2 getRequestBody() {
        return requestBody;
    }

    /**
     * The accessors are final, so subclasses cannot hook these fields, although the fields are
     * still public.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    public final void setContentLength(final long contentLength) {
        this.contentLength = contentLength;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void setRequestBody(final Payload2 requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Adds a header to the request. This must be a key/value pair.
     * 
     * @param key
     *            the header key
     * @param value
     *            the header value
     */
    public abstract void addHeader(String key, String value);

    /**
     * Executes the request.
     * 
     * @return the HttpResponse.
     * @throws IOException
     *             if an IOException occurs.
     */
    public abstract HttpResponse2 execute() throws IOException;

    /**
     * Update on the number of bytes written.
     * 
     * @param written
     *            the number of bytes written
     * @param total
     *            the total number of bytes to be written
     */
    public void onProgress(int written, int total) {

    }
}
