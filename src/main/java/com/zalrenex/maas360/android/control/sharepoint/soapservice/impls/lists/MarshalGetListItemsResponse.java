/*
 * Decodes a list-items SOAP response element for the XML registry by building a
 * GetListItemsResponse and letting it parse itself from the pull parser; writing and registration
 * do nothing.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.XmlInstanceCodec;
import unnamed.XmlRegistry;
import unnamed.PropertyInfo;

public class MarshalGetListItemsResponse implements XmlInstanceCodec {

	@Override
	public Object readInstance(XmlPullParser xpp, String ns,
			String name, PropertyInfo ctx) throws IOException,
			XmlPullParserException {
		// A new object is made on each call, and parse runs before it is returned so the caller
		// gets a filled response.
		GetListItemsResponse response = new GetListItemsResponse();
		response.parse(xpp);
		return response;
	}

	@Override
	public void writeInstance(XmlSerializer xs, Object instance) {
	}

	@Override
	public void register(XmlRegistry xr) {
	}
}
