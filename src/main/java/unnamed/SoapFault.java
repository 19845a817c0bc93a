package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP Fault read from a response body. The envelope keeps it as its response body instead of
 * throwing it, so callers test the body with instanceof.
 */
public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public String detail;

    /**
     * Reads the Fault element the parser stands on, up to and including its end tag. SOAP 1.1
     * children (faultcode, faultstring, faultactor, detail) and SOAP 1.2 children (Code, Reason,
     * Role, Detail) are both taken, each as the text it contains.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Fault");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            String text = readText(parser);
            if ("faultcode".equals(name) || "Code".equals(name)) {
                faultcode = text;
            } else if ("faultstring".equals(name) || "Reason".equals(name)) {
                faultstring = text;
            } else if ("faultactor".equals(name) || "Role".equals(name)) {
                faultactor = text;
            } else if ("detail".equals(name) || "Detail".equals(name)) {
                detail = text;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Fault");
    }

    /**
     * Collects the text of the current element and all its descendants, leaving the parser on
     * the element's end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                sb.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in Fault");
            }
        }
        return sb.toString().trim();
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
