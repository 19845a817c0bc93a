package unnamed;

import java.net.URI;

public class HttpDelete extends BaseRequest2
{
    /**
     * Leaves the URI to be set later through setUri.
     */
    public HttpDelete()
    {
        super();
    }

    public HttpDelete(final URI uri)
    {
        super();
        setUri(uri);
    }

    /**
     * @throws IllegalArgumentException if the uri is invalid.
     */
    public HttpDelete(final String uri)
    {
        super();
        // URI.create throws IllegalArgumentException for a malformed string.
        setUri(URI.create(uri));
    }

    @Override
    public String getMethod()
    {
        return "DELETE";
    }

}
