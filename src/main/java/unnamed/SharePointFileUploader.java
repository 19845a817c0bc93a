/*
 * Uploads one locally stored, encrypted file to a SharePoint folder with an HTTP POST and reports
 * the outcome to the upload task's listener. The caller first sets params, by constructor or
 * initWithParams, so that params[0] holds the item id, then calls setRequest. setRequest loads the
 * item, credentials and encryption info, gets the target url from resolveFolderUrl and
 * buildUploadUrl, streams the decrypted file, and maps the status code or exception to a
 * completed, cancelled or error callback. close, called during the copy, closes the shared
 * inputStream and sets cancelled, which setRequest checks before turning a failure into a cancel.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPConnectionUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SharePointFileUploader implements ConnectionHandler {
	
	public static final String TAG = SharePointHttpConnection.class
			.getSimpleName();
	/**
	 * setRequest reads the item id from index 0, so this must hold at least one element before
	 * that call.
	 */
	public String[] params;
	/**
	 * Checked after a failed status or an IOException to report a cancel instead of an error.
	 */
	public boolean cancelled = false;
	public HttpURLConnection connection;
	public int retryCount;
	public int responseCode;
	public String itemId;
	public UploadTask syncTask;
	public DocsDBItem item;
	public DocsStore database;
	/**
	 * resolveFolderUrl sets this to the folder url and then appends the file name; after a
	 * successful upload it is stored as the item's "_docId".
	 */
	public String parentUrl;
	public String webUrl;
	/**
	 * Shared with close so that closing it can interrupt the copy to the connection.
	 */
	public DecryptingInputStream inputStream;

	public SharePointFileUploader(String itemId) {
		this.params = new String[] { itemId };
	}

	public SharePointFileUploader() {
	}

	@Override	
	public boolean isConnected() {
		return false;
	}

	/**
	 * Marks the upload as cancelled and closes the source stream.
	 */
	@Override
	public void close() {
		// cancelled is set only when a stream exists. After close, an error status or an IOException
		// thrown by the interrupted copy is reported as a cancel.
		if (inputStream != null) {
			cancelled = true;
			StreamUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public void connect() {
		// Sets 200 without opening anything; the real request is made in setRequest.
		responseCode = 200;
	}

	private void handleCancel() {
		Logger3.debug(TAG, "Upload cancelled by user "+ syncTask.getUpload());
		syncTask.getListener().onCancelled(syncTask.getUpload());
	}

	/**
	 * Sets completed bytes to the full file size before the listener is told, then marks the task
	 * finished.
	 */
	private void onUploadComplete(String response) {
		syncTask.getUpload().setCompletedBytes(syncTask.getUpload().getFileSize());
		Logger3.debug(TAG, "Upload complete " + response, " for: " + syncTask.getUpload());
		syncTask.getListener().onCompleted(syncTask.getUpload());
		syncTask.finished = true;
	}

	/**
	 * Raises the stored version by one, so "3" becomes 4, and saves it with the values already in
	 * values. A non-numeric version is logged and the other values are still saved. The cast
	 * throws ClassCastException if database is another store type.
	 */
	private void updateItemVersion(String itemId, ContentValues values) {
		try{
			int version = Integer.valueOf(item.getItemVersion()) + 1;
			values.put("version", version);
		}catch(NumberFormatException nfe){
			Logger3.warning(TAG, "Number format exception while reading item version for SP file with id"+item.getItemId()+" with version " + item.getItemVersion());
		}
		((SharePointDocsStore) database).updateItemValues(itemId, ItemType.FILE, values);
	}

	@Override
	public void setRequest(UploadTask uploadTask) throws MalformedURLException {
		itemId = params[0];
		this.syncTask = uploadTask;
		DocsConstants.DocsSource source = DocsConstants.DocsSource.O365_AZURE_SHARE_POINT;
		database = DocsSourceFactory.createSourceHandler(
				MaaS360DocsApplication.getInstance(), source);
		// A non-numeric id throws NumberFormatException here, before any try block, so it reaches
		// the caller.
		item = database.getFileById(Long.valueOf(itemId));
		String rootShareId = item.getRootParentId();
		RootShareStore rootShareDatabase = new RootShareStore(MaaS360DocsApplication.getInstance());
		DocsRootShare rootShare = rootShareDatabase.getRootShareById(rootShareId);
		CredentialsDao credentialsDao = CredentialsDao.getInstance();
		String creds = credentialsDao.getCredentials(source,
				item.getRootParentId());
		SPCredentials spCreds = new SPCredentials(creds);

		String filePath = item.getFilePath();
		File fileContent = new File(filePath);
		// A missing local file is reported to the listener as an error.
		if (!fileContent.exists()) {
			Logger3.warn(
					TAG,
					"Not uploading file as file does not exist at path for id: ",
					itemId);
			syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
			return;
		}

		KeyStoreService encryptionInfoStore = MaaS360DocsApplication
				.getInstance().getKeyStoreService();
		// Missing key store or encryption info is thrown to the caller, not sent to the listener.
		if (encryptionInfoStore == null) {
			throw new IllegalStateException("Key store Service not initialized.");
		}

		EncryptionInfo encryptionInfo = encryptionInfoStore.getEncryptionInfo(
				CacheRequest.DOWNLOAD_MANAGER, filePath);
		if (encryptionInfo == null) {
			throw new IllegalArgumentException(
					"Encryption Info not found for filePath: " + filePath);
		}
		String urlString = resolveFolderUrl();
		urlString = DocsUtils.normalizeUrl(urlString);
		Logger3.debug(TAG,
				"Upload connection beginning for new file id: ", itemId);

		// Covers a null url from resolveFolderUrl when the root share has no folder; the method
		// returns without any listener callback.
		if (TextUtils.isEmpty(urlString)) {
			Logger3.warn(TAG, "Request url empty. Not making upload request ");
			return;
		}

		// A malformed url after encoding throws MalformedURLException to the caller.
		URL connectionUrl = new URL(SPUtils.encodeSpecialChars(urlString));
		try {
			inputStream = new DecryptingInputStream(new FileInputStream(
					fileContent), encryptionInfo);
		} catch (Exception e) {
			Logger3.error(TAG, e, "Exception in creating input stream for item: " + itemId);
			syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
			return;
		}

		try {

			// Cleared only after the stream is open; from here on a close marks this run as
			// cancelled.
			cancelled = false;
			retryCount = 0;

			// Token lookup may throw the reauthentication exceptions handled below.
			String accessToken = SPConnectionUtils.getToken(
					rootShare.getCloudSourceClientId(), spCreds.getUsername(),
					spCreds.getResource());
			connection = (HttpURLConnection) UrlConnectionFactory
					.openConnection(connectionUrl, null);
			connection.setDoOutput(true);
			connection.setRequestProperty("Accept", "application/json;odata=verbose");
			connection.setRequestProperty("Content-Type", "application/json;odata=verbose");
			connection.setRequestProperty("Authorization", "bearer " + accessToken);
			// The length sent is the upload's recorded file size.
			connection.setRequestProperty("Content-Length",
					String.valueOf(syncTask.getUpload().getFileSize()));
			connection.setRequestMethod("POST");

			OutputStream connectionOutputStream = connection.getOutputStream();
			// If close shuts the stream mid-copy, the IOException is reported as a cancel below.
			StreamUtils.copyInt(inputStream, connectionOutputStream);
			connectionOutputStream.flush();
			connectionOutputStream.close();
			int httpResponse = connection.getResponseCode();
			// Either 201 or 200 counts as success: the item's "_docId" is set to webUrl and its
			// version raised before completion is reported.
			if (HttpURLConnection.HTTP_CREATED == httpResponse || HttpURLConnection.HTTP_OK == httpResponse){
				ContentValues values = new ContentValues();
				values.put("_docId",webUrl);
				updateItemVersion(itemId,values);
				onUploadComplete("Success!");
				Logger3.debug(TAG,
						"Upload connection successful for new file id: ",
						itemId);
			}
			else if (HttpURLConnection.HTTP_FORBIDDEN == httpResponse || HttpURLConnection.HTTP_UNAUTHORIZED == httpResponse) {
				if(cancelled) {
					handleCancel();
					return;
				}

				Logger3.warn(TAG, "Http Error: " + httpResponse,
						" while uploading file with id: ", itemId);
				syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.PERMISSION);
			}	else {
				if(cancelled) {
					handleCancel();
					return;
				}

				Logger3.warn(TAG, "Http Error: " + httpResponse,
						" while uploading file with id: ", itemId);
				syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
			}
		} catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
			Logger3.error(TAG, e, "Exception for file id: " + itemId);
			syncTask.getListener().onException(syncTask.getUpload(),
					null, SyncOperation.ERROR_TYPES.REAUTEHNTICATION);
		} catch (NetworkCommunicationException e) {
			Logger3.error(TAG, e, "Exception for file id: " + itemId);
			syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
		} catch (IOException e) {
			Logger3.error(TAG, e, "Exception for file id: " + itemId);
			if (cancelled) {
				handleCancel();
			} else {
				syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
			}
		} catch (Exception e) {
			Logger3.logException(TAG, e);
			syncTask.getListener().onException(syncTask.getUpload(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
		}
	}

	/**
	 * Builds the SharePoint REST url that adds the file to the folder at webUrl.
	 */
	public final String buildUploadUrl(){
		// Expects webUrl from resolveFolderUrl containing "web/". It splits webUrl after the first
		// "web/" and wraps the rest as a server-relative folder. For example, "S/_api/web/Docs"
		// with name "a.txt" gives "S/_api/web/GetFolderByServerRelativeUrl('/Docs')/files/add(url
		// ='a.txt',overwrite=true)".
		String fileUploadURL = null;
		fileUploadURL = webUrl.substring(0,webUrl.indexOf("web/")+4) + "GetFolderByServerRelativeUrl('/" + webUrl.substring(webUrl.indexOf("web/")+4) + "')/files/add(url ='" + item.getName() + "',overwrite=true)";
		return fileUploadURL;
	}

	public String resolveFolderUrl() {
		String urlRequest = null;
		// A parent id of "0" builds the folder url from the item's root share; an empty share
		// folder returns null.
		if ("0".equals(item.getParentId())) {
			RootShareStore rootShareDatabase = new RootShareStore(MaaS360DocsApplication.getInstance());
			DocsRootShare rootShare = rootShareDatabase.getRootShareById(item.getRootParentId());
			String rootServerId = rootShare.getUrl();
			String rootSharePath = rootShare.getFolder();
			if(TextUtils.isEmpty(rootSharePath)){
				return null;
			}
			// For example, share url "S" and folder "Docs" give "S/_api/web/Docs".
			webUrl = rootServerId + "/_api/web/" +  rootSharePath ;
		}
		else if ("0".equals(item.getParentId())) {
			parentUrl = "0";
		}
		else {
			// Any other parent id must be numeric; its server id is looked up by id and parent
			// type.
			parentUrl = database
				.getServerId(
				Long.parseLong(item.getParentId()),
				item.getParentType());
			webUrl = parentUrl;
			if (item.getParentType() == ItemType.LIST) {
				// Inserts "/_api/web" before the last path segment, so ".../site/Lib" becomes
				// ".../site/_api/web/Lib".
				webUrl = parentUrl.substring(0,	parentUrl.lastIndexOf("/")) + "/_api/web" + parentUrl.substring(parentUrl.lastIndexOf("/"));

				try {
					URL parentURL = new URL(webUrl);
					// The path text between the leading slash and "_api" is inserted after "web/".
					// For path "/site/_api/web/Lib" that is "site/", giving
					// ".../_api/web/site/Lib". On any failure this is only logged and webUrl keeps
					// its previous value.
					String listName = parentURL.getPath().substring(1, parentURL.getPath().indexOf("_api"));
					webUrl = webUrl.substring(0, webUrl.indexOf("web/")+4) + listName + webUrl.substring(webUrl.indexOf("web/")+4);
				} catch (Exception e) {
					Logger3.logException(TAG,e);
				}
			}
		}

		// Must run before the file name is appended, because buildUploadUrl needs the folder url;
		// afterwards webUrl names the file itself.
		urlRequest = buildUploadUrl();
		webUrl = webUrl + "/" + item.getName();
		return urlRequest;
	}

	@Override
	public String[] getParams() {
		return params;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public void initWithParams(String requestType, String[] params) {
		// The request type is ignored; only the parameters are replaced.
		this.params = params;
	}

}
