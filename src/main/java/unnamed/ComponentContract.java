package unnamed;

import java.io.IOException;

/**
 * What a SOAP transport tells about its endpoint.
 */
public interface ComponentContract {
    String getHost();

    int getPort();

    String getPath();

    ServiceConnectionHandle getServiceConnection() throws IOException;
}
