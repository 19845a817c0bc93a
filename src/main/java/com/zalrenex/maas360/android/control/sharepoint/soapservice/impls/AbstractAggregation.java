/*
 * Reads a flat XML collection into key-value nodes. Starting on the collection's start tag, it
 * turns each child element's attributes into a ParseableKeyValueNode and hands that node to the
 * subclass, stopping at the end tag named by getCollectionName.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.KeyValueNode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractAggregation implements Parseable,Collectable {

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int eventType = parser.getEventType();
		if(eventType == XmlPullParser.START_TAG){
			while(true){
				parser.nextTag();
				if(parser.getEventType()==XmlPullParser.END_TAG &&  parser.getName().equals(getCollectionName())){
					break;
				}
				ParseableKeyValueNode keyValueNode = new ParseableKeyValueNode();
				keyValueNode.parse(parser);
				addKeyValueNode(keyValueNode);
				parser.nextTag();//skipping the empty end tag. 
			}	
		}
	}
	
	public abstract void addKeyValueNode(KeyValueNode keyValueNode);

}
