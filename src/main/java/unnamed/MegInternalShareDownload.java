package unnamed;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.GatewayNtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads a document of an internal SharePoint share through the MaaS360 gateway bound to the
 * share. The share id is the only parameter; no user credentials are sent.
 */
public class MegInternalShareDownload implements DownloadConnection {

	/**
	 * transport exists only between initWithParams and disconnect. response is set only by
	 * connect.
	 */
	public GatewayNtlmTransport transport;
	public HttpResponse response;
	public String requestUrl = null;

	public String shareId;

	public MegInternalShareDownload() {
		this.shareId = null;
	}

	public MegInternalShareDownload(String shareId) {
		this.shareId = shareId;
	}

	@Override
	public boolean shouldFollowRedirects() {
		return true;
	}

	@Override
	public void addRequestProperty(String prop, String value) {
		transport.getHttpGet().addHeader(prop, value);
	}

	@Override
	public String getRequestUrl() {
		return requestUrl;
	}

	@Override
	public String[] getParams() {
		// Same order that initWithParams reads.
		return new String[] {shareId};
	}

	@Override
	public void initWithParams(String url, String[] params) {
		// The share id is replaced only when exactly one is given.
		if (params != null && params.length == 1) {
			this.shareId = params[0];
		}
		transport = new GatewayNtlmTransport(shareId, false);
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
		NameValueHolder header = response.getFirstHeader(name);
		return header != null ? header.getValue() : null;
	}

	@Override
	public int getResponseCode() {
		// The status line's getVersion() is the status code, as in the transports.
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
	public void connect() throws NetworkCommunicationException, IOException {
		FactoryInput params = transport.getHttpClient().getParams();
		// 30000 ms for both the socket read and the connection setup.
		int timeout = 30000;
		params.setIntParameter("http.socket.timeout", timeout);
		params.setIntParameter("http.connection.timeout", timeout);
		try {
			response = transport.downloadFile();
		} catch (AuthorizationException e) {
			response = null;
			throw new IOException("Authorization failed", e);
		}
	}
}
