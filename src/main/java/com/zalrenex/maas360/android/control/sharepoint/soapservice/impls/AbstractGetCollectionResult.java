/*
 * Parses the result wrapper one level down. It moves to the child start tag, lets the aggregation
 * from getAbstractAggregation read the collection, then advances one more tag.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractGetCollectionResult implements Parseable {

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		if(eventType == XmlPullParser.START_TAG){
			parser.nextTag();
			getAbstractAggregation().parse(parser);
			parser.nextTag();
		}
		
	}

	public abstract AbstractAggregation getAbstractAggregation();

}
