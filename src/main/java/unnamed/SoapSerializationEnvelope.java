package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XmlRegistry whose response body is kept in bodyIn (a SerializationEnvelopeFault on a fault);
 * setOutputSoapObject sets the request body, addMapping registers a codec, and useDotNet and
 * useImplicitTypes are copied to dotNet and implicitTypes when the body is written.
 */
public class SoapSerializationEnvelope extends XmlRegistry {
    public Object bodyIn;
    public boolean useDotNet;
    public boolean useImplicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object body) {
        setRequestBody(body);
    }

    public void addMapping(String namespace, String name, Class type, XmlInstanceCodec codec) {
        addType(namespace, name, type, codec);
    }

    @Override
    protected SoapFault newFault() {
        return new SerializationEnvelopeFault();
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseBody(parser);
        bodyIn = responseBody;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        dotNet = useDotNet;
        implicitTypes = useImplicitTypes;
        super.writeBody(writer);
    }
}
