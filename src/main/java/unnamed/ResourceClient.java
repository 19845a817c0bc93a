package unnamed;

import java.io.IOException;

/**
 * Sends a web service resource and returns it with the server's answer parsed into it.
 */
public interface ResourceClient {

    <T extends ModelBase> T fetch(T request, ResourceListener listener) throws IOException;
}
