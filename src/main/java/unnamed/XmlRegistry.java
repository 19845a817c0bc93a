package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An envelope that writes a DataObject as its request body and reads the response body through
 * the XmlInstanceCodec registered for the response element's namespace and name. A SOAP Fault in
 * the response becomes the response body instead of being thrown.
 */
public class XmlRegistry extends SoapEnvelope {
    /**
     * The first element of the response body, as built by its codec, or the SoapFault.
     */
    public Object responseBody;
    public Object requestBody;
    /**
     * When set, the body element declares its namespace as the default one, so the properties,
     * which carry no namespace of their own, fall in it (as .NET services such as SharePoint
     * expect).
     */
    public boolean dotNet;
    /**
     * When set, property values are written without an xsi:type attribute.
     */
    public boolean implicitTypes;

    private final Map<String, XmlInstanceCodec> codecs = new HashMap<String, XmlInstanceCodec>();

    public XmlRegistry(int version) {
        super(version);
    }

    /**
     * Registers codec for elements namespace:name. type is the class the codec builds.
     */
    public void addType(String namespace, String name, Class type, XmlInstanceCodec codec) {
        codecs.put(namespace + ":" + name, codec);
    }

    public void setRequestBody(Object body) {
        this.requestBody = body;
    }

    /**
     * The fault object a Fault element is read into.
     */
    protected SoapFault newFault() {
        return new SoapFault();
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        responseBody = null;
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && "Fault".equals(parser.getName())
                && env.equals(parser.getNamespace())) {
            SoapFault fault = newFault();
            fault.parse(parser);
            responseBody = fault;
            parser.nextTag();
            return;
        }
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            String namespace = parser.getNamespace();
            String name = parser.getName();
            XmlInstanceCodec codec = codecs.get(namespace + ":" + name);
            Object read = null;
            if (codec != null) {
                PropertyInfo expected = new PropertyInfo();
                expected.name = name;
                expected.namespace = namespace;
                read = codec.readInstance(parser, namespace, name, expected);
            } else {
                skip(parser);
            }
            if (responseBody == null) {
                responseBody = read;
            }
            parser.nextTag();
        }
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (requestBody instanceof DataObject) {
            DataObject body = (DataObject) requestBody;
            if (dotNet) {
                writer.setPrefix("", body.namespace);
            }
            writeObject(writer, body);
        }
    }

    private void writeObject(XmlSerializer writer, DataObject obj) throws IOException {
        writer.startTag(obj.namespace, obj.name);
        writeAttributes(writer, obj);
        for (int i = 0; i < obj.size(); i++) {
            Object child = obj.children.elementAt(i);
            if (child instanceof DataObject) {
                writeObject(writer, (DataObject) child);
            } else {
                PropertyInfo property = (PropertyInfo) child;
                String namespace = property.namespace != null ? property.namespace
                        : (dotNet ? obj.namespace : "");
                writer.startTag(namespace, property.name);
                writeValue(writer, property.value);
                writer.endTag(namespace, property.name);
            }
        }
        writer.endTag(obj.namespace, obj.name);
    }

    private void writeValue(XmlSerializer writer, Object value) throws IOException {
        if (value == null) {
            writer.attribute(xsi, version >= VER12 ? "nil" : "null", "true");
        } else if (value instanceof SoapPrimitive) {
            writeAttributes(writer, (SoapPrimitive) value);
            if (((SoapPrimitive) value).value != null) {
                writer.text(((SoapPrimitive) value).value.toString());
            }
        } else if (value instanceof DataObject) {
            writeObject(writer, (DataObject) value);
        } else {
            if (!implicitTypes) {
                writer.attribute(xsi, "type", "d:" + xsdType(value));
            }
            writer.text(value.toString());
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        }
        return "string";
    }

    private static void writeAttributes(XmlSerializer writer, AttributeHolder holder) throws IOException {
        AttributeEntry attr = new AttributeEntry();
        for (int i = 0; i < holder.attributeCount(); i++) {
            holder.readAttribute(i, attr);
            writer.attribute(attr.namespace != null ? attr.namespace : "", attr.name,
                    attr.value != null ? attr.value.toString() : "");
        }
    }
}
