/*
 * Contract for objects that read their own content from an XmlPullParser placed on their start
 * tag.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface Parseable {
	public void parse(XmlPullParser xpp) throws IOException, XmlPullParserException;
}
