/*
 * Decodes a GetListCollection SOAP response element into a GetListCollectionResponse when the XML
 * registry hands it the pull parser. Only reading happens here. readInstance builds the response
 * object and lets its parse method consume the element, while writeInstance and register leave the
 * serializer and registry untouched.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.XmlInstanceCodec;
import unnamed.XmlRegistry;
import unnamed.PropertyInfo;

public class MarshalGetListCollectionResponse implements XmlInstanceCodec {
	
	/* (non-Javadoc)
	 * @see unnamed.XmlInstanceCodec#readInstance(org.xmlpull.v1.XmlPullParser, java.lang.String, java.lang.String, unnamed.PropertyInfo)
	 */
	@Override
	public Object readInstance(XmlPullParser xpp, String ns, String name,
			PropertyInfo ctx) throws IOException, XmlPullParserException {
		// Each call makes a fresh response, so separate requests never share state. The declared
		// type is the abstract base because only its parse method is needed here.
		AbstractGetCollectionResponse response = new GetListCollectionResponse();
		response.parse(xpp);
		return response;
	}

	/* (non-Javadoc)
	 * @see unnamed.XmlInstanceCodec#writeInstance(org.xmlpull.v1.XmlSerializer, java.lang.Object)
	 */
	@Override
	public void writeInstance(XmlSerializer xs, Object instance) {
	}

	/* (non-Javadoc)
	 * @see unnamed.XmlInstanceCodec#register(unnamed.XmlRegistry)
	 */
	@Override
	public void register(XmlRegistry xr) {
	}
}
