package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

/** A request body of form fields, application/x-www-form-urlencoded in the given charset. */
public class FormRequestBody extends ByteArrayEntity {
    public FormRequestBody(List<? extends NameValuePair> fields, Charset charset) {
        super(encode(fields, charset).getBytes(charset));
    }

    private static String encode(List<? extends NameValuePair> fields, Charset charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair field : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getName(), charset.name()));
                if (field.getValue() != null) {
                    sb.append('=').append(URLEncoder.encode(field.getValue(), charset.name()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
