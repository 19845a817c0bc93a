/*
 * Decodes a GetWebCollection SOAP response element for the XML registry. readInstance creates a
 * GetWebCollectionResponse and lets it parse the element from the pull parser, and
 * WebsSoapServiceImpl registers this codec under that element name. writeInstance and register do
 * nothing, so this codec only reads.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.XmlInstanceCodec;
import unnamed.XmlRegistry;
import unnamed.PropertyInfo;

public class MarshalGetWebCollectionResponse implements XmlInstanceCodec {
	
	/* (non-Javadoc)
	 * @see unnamed.XmlInstanceCodec#readInstance(org.xmlpull.v1.XmlPullParser, java.lang.String, java.lang.String, unnamed.PropertyInfo)
	 */
	@Override
	public Object readInstance(XmlPullParser xpp, String ns, String name,
			PropertyInfo ctx) throws IOException, XmlPullParserException {
		// WebsSoapServiceImpl casts the registry's response body to GetWebCollectionResponse, so
		// this must stay the class created here.
		AbstractGetCollectionResponse response = new GetWebCollectionResponse();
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
