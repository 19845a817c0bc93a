package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base of the SOAP transports: serialises an envelope into the request bytes and parses a response
 * stream back into the envelope. With debug set, the last request and response are kept as text
 * in requestDump and responseDump.
 */
public abstract class BaseComponent {
    protected String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    /**
     * Sends envelope to the endpoint with the given SOAPAction and extra headers (StringPair
     * entries) and parses the response into it. Returns the response headers.
     */
    public abstract List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException;

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer writer;
        try {
            writer = XmlPullParserFactory.newInstance().newSerializer();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        writer.setOutput(bos, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] data = bos.toByteArray();
        if (debug) {
            requestDump = new String(data, "UTF-8");
        }
        return data;
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is) throws XmlPullParserException, IOException {
        if (debug) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int read;
            while ((read = is.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }
            byte[] data = bos.toByteArray();
            responseDump = new String(data, "UTF-8");
            is = new ByteArrayInputStream(data);
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, null);
        envelope.parse(parser);
    }
}
