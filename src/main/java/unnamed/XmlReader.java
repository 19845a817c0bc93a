package unnamed;

import com.zalrenex.maas360.android.webservices.XmlPojofier;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An XmlPojofier under the name the docs resources use: read fills the given object from the XML
 * element startTag read off the stream, and parseInto hands on to it.
 */
public interface XmlReader extends XmlPojofier {

    <T> void read(T object, String namespace, String startTag, InputStream input) throws IOException,
            IllegalAccessException, InstantiationException, InvocationTargetException, XmlPullParserException;

    @Override
    default <T> void parseInto(T type, String namespace, String tag, InputStream inStream) throws IOException,
            IllegalAccessException, InstantiationException, InvocationTargetException, XmlPullParserException {
        read(type, namespace, tag, inStream);
    }
}
