package unnamed;

import java.io.IOException;

/**
 * Converts bytes: supply data in one call, get the processed bytes back.
 *
 */
public interface BytesCodec extends ClosableResource {

    /**
     * Takes the whole input in one call and returns the processed bytes.
     */
    byte[] transform(byte[] bytes) throws IOException;

    boolean isClosed();

    Transport getKeyInfo();

}
