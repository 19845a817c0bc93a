package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An interface for parsing headers containing information about images.
 */
public interface ImageHeaderParser {
    /**
     * Each check only reports whether one format's header is present.
     */
    boolean hasJpegHeader(InputStream is) throws IOException;

    boolean hasWebpHeader(InputStream is) throws IOException;

    boolean hasGifHeader(InputStream is) throws IOException;
}
