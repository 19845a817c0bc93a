package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Downloads a file of a gateway Windows file share: a plain GET of the file's URL through the
 * share's gateway connection, naming the share in the MEG-GW header. The parameters are the share
 * id, the file URL and the item id, so a download rebuilt from its row reaches the same file.
 */
public class DownloadExtras implements DownloadConnection {

	public static final String TAG = "DownloadExtras";

	public HttpClient httpClient = null;

	public HttpGetRequest request = null;

	public HttpResponse response = null;

	public HashMap<String, String> requestHeaders = new HashMap<String, String>();

	public String shareId;

	public String url;

	public String itemId;

	public DownloadExtras() {}

	public DownloadExtras(String shareId, String url, String itemId) {
		this.shareId = shareId;
		this.url = url;
		this.itemId = itemId;
	}

	public HttpClient createClient() {
		HttpClient client = new HttpClient();
		try {
			SdkManager.getInstance().configureClient(client, shareId);
		} catch (ConfigException e) {
			Logger3.error(TAG, e, "Exception in setting gateway on http client");
		}
		return client;
	}

	@Override
	public void addRequestProperty(String key, String value) {
		requestHeaders.put(key, value);
	}

	@Override
	public void connect() throws IOException {
		if (httpClient == null) {
			httpClient = createClient();
		}
		request = new HttpGetRequest(url);
		httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
		Set<String> keys = requestHeaders.keySet();
		for (String k : keys) {
			request.addHeader(k, requestHeaders.get(k));
		}
		request.addHeader("MEG-GW", shareId);
		Logger3.debug(TAG, "Download connection beginning for item id: " + itemId);
		response = httpClient.execute(request);
	}

	@Override
	public void disconnect() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
		request = null;
	}

	@Override
	public String getHeaderField(String key) {
		NameValueHolder hdr = response.getFirstHeader(key);
		return hdr != null ? hdr.getValue() : null;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return response.getEntity().getContent();
	}

	@Override
	public String[] getParams() {
		// The order initWithParams reads back.
		return new String[] {shareId, url, itemId};
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

	@Override
	public int getResponseCode() {
		return response.getStatusLine().getStatusCode();
	}

	@Override
	public String getResponseMessage() {
		return response.getStatusLine().getReasonPhrase();
	}

	@Override
	public void initWithParams(String url, String[] params) {
		shareId = params[0];
		this.url = params.length > 1 && params[1] != null ? params[1] : url;
		itemId = params.length > 2 ? params[2] : null;
		httpClient = createClient();
	}

	@Override
	public void setInstanceFollowRedirects(boolean val) {
		FactoryInput params = httpClient.getParams();
		params.setBooleanParameter("http.protocol.handle-redirects", val);
		params.setIntValue("http.protocol.max-redirects", 3);
	}

	@Override
	public boolean shouldFollowRedirects() {
		return true;
	}
}
