package unnamed;

import java.nio.charset.Charset;

import ch.boye.httpclientandroidlib.message.BasicHeader;

/**
 * A JSON request body: the text in the given charset, sent as "application/json".
 */
public class JsonEntity extends ByteArrayEntity {

    private final Charset charset;

    public JsonEntity(String json, Charset charset) {
        super(json.getBytes(charset));
        this.charset = charset;
    }

    @Override
    public NameValueHolder getContentType() {
        return new HttpResponse.HeaderValue(new BasicHeader("Content-Type",
                "application/json; charset=" + charset.name()));
    }
}
