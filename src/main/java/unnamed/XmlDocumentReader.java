package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This gives us an option to get XML Document
 */

public abstract class XmlDocumentReader implements Serializable {
    private static final long serialVersionUID = -424709948473707121L;

    /**
     * method to return the XML document for the given request input stream.
     * @param  inputStream Input Stream to read the document content
     * @return Document
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public static Document parseDocument(InputStream inputStream) throws IOException,
            ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are not expanded into the document
        factory.setExpandEntityReferences(false);
        // Don't read documents that declare a DTD
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser doesn't support this feature
        }
        return factory.newDocumentBuilder().parse(inputStream);
    }
}
