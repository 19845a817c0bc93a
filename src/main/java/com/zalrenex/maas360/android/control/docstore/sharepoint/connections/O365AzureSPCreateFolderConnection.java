/*
 * Creates a folder on SharePoint through its REST API for a folder made locally, then stores the
 * new folder's URL on the local row. The constructor loads the folder row and resolves the
 * parent's server id. isSyncOperationValid requires both and rejects a parent that is not yet
 * synced. sync must call getRequestUrl before formatUrlForUploadFolder: the first sets serverId to
 * the parent's API URL, and the second builds the folders endpoint and JSON body and rewrites
 * serverId into the new folder's URL. On a 201 response, that rewritten serverId is saved as the
 * row's folder id. revertOperation deletes the local directory.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Account;
import unnamed.AuthenticatorNotInstalledException;
import unnamed.UrlConnectionFactory;
import unnamed.CredentialsDao;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.DocsStore;
import unnamed.DocsUtils;
import unnamed.ItemType;
import unnamed.JsonObject;
import unnamed.Logger3;
import unnamed.ReauthenticationRequired;
import unnamed.RootShareStore;
import unnamed.SharePointDocsStore;
import unnamed.SyncOperationHandler;

public class O365AzureSPCreateFolderConnection implements SyncOperationHandler {
	private static final String LOG_TAG = O365AzureSPCreateFolderConnection.class
			.getSimpleName();

	public static final String PATH_SEPARATOR = "/";

	protected SyncOperation syncOperation;

	protected DocsStore dbHelper;

	protected String itemId;

	/**
	 * Shared mutable state: getRequestUrl sets this value, formatUrlForUploadFolder rewrites it,
	 * and the 201 branch of sync persists it.
	 */
	protected String serverId;

	protected DocsDBItem dir;

	protected String parentServerId;

	/**
	 * The payload is cast to Account, so any other payload type throws ClassCastException in the
	 * constructor.
	 */
	protected Account payload;

	public O365AzureSPCreateFolderConnection(SyncOperation syncOperation) {
		this.syncOperation = syncOperation;
		this.payload = (Account) syncOperation.getPayload();
		this.itemId = this.syncOperation.getFileId();
		this.dbHelper = DocsSourceFactory.createSourceHandler(
				MaaS360DocsApplication.getInstance(),
				DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
		// A non-numeric itemId throws NumberFormatException here; a missing row leaves dir null.
		this.dir = this.dbHelper.getFolderItem(Long.valueOf(this.itemId));
		// if parent is root, its id is "0"
		if (this.dir == null) {
			this.parentServerId = null;
		} else if (this.dir.getParentId().equals(
				"0")) {
			this.parentServerId = "0";
		} else {
			// Any parent other than "0" needs a numeric parent id for parseLong.
			this.parentServerId = this.dbHelper.getServerId(
					Long.parseLong(this.dir.getParentId()),
					this.dir.getParentType());
		}
	}

	private String formatUrlForUploadFolder(JsonObject dataPayload) {
		URL url;
		String webName = "";
		try {
			url = new URL(this.serverId);
			// webName is the URL path between its leading slash and "_api"; if parsing fails, the
			// exception is logged and webName stays empty.
			webName = url.getPath().substring(1, url.getPath().indexOf("_api"));
			Logger3.debug(LOG_TAG, webName);
		} catch (Exception e) {
			Logger3.logException(LOG_TAG, e);
		}

		String rootServerId = this.serverId;
		// Everything after the first "web/" is the parent's relative path; the new folder's name
		// is appended to it.
		String webUrl = rootServerId.substring(rootServerId.indexOf("web/") + 4);
		webUrl = webUrl + PATH_SEPARATOR + this.dir.getName();

		// A parent URL built by an earlier create already carries the site path after "web/", so
		// that path is stripped here to avoid repeating it in ServerRelativeUrl.
		if (webUrl.contains(webName)) {
			webUrl = webUrl.replace(webName, "");
		}

		// This keeps the prefix up to "web/" and appends site path plus relative path, giving the
		// URL that sync stores on success.
		this.serverId = this.serverId.substring(0, this.serverId.indexOf("web/") + 4);
		this.serverId = this.serverId + webName + webUrl;

		// Uses rootServerId, the value from before the rewrite, so the endpoint is always the
		// parent web's "folders" collection.
		String endPoint = rootServerId
				.substring(0, rootServerId.indexOf("web/") + 4) + "folders";

		JsonObject metaObj = new JsonObject();
		metaObj.put("type", "SP.Folder");

		dataPayload.put("__metadata", metaObj);
		dataPayload.put("ServerRelativeUrl", webUrl);

		return endPoint;
	}

	public void getRequestUrl() {
		if ("0".equals(this.parentServerId)) {
			RootShareStore rootShareStore = new RootShareStore(
					MaaS360DocsApplication.getInstance());
			// The root share is looked up by the payload's root share id, whereas sync looks up
			// its share by the row's root parent id.
			DocsRootShare rootShare = rootShareStore.getRootShareById(this.payload.getRootShareId());

			String spUrl = rootShare.getUrl();
			String folder = rootShare.getFolder();
			if (TextUtils.isEmpty(folder)) {
				this.serverId = null;
			}
			this.serverId = spUrl + "/_api/web/" + folder;
		} else {
			this.serverId = this.parentServerId;
			// A DIR parent's server id is used unchanged; any other parent type gets "/_api/web"
			// inserted before its last path segment.
			if (this.dir.getParentType() != ItemType.DIR) {
				String url = this.parentServerId;
				String tempURL = url.substring(0, url.lastIndexOf("/"));
				tempURL = tempURL
						+ "/_api/web"
						+ url.substring(url.lastIndexOf("/"),
								url.length());
				this.serverId = tempURL;
			}

		}
	}

	@Override
	public boolean isSyncOperationValid() {
		if (this.dir == null) {
			String message = "Evaluating Is sync operation valid for create folder connection-failed for file id: "
					+ this.itemId + " as item not found in db";
			Logger3.warn(LOG_TAG, message);
			return false;
		}
		// An empty parent id, or one with the "temp_" prefix, means the parent has not been
		// created on the server yet.
		if (TextUtils.isEmpty(this.parentServerId)
				|| this.parentServerId.startsWith("temp_")) {
			String message = "Evaluating Is sync operation valid for create folder connection-failed for file id: "
					+ this.itemId + " as parent dir is not yet synced";
			Logger3.warn(LOG_TAG, message);
			return false;
		}
		String message = "Evaluating Is sync operation valid for create folder connection-passed for file id: "
				+ this.itemId;
		Logger3.info(LOG_TAG, message);
		return true;
	}

	@Override
	public boolean revertOperation() {
		try {
			((SharePointDocsStore) dbHelper).deleteDirectory2(itemId,this.payload.getRootShareId());
			Logger3.info(LOG_TAG, "Reverted for item id:" + itemId);
			return true;
		} catch (Exception e) {
			Logger3.errorWithThrowable(LOG_TAG, e,"Exception while reverting for item id:" + itemId);
		}
		return false;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorTypes = SyncOperation.ERROR_TYPES.NONE;
		HttpURLConnection urlConnection = null;
		Logger3.info(LOG_TAG, "Create folder connection beginning for id: ",
				this.itemId, " and name: ", this.dir.getName());
		try {
			// App level it may look like upload folder but in cloud it is
			// create folder op
			JsonObject dataPayload = new JsonObject();
			// The order matters, because formatUrlForUploadFolder reads the serverId that
			// getRequestUrl has just set.
			getRequestUrl();
			String endPoint = formatUrlForUploadFolder(dataPayload);

			String requestUrl = DocsUtils.normalizeUrl(endPoint);

			// An empty normalized URL is treated as malformed, and the method returns before any
			// connection is opened.
			if (TextUtils.isEmpty(requestUrl)) {
				Logger3.error(LOG_TAG, "Malformed URL" + endPoint);
				return SyncOperation.ERROR_TYPES.UNKNOWN;
			}

			RootShareStore rootShareStore = new RootShareStore(
					MaaS360DocsApplication.getInstance());
			DocsRootShare rootShare = rootShareStore.getRootShareById(this.dir
					.getRootParentId());

			CredentialsDao credentialDao = CredentialsDao.getInstance();

			String creds = credentialDao.getCredentials(
					DocsConstants.DocsSource.O365_AZURE_SHARE_POINT,
					this.dir.getRootParentId());
			SPCredentials credentials = new SPCredentials(creds);

			// The bearer token is requested with the share's client id plus the username and
			// resource from the stored credentials.
			String authToken = SPConnectionUtils.getToken(
					rootShare.getCloudSourceClientId(),
					credentials.getUsername(), credentials.getResource());
			urlConnection = (HttpURLConnection) UrlConnectionFactory
					.openConnection(new URL(requestUrl), null);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Accept",
					"application/json;odata=verbose");
			urlConnection.setRequestProperty("Content-Type",
					"application/json;odata=verbose");
			// The length is counted in UTF-8 bytes of the same string written below, so it matches
			// the body even for non-ASCII folder names.
			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(dataPayload.toString().getBytes("UTF-8").length));
			urlConnection.setRequestProperty("Authorization", "bearer "
					+ authToken);
			urlConnection.setRequestMethod("POST");

			OutputStreamWriter wr = new OutputStreamWriter(
					urlConnection.getOutputStream(), "UTF-8");
			// The writer is closed even when the write fails; that exception then reaches the
			// IOException handler.
			try {
				wr.write(dataPayload.toString());
				wr.flush();
			} finally {
				wr.close();
			}

			int responseCode = urlConnection.getResponseCode();
			// Only 201 Created counts as success, and it is the only branch that saves the
			// rewritten serverId; any other 2xx code falls to UNKNOWN.
			if (201 == responseCode) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(
						"_folderId",
						this.serverId);
				this.dbHelper.updateItemValues(this.itemId,
						ItemType.DIR, contentValues);
			} else if ((401 == responseCode) || (403 == responseCode)) {
				Logger3.error(LOG_TAG, "Http Error: " + responseCode,
						" while creating folder with id: ", this.itemId);
				errorTypes = SyncOperation.ERROR_TYPES.PERMISSION;
			} else {
				Logger3.error(LOG_TAG, "Http Error: " + responseCode,
						" while creating folder with id: ", this.itemId);
				errorTypes = SyncOperation.ERROR_TYPES.UNKNOWN;
			}

		} catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
			// Authentication failures map to REAUTEHNTICATION, which keeps them separate from
			// network and other errors.
			String message = "Exception for item id: " + this.itemId;
			Logger3.warnWithThrowable(LOG_TAG, e, message);
			errorTypes = SyncOperation.ERROR_TYPES.REAUTEHNTICATION;
		} catch (NetworkCommunicationException e) {
			String message = "Exception for item id: " + this.itemId;
			Logger3.errorWithThrowable(LOG_TAG, e, message);
			errorTypes = SyncOperation.ERROR_TYPES.NETWORK;
		} catch (IOException e) {
			String message = "Exception for item id: " + this.itemId;
			Logger3.errorWithThrowable(LOG_TAG, e, message);
			errorTypes = SyncOperation.ERROR_TYPES.UNKNOWN;
		} catch (Exception e) {
			Logger3.logException(LOG_TAG, e);
			errorTypes = SyncOperation.ERROR_TYPES.UNKNOWN;
		} finally {
			// The connection is released on every path that opened one, whether it succeeded or
			// threw.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return errorTypes;
	}
}
