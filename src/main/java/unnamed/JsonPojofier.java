package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fills a response object from a JSON body.
 */
public interface JsonPojofier {
    /** Reads the JSON object in the stream into the fields of target. */
    void parse(Object target, InputStream in) throws IOException;

    /** Same as parse. */
    void populate(Object target, InputStream in) throws IOException;
}
