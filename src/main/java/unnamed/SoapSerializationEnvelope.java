package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Short-named XmlRegistry: a is the response body (an SerializationEnvelopeFault on a fault), d sets the request body,
 * j registers a codec, o is dotNet and n is implicitTypes.
 */
public class SoapSerializationEnvelope extends XmlRegistry {
    public Object a;
    public boolean o;
    public boolean n;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void d(Object body) {
        setRequestBody(body);
    }

    public void j(String namespace, String name, Class type, XmlInstanceCodec codec) {
        addType(namespace, name, type, codec);
    }

    @Override
    protected SoapFault newFault() {
        return new SerializationEnvelopeFault();
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseBody(parser);
        a = responseBody;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        dotNet = o;
        implicitTypes = n;
        super.writeBody(writer);
    }
}
