package unnamed;

import java.nio.charset.Charset;

/** A request body holding one text in the given charset. */
public class TextRequestBody extends ByteArrayEntity {
    public TextRequestBody(String text, Charset charset) {
        super(text.getBytes(charset));
    }
}
