/*
 * Downloads a CMIS object's content over HTTP through the DownloadConnection contract.
 * getRequestUrl resolves a content link from the session for repositoryId and protocol and stores
 * it in url. connect then builds a GET request to that url, copies the headers gathered by
 * addRequestProperty, adds the session's authentication headers and executes it. The header,
 * stream and status methods read the stored response, so they need connect to have run.
 * initWithParams and getParams carry the object id, repository id and protocol name as a string
 * array.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.chemistry.opencmis.client.bindings.spi.atompub.ObjectServiceImpl;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.spi.AuthenticationProvider;

public class CmisUrlConnection implements DownloadConnection {

	public static final String TAG = "ya";

	public HttpClient httpClient = null;

	public HttpGetRequest request = null;

	public HttpResponse response = null;

	/**
	 * Headers added before connect; they are copied into every new request that connect builds.
	 */
	public HashMap<String, String> requestHeaders = new HashMap<String, String>();

	public String objectId;

	public String repositoryId;

	public String url;
	
	/**
	 * A null protocol is reported as CMIS by getParams.
	 */
	public DocsConstants.DocsSource protocol;
	
	public CmisUrlConnection() {}
	
	public CmisUrlConnection(String objectId, String repositoryId, DocsConstants.DocsSource protocol) {
		this.objectId = objectId;
		this.repositoryId = repositoryId;
		this.protocol = protocol;
	}
	
	public HttpClient createClient() {
		return new HttpClient();
	}
	@Override
	public void addRequestProperty(String key, String value) {
		requestHeaders.put(key, value);
	}

	public Session getSession() {
		return CmisSessionManager.getSession(repositoryId, protocol);
	}

	/**
	 * Needs request and url to be set, so it runs inside connect after the caller's headers are
	 * added. Each header key can add several headers, one per listed value; a null provider, map
	 * or value list adds nothing.
	 */
	public final void addAuthHeaders() {
		final AuthenticationProvider authProvider = getSession().getBinding().getAuthenticationProvider();
		if (authProvider != null) {
			final Map<String, List<String>> authHeaders = authProvider.getHTTPHeaders(url);
			if (authHeaders != null) {
				for (Map.Entry<String, List<String>> authHeader : authHeaders.entrySet()) {
					if (authHeader.getValue() != null) {
						for (String headerValue : authHeader.getValue()) {
							request.addHeader(authHeader.getKey(), headerValue);
						}
					}
				}
			}
		}
	}

	@Override
	public void connect() throws IOException {
		// A client made by initWithParams or an earlier connect is reused; after disconnect a new
		// one is created here.
		if (httpClient == null) {
			httpClient = createClient();
		}
		request = new HttpGetRequest(url);
		// The 30000 ms socket timeout is set again on every connect.
		httpClient.getParams().setIntParameter("http.socket.timeout", 30000);
		Set<String> keys = requestHeaders.keySet();
		for (String k : keys) {
			request.addHeader(k, requestHeaders.get(k));
		}
		addAuthHeaders();
		Logger3.debug(TAG, "Download connection beggining for server id: " + objectId);
		response = httpClient.execute(request);
	}

	@Override
	public void disconnect() {
		// Shutting down the connection manager and dropping the client means the next connect
		// starts with a fresh client.
		httpClient.getConnectionManager().shutdown();
		httpClient = null;
		request = null;
	}

	@Override
	public String getHeaderField(String key) {
		// Returns only the first header with that name, or null if the response has none.
		NameValueHolder hdr = response.getFirstHeader(key);
		if (hdr != null) {
			return hdr.getValue();
		}
		return null;
	}

	@Override
	public InputStream getInputStream() throws FileNotFoundException {
		return response.getEntity().getContent();
	}
	
	@Override
	public String[] getParams(){
		// Falling back to the CMIS name keeps the array at three entries, matching what
		// initWithParams reads.
		if(protocol == null){
			return new String[]{
					objectId,
					repositoryId,
					DocsConstants.DocsSource.CMIS.name()
			};
		}
		return new String[]{
				objectId,
				repositoryId,
				protocol.name()
		};
		
	}
	
	@Override
	public String getRequestUrl() {
		final Session session = getSession();
		final String repoId = session.getRepositoryInfo().getId();
		// The link is kept in url so connect and addAuthHeaders use it; the cast requires an
		// AtomPub object service.
		url = ((ObjectServiceImpl)session.getBinding().getObjectService()).loadContentLink(repoId, objectId);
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
		this.url = url;
		objectId = params[0];
		repositoryId = params[1];
		httpClient = createClient();
		protocol = DocsConstants.DocsSource.CMIS;
		if(params.length > 2 ){
			String protocolVal = params[2];
			if(DocsConstants.DocsSource.MEG_CMIS.name().equals(protocolVal)){
				protocol = DocsConstants.DocsSource.MEG_CMIS;
			}
		}
	}

	@Override
	public void setInstanceFollowRedirects(boolean val) {
		// Uses the existing client, so this runs after initWithParams or connect; redirects are
		// capped at three.
		FactoryInput params = httpClient.getParams();
		params.setBooleanParameter("http.protocol.handle-redirects",
				val);
		params.setIntValue("http.protocol.max-redirects", 3);
	}

	@Override
	public boolean shouldFollowRedirects() {
		return true;
	}
	
}
