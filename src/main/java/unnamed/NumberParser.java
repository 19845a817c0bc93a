package unnamed;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

/**
 * Reads a JSON number.
 */
public interface NumberParser {

    /**
     * Reads a number from the given reader.
     *
     * @param in the reader to read from
     * @return the number read
     * @throws IOException if reading fails
     */
    Number parse(JsonReader in) throws IOException;

}
