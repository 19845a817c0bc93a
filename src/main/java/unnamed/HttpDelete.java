package unnamed;

import java.net.URI;

public class HttpDelete extends org.apache.http.client.methods.HttpRequestBase
{
    /**
     * Leaves the URI to be set later through setURI.
     */
    public HttpDelete()
    {
        super();
    }

    public HttpDelete(final URI uri)
    {
        super();
        setURI(uri);
    }

    /**
     * @throws IllegalArgumentException if the uri is invalid.
     */
    public HttpDelete(final String uri)
    {
        super();
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod()
    {
        return "DELETE";
    }

}
