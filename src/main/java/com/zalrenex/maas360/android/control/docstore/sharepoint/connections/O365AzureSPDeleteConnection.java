/*
 * Deletes a synced file or folder on SharePoint and then removes its local row. The constructor
 * loads the row using the id, item type and root share id from the operation's DeleteOperationInfo
 * payload. isSyncOperationValid requires a row whose server id is not temporary. sync turns the
 * server id into a GetFileByServerRelativeUrl or GetFolderByServerRelativeUrl endpoint, sends
 * DELETE with a bearer token, and maps the status code to an error type. revertOperation puts the
 * item back under its saved parent.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AuthenticatorNotInstalledException;
import unnamed.UrlConnectionFactory;
import unnamed.CredentialsDao;
import unnamed.DeleteOperationInfo;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.DocsStore;
import unnamed.DocsUtils;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.ReauthenticationRequired;
import unnamed.RootShareStore;
import unnamed.SyncOperationHandler;

/**
 * Makes network call
 */
public class O365AzureSPDeleteConnection implements SyncOperationHandler {
	
	private final static String LOG_TAG = O365AzureSPDeleteConnection.class.getSimpleName();
	
	protected SyncOperation syncOperation;
	
	/**
	 * The payload is cast to DeleteOperationInfo, and its root share id scopes both the row lookup
	 * and the local delete.
	 */
	protected DeleteOperationInfo payload;

	protected String itemId;
	
	protected DocsStore dbHelper;
	
	protected DocsDBItem dbItem;
	
	protected ItemType itemType;
	
	public O365AzureSPDeleteConnection(SyncOperation syncOperation) {
		this.syncOperation = syncOperation;
		payload = (DeleteOperationInfo)syncOperation.getPayload();
		itemId = this.syncOperation.getFileId();
		itemType = this.syncOperation.getItemType();
		dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
		// A non-numeric itemId throws NumberFormatException; a missing row leaves dbItem null,
		// which isSyncOperationValid rejects.
		dbItem = dbHelper.findItem(Long.parseLong(itemId), itemType, payload.getRootShareId());
	}

	private String formatEndPointUrl(String serverId) {
		String endPoint;
		if(ItemType.FILE == itemType ){
			endPoint = serverId.substring(0, serverId.indexOf("web/") + 4) + "GetFileByServerRelativeUrl('/"+serverId.substring(serverId.indexOf("web/") + 4)+"')";
		}else{
			endPoint = serverId.substring(0, serverId.indexOf("web/") + 4) + "GetFolderByServerRelativeUrl('/"+serverId.substring(serverId.indexOf("web/") + 4)+"')";
		}
		return endPoint;
	}
	
	/**
	 * Moves the value saved in tempParentId back into parentFolderId and sets tempParentId to an
	 * empty string.
	 */
	public ContentValues getContentValuesToUpdateAfterRevert() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("parentFolderId", dbItem.getTempParentId());
		
		if(ItemType.FILE == itemType ){
			contentValues.put("tempParentId", "");
		}else{
			contentValues.put("tempParentId", "");
		}
		
