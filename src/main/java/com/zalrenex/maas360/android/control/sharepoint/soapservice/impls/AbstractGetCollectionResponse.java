/*
 * Parses a response wrapper element. From its start tag it steps to the single child, lets the
 * object from getCollectionResult parse that child, then advances one more tag.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractGetCollectionResponse implements Parseable {

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		if(eventType == XmlPullParser.START_TAG){
			parser.nextTag();
			getCollectionResult().parse(parser);
			parser.nextTag();
		}
	}
	
	public abstract AbstractGetCollectionResult getCollectionResult();

}
