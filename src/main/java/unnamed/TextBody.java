package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A request body holding text, sent as UTF-8, with the content type the caller sets.
 */
public class TextBody extends ByteArrayEntity {

    private String contentType = "text/plain; charset=UTF-8";

    public TextBody(final String text) {
        super(text.getBytes(StandardCharsets.UTF_8));
    }

    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    @Override
    public NameValueHolder getContentType() {
        final String value = contentType;
        return new NameValueHolder() {
            @Override
            public String getName() {
                return "Content-Type";
            }

            @Override
            public String getValue() {
                return value;
            }

            @Override
            public HeaderElement[] getHeaders() {
                return new HeaderElement[0];
            }
        };
    }
}
