/*
 * Defines a download connection that a caller drives in order. The order is initWithParams, then
 * request headers and the redirect setting, then connect, then the response code, headers, message
 * and body stream, and finally disconnect. getParams returns what initWithParams needs to recreate
 * the connection.
 */
package com.zalrenex.maas360.android.downloads.binders;

import java.io.IOException;
import java.io.InputStream;

public interface IDownloadConnection {
	/**
	 * Sets up the connection for the given url with the connection specific params.
	 */
	void initWithParams(String url, String params[]);

	public String[] getParams();
	
	public void connect() throws IOException;
	public boolean shouldFollowRedirects();
	public void setInstanceFollowRedirects(boolean followRedirect) throws IOException;
	public void addRequestProperty(String name, String value);
	public int getResponseCode() throws IOException;
	public String getHeaderField(String key);
	public InputStream getInputStream() throws IOException;
	public String getResponseMessage();
	public void disconnect() throws IOException;
	
	public String getRequestUrl();
}
