/*
 * Download connection backed by an O365SPTransport. initWithParams must run first, because it
 * creates the transport with the credentials and records the URL. addRequestProperty and
 * setInstanceFollowRedirects then adjust that transport's GET request and client parameters.
 * connect sets timeouts and stores the download response, which the header, status and stream
 * getters read. disconnect shuts the transport down and nulls it, so it must be the last call.
 */
package unnamed;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.O365SPTransport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper class for using ApacheHttpClient to download documents from SharePoint
 *
 */
public class SharePointHttpConnection2 implements DownloadConnection {

	public O365SPTransport transport;
	public HttpResponse response;
	public String requestUrl = null;	
	
	public String username;
	public String password;
	
	public SharePointHttpConnection2() {
		this.username = null;
		this.password = null;
	}
	
	public SharePointHttpConnection2(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	@Override
	public boolean  shouldFollowRedirects() {		
	    return true;
	}

	@Override
	public void addRequestProperty(String prop, String value) {
        // Needs initWithParams first, because transport is null until then.
        transport.getHttpGet().addHeader(prop, value);
	}

	@Override
	public String getRequestUrl() {
		return requestUrl;
	}

	@Override
	public String[] getParams() {		
	    // Credentials are returned in the order initWithParams reads them, so the array can be fed
	    // straight back in.
	    return new String[] {username, password};
	}

	@Override
	public void initWithParams(String url,String[] creds) {
		// Only a two-element array replaces the credentials. Any other length keeps the values
		// from the constructor, for example null and null from the no-argument form.
		if ((creds.length == 2)) {
			this.username = creds[0];
			this.password = creds[1];
		}
				
		transport = new O365SPTransport(username, password);
		
		//sets credentials for the given URL
		transport.setCredentials(url);
		
		this.requestUrl = url;
	}

	@Override
	public void setInstanceFollowRedirects(boolean shouldFollow) {
		FactoryInput params = transport.getHttpClient().getParams();
	    params.setBooleanParameter("http.protocol.handle-redirects", shouldFollow);
		//limit redirects to 3
	    params.setParameter("http.protocol.max-redirects", 3);
	}

	@Override
	public void disconnect() {
		transport.shutdown();
		transport = null;
	}

	@Override
	public String getHeaderField(String name) {
	    NameValueHolder result = response.getFirstHeader(name);
	    if (result == null) {
	        return null;
        } else {
            return result.getValue();
        }
	}

	@Override
	public int getResponseCode() {
	    return response.getStatusLine().getVersion();
	}

	@Override
	public String getResponseMessage() {
	    return response.getStatusLine().getLabel();
	}

	@Override
	public InputStream getInputStream() throws FileNotFoundException {		
	    return response.getEntity().getContent();
	}
	
	@Override
	public void connect() throws IOException {
		FactoryInput params = transport.getHttpClient().getParams();
		// 30000 ms is applied to both the socket read timeout and the connection timeout on every
		// connect, overriding earlier values.
		int timeout = 30000;
		params.setIntParameter("http.socket.timeout", timeout);
		params.setIntParameter("http.connection.timeout", timeout);
		try {
			response = transport.downloadFile();
		} catch (AuthorizationException e) {
			// The response is cleared before rethrowing, so the getters do not read a response
			// left from an earlier connect. The cause is kept on the IOException.
			response = null;
			throw new IOException("Authorization failed", e);
		}
	}
}
