package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPConnectionUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

/**
 * Uploads a locally created SharePoint file with an HTTP PUT to its URL (the parent's URL plus the
 * file name), through the client SPConnectionUtils sets up for the share: NTLM, O365 cookie or
 * gateway. On success the URL becomes the file's server id.
 */
public class UploadConnection implements ConnectionHandler {
	public static final String TAG = UploadConnection.class.getSimpleName();

	/**
	 * params[0] is the item id and params[1] the source name, the order getParams gives and
	 * initWithParams reads back when the upload manager rebuilds the connection.
	 */
	public String[] params;
	public volatile boolean connected;
	public volatile boolean cancelled;
	public int responseCode;
	public InputStream inputStream;

	public UploadConnection() {
	}

	public UploadConnection(String itemId, DocsConstants.DocsSource source) {
		this.params = new String[] { itemId, source.name() };
	}

	@Override
	public void initWithParams(String requestType, String[] fieldNames) {
		this.params = fieldNames;
	}

	@Override
	public String[] getParams() {
		return params;
	}

	@Override
	public void connect() {
		// The upload is sent in setRequest, which the task calls on 200.
		responseCode = 200;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Stops the transfer by closing the source stream.
	 */
	@Override
	public void close() {
		cancelled = true;
		InputStream in = inputStream;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Logger3.error(TAG, e, "Exception while closing upload stream");
			}
		}
	}

	/**
	 * Sends the file. A success makes the task complete on finish; any failure is thrown as a
	 * DocsIOException, which the task records as the upload's error.
	 */
	@Override
	public void setRequest(UploadTask uploadTask) throws MalformedURLException, DocsIOException {
		String itemId = params[0];
		DocsConstants.DocsSource source = DocsConstants.DocsSource.valueOf(params[1]);
		DocsStore store = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		DocsDBItem item = store.getFileDetails(Long.parseLong(itemId));
		if (item == null) {
			throw new DocsIOException("File not found in db for id: " + itemId);
		}
		String url = getUploadUrl(store, item);
		if (TextUtils.isEmpty(url)) {
			throw new DocsIOException("Upload url empty for id: " + itemId);
		}
		File file = new File(item.getFilePath());
		EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService()
				.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, item.getFilePath());
		if (!file.exists() || encryptionInfo == null) {
			throw new DocsIOException("File or its encryption info missing for id: " + itemId);
		}
		Logger3.debug(TAG, "Upload connection beginning for new file id: ", itemId);
		cancelled = false;
		try {
			inputStream = new DecryptingInputStream(new FileInputStream(file), encryptionInfo);
			HttpPutRequest request = new HttpPutRequest(SPUtils.encodeSpecialChars(url));
			request.setEntity(new StreamEntity(inputStream, uploadTask.getUpload().getFileSize()));
			HttpClient client = SPConnectionUtils.getHttpClient(item.getRootParentId(), request);
			connected = true;
			HttpResponse response = client.execute(request);
			responseCode = response.getStatusLine().getVersion();
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (DocsIOException e) {
			throw e;
		} catch (Exception e) {
			throw new DocsIOException(cancelled ? new IOException("Upload cancelled", e) : e);
		} finally {
			connected = false;
			close();
		}
		if (responseCode == 200 || responseCode == 201) {
			ContentValues values = new ContentValues();
			values.put("_docId", url);
			store.updateItemValues(itemId, ItemType.FILE, values);
			uploadTask.setCompleteOnFinish(true);
			Logger3.debug(TAG, "Upload connection successful for new file id: ", itemId);
		} else {
			throw new DocsIOException("Http Error: " + responseCode + " while uploading file with id: " + itemId);
		}
	}

	/**
	 * The parent's URL plus the file name; under the root share, the share's URL and folder (a
	 * gateway file share has no folder: its URL).
	 */
	private static String getUploadUrl(DocsStore store, DocsDBItem item) {
		if ("0".equals(item.getParentId())) {
			DocsRootShare rootShare = new RootShareStore(MaaS360DocsApplication.getInstance())
					.getRootShareById(item.getRootParentId());
			if (rootShare == null) {
				return null;
			}
			if (TextUtils.isEmpty(rootShare.getFolder())) {
				return DocsUtils.normalizeUrl(rootShare.getUrl()) + "/" + item.getName();
			}
			return rootShare.getUrl() + rootShare.getFolder() + "/" + item.getName();
		}
		String parentUrl = store.getServerId(Long.parseLong(item.getParentId()), item.getParentType());
		return TextUtils.isEmpty(parentUrl) ? null : parentUrl + "/" + item.getName();
	}

	/**
	 * A one-shot entity that streams its content from an InputStream.
	 */
	private static final class StreamEntity implements ContentEntity {
		private final InputStream content;
		private final long length;

		StreamEntity(InputStream content, long length) {
			this.content = content;
			this.length = length;
		}

		@Override
		public boolean isRepeatable() {
			return false;
		}

		@Override
		public boolean isChunked() {
			return length < 0;
		}

		@Override
		public long getContentLength() {
			return length;
		}

		@Override
		public NameValueHolder getContentType() {
			return null;
		}

		@Override
		public NameValueHolder getContentEncoding() {
			return null;
		}

		@Override
		public InputStream getContent() {
			return content;
		}

		@Override
		public void writeTo(OutputStream outputStream) throws IOException {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = content.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
		}

		@Override
		public boolean isStreaming() {
			return true;
		}

		@Override
		@Deprecated
		public void consumeContent() throws IOException {
			content.close();
		}
	}
}
