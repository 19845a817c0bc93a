package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;

/**
 * Uploads a locally created file of a CMIS or IBM Connections share: a new CMIS document in the
 * file's parent folder (the repository's root folder under the share root), with the decrypted
 * content. On success the document's id becomes the file's server id.
 */
public class CmisUploadConnection implements ConnectionHandler {
	public static final String TAG = CmisUploadConnection.class.getSimpleName();

	/**
	 * params[0] is the item id and params[1] the source name, the order getParams gives and
	 * initWithParams reads back when the upload manager rebuilds the connection.
	 */
	public String[] params;
	public volatile boolean connected;
	public volatile boolean cancelled;
	public int responseCode;
	public InputStream inputStream;

	public CmisUploadConnection() {
	}

	public CmisUploadConnection(String itemId, DocsConstants.DocsSource source) {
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
	public void setRequest(UploadTask uploadTask) throws DocsIOException {
		String itemId = params[0];
		DocsConstants.DocsSource source = DocsConstants.DocsSource.valueOf(params[1]);
		DocsStore store = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), source);
		DocsDBItem item = store.getFileDetails(Long.parseLong(itemId));
		if (item == null) {
			throw new DocsIOException("File not found in db for id: " + itemId);
		}
		File file = new File(item.getFilePath());
		EncryptionInfo encryptionInfo = MaaS360DocsApplication.getInstance().getKeyStoreService()
				.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, item.getFilePath());
		if (!file.exists() || encryptionInfo == null) {
			throw new DocsIOException("File or its encryption info missing for id: " + itemId);
		}
		Session session = CmisSessionManager.getSession(item.getRootParentId(), source);
		if (session == null) {
			throw new DocsIOException("No CMIS session for share: " + item.getRootParentId());
		}
		Logger3.debug(TAG, "Upload connection beginning for new file id: ", itemId);
		cancelled = false;
		Document document;
		try {
			Folder parent;
			if ("0".equals(item.getParentId())) {
				parent = session.getRootFolder();
			} else {
				String parentServerId = store.getServerId(Long.parseLong(item.getParentId()), ItemType.DIR);
				parent = (Folder) session.getObject(session.createObjectId(parentServerId));
			}
			inputStream = new DecryptingInputStream(new FileInputStream(file), encryptionInfo);
			ContentStream content = session.getObjectFactory().createContentStream(item.getName(),
					uploadTask.getUpload().getFileSize(), item.getMimeType(), inputStream);
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
			properties.put(PropertyIds.NAME, item.getName());
			connected = true;
			document = parent.createDocument(properties, content, VersioningState.MAJOR);
			responseCode = 201;
		} catch (Exception e) {
			throw new DocsIOException(cancelled ? new IOException("Upload cancelled", e) : e);
		} finally {
			connected = false;
			close();
		}
		ContentValues values = new ContentValues();
		values.put("_docId", document.getId());
		store.updateItemValues(itemId, ItemType.FILE, values);
		uploadTask.setCompleteOnFinish(true);
		Logger3.debug(TAG, "Upload connection successful for new file id: ", itemId);
	}
}