		return contentValues;
	}
	
	@Override
	public boolean isSyncOperationValid() {
		// The null test short-circuits, so getServerId is called only on an existing row; a
		// "temp_" id means the item was never created on the server.
		if (dbItem == null || dbItem.getServerId().startsWith("temp_")) {
			Logger3.warn(LOG_TAG, "Evaluating Is sync operation valid for delete connection-failed for file id: ", itemId, " as item is not yet synced");
			return false;
		}
		Logger3.info(LOG_TAG, "Evaluating Is sync operation valid for delete connection-passed for file id: ", itemId);
		return true;
	}
	
	@Override
	public boolean revertOperation() {
		ContentValues contentValues = getContentValuesToUpdateAfterRevert();
		Logger3.info(LOG_TAG, "Delete connection reverting for item id: ", itemId);
		return dbHelper.updateItemValues(itemId,itemType, contentValues);
	}

	@Override
	public ERROR_TYPES sync() {
		
		ERROR_TYPES errorTypes = ERROR_TYPES.NONE;
		Logger3.info(LOG_TAG, "Delete connection beginning for item id:" + itemId);
		
		// dbItem is used without a check, so sync relies on isSyncOperationValid having passed.
		String requestUrl = formatEndPointUrl(dbItem.getServerId());
		
		String normalizedUrl = DocsUtils.normalizeUrl(requestUrl);
		HttpURLConnection urlConnection = null;
		
		// Returns UNKNOWN before any credential lookup or connection when normalization yields
		// nothing.
		if (TextUtils.isEmpty(normalizedUrl)) {
			Logger3.error(LOG_TAG, "Request url empty. Not making upload request ");
			return ERROR_TYPES.UNKNOWN;
		}
		
		try {
			
			RootShareStore rootShareStore = new RootShareStore(MaaS360DocsApplication.getInstance());

			DocsRootShare rootShare =  rootShareStore.getRootShareById(dbItem.getRootParentId());
			
			CredentialsDao credentialDao = CredentialsDao.getInstance();
			
			String creds = credentialDao.getCredentials(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, dbItem.getRootParentId());
			SPCredentials credentials = new SPCredentials(creds);
			String authToken = SPConnectionUtils.getToken(rootShare.getCloudSourceClientId(),credentials.getUsername(),credentials.getResource());
			// Special characters are encoded only after normalization, just before the URL is
			// opened.
			urlConnection = (HttpURLConnection) UrlConnectionFactory.openConnection( new URL(SPUtils.encodeSpecialChars(normalizedUrl)), null);
			urlConnection.setRequestProperty("Authorization", "bearer "+ authToken);			
			urlConnection.setRequestMethod("DELETE");
			int responseCode = urlConnection.getResponseCode();
			
			// Either 200 or 204 counts as success. The local row is then deleted through a map
			// keyed by item type that holds this single id.
			if(204 == responseCode || 200 == responseCode){
				Logger3.info(LOG_TAG, "Delete connection successful for item id:" + itemId);
				
				Map<ItemType, List<String>> idMap = new HashMap<ItemType, List<String>>();
				List<String> itemToDelete = new ArrayList<String>();
				itemToDelete.add(itemId);
				idMap.put(this.itemType, itemToDelete);
				dbHelper.deleteItems(idMap, payload.getRootShareId());
				
			} else if(401 == responseCode || 403 == responseCode){
				Logger3.error(LOG_TAG,"Http Error: "+responseCode + " while deleteing item : ",itemId);
				errorTypes = ERROR_TYPES.PERMISSION;
			} else if(404 == responseCode){
				Logger3.error(LOG_TAG,"Http Error: "+responseCode + " while deleteing item : ",itemId);
				errorTypes = ERROR_TYPES.NOT_FOUND;
			} else{
				Logger3.error(LOG_TAG,"Http Error: "+responseCode + " while deleteing item : ",itemId);
				errorTypes = ERROR_TYPES.UNKNOWN;
			}
			 
		} catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
			// Authentication failures map to REAUTEHNTICATION; the handlers below map network
			// failures to NETWORK and everything else to UNKNOWN.
			String message = "Exception for item id: " + itemId;
			Logger3.warnWithThrowable(LOG_TAG, e, message);
			errorTypes = ERROR_TYPES.REAUTEHNTICATION;
		} catch (NetworkCommunicationException e) {
			String message = "Exception for item id: " ;
			Logger3.errorWithThrowable(LOG_TAG, e, message,itemId);
			errorTypes = ERROR_TYPES.NETWORK;
		} catch (IOException e) {
			String message = "Exception for item id: " ;
			Logger3.errorWithThrowable(LOG_TAG, e, message,itemId);
			errorTypes = ERROR_TYPES.UNKNOWN;
		}catch (Exception e) {
			String message = "Exception for item id: ";
			Logger3.errorWithThrowable(LOG_TAG, e, message,itemId);
			errorTypes = ERROR_TYPES.UNKNOWN;
		} finally {
			// Runs on both success and exception paths once a connection exists; the early return
			// above never opens one.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return errorTypes;
	}

	@Override
	public void disconnect() {
		
	}
	
	
	
}
