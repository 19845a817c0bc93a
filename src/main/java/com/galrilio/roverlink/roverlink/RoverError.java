/*
 * Represents an error reported by the gateway, parsed from an XML document whose root element is
 * error. Status, style and code come from the root's attributes, and the message comes from its
 * text. Parsing happens in the constructor through an inner SAX handler that writes directly into
 * the outer fields. An I/O or XML failure stores the exception's text as the message instead, and
 * the no-argument constructor leaves status at zero and the other fields null.
 */
package com.galrilio.roverlink.roverlink;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RoverError {
	public static String classMimeType = "application/vnd.galrilio.error+xml";
	private int status;
	private String style;
	private String code;
	private String message;
	
	/**
	 * Parse an error document from an input stream.
	 *  
	 * @param propsIn The content of an error file to parse.
	 */
	public RoverError(InputStream propsIn) {
		RoverErrorParser eParser = new RoverErrorParser(); 
		eParser.parse(propsIn);
	}

	public RoverError() {
	}

	private class RoverErrorParser extends DefaultHandler {
		
		public void parse(InputStream inStream) {
			RootElement root = new RootElement("error");
			root.setStartElementListener(new StartElementListener(){
				@Override
				public void start(Attributes attribute) {
					// parseInt reads the status attribute, so a non-numeric or missing status
					// throws NumberFormatException out of the parse.
					status = Integer.parseInt(attribute.getValue("status"));
					style = attribute.getValue("style");
					code = attribute.getValue("code");						
				}
			});

			root.setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					message = body;
				}
			});
			try {
				Xml.parse(inStream, Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (IOException e) {
				message = e.toString();
			} catch (SAXException e) {
				message = e.toString();
			}
		}
	}

	public String getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * An error built by the no-argument constructor prints status=0 and null for the other fields.
	 */
	public String toString() {
		return String.format("RoverError: status=%d, style=%s, code=%s, message=%s", 
				status, style, code, message);
	}
}
