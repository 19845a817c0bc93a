/*
 * Declares one operation that fills a given object from XML read from a stream at a namespace and
 * tag, failing with parsing, I/O or reflection errors.
 */
package com.zalrenex.maas360.android.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParserException;

public interface XmlPojofier {

  <T> void parseInto(T type, String namespace, String tag, InputStream inStream)
      throws IllegalArgumentException, InstantiationException,
      IllegalAccessException, XmlPullParserException, IOException,
      NoSuchMethodException, InvocationTargetException;

}
