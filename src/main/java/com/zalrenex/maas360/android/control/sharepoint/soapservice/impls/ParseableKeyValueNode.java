/*
 * Captures one element's attributes as a name-to-value map. parse copies them from the parser's
 * current start tag without moving the parser, and getValueForKey looks them up afterwards.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.KeyValueNode;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseableKeyValueNode implements Parseable,KeyValueNode {

	HashMap<String, String> nameValPairs = new HashMap<String, String>();

	@Override
	public String getValueForKey(String key) {
		return nameValPairs.get(key);

	}

	@Override
	public void parse(XmlPullParser xpp) throws XmlPullParserException {
		int eventType = xpp.getEventType();
		// On any event other than a start tag the map stays empty, so every lookup returns null.
		// The caller is responsible for advancing the parser.
		if (eventType == XmlPullParser.START_TAG) {
			int numberOfAttributes = xpp.getAttributeCount();
			for (int i = 0; i < numberOfAttributes; i++) {
				String name = xpp.getAttributeName(i);
				String value = xpp.getAttributeValue(i);
				nameValPairs.put(name, value);

			}
		}
	}

	@Override
	public String toString() {
		return "KeyValueNode [nameValPairs=" + nameValPairs + "]";
	}

}
