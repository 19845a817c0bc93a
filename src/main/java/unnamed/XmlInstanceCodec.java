package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * XmlInstanceCodec reads instances from XML and writes instances to XML.
 */
public interface XmlInstanceCodec {
   /**
    * Reads an instance of the current element.
    *
    * @param parser
    *       XmlPullParser parser being used to create the instance.
    * @param namespace
    *       namespace of the element
    * @param name
    *       name of the element
    * @param namedType
    *       the type given for the element.
    * @return the instance read from the parser
    * @throws IOException
    * @throws XmlPullParserException
    */
   Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo namedType)
         throws IOException, XmlPullParserException;

   /**
    * Adds the XML handling of this class to the passed in {@code XmlRegistry}
    *
    * @param registry
    *       the registry to which you would like to add this codec.
    */
   void register(XmlRegistry registry);

   /**
    * Writes the passed-in object to the passed in XmlSerializer
    *
    * @param writer
    *       The writer to which the serialized output should be output.
    * @param instance
    *       The object to be serialized
    */
   void writeInstance(XmlSerializer writer, Object instance);
}
