/*
 * Moves or renames an item in an Office 365 Azure SharePoint store. It sends a REST "moveto" POST
 * and then writes the new server location into the local database, or puts local fields back when
 * the operation is reverted. The constructor loads the database item and its parent's server id.
 * isSyncOperationValid rejects items or destinations that still carry a "temp_" id. sync then
 * rebuilds destinationServerId through getDestinationUrl, builds the endpoint with
 * formatEndPointUrl, gets a bearer token from SPConnectionUtils.getToken and posts.
 * destinationServerId is shared mutable state: getDestinationUrl appends the item name and
 * formatEndPointUrl may rewrite it, so the two must run in that order.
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
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.RootShareStore;
import unnamed.DocsStore;
import unnamed.AuthenticatorNotInstalledException;
import unnamed.DocsDBItem;
import unnamed.SyncOperationHandler;
import unnamed.DocsUtils;
import unnamed.Logger3;
import unnamed.OperationType;
import unnamed.UrlConnectionFactory;
import unnamed.DocumentChangeParams;
import unnamed.CredentialsDao;
import unnamed.ReauthenticationRequired;
import unnamed.DocsSourceFactory;
import unnamed.ItemType;

public class O365AzureSPUpdateConnection implements SyncOperationHandler {

    private String LOG_TAG = O365AzureSPUpdateConnection.class.getSimpleName();
    /**
     * Used as the leading slash that turns the item's path into a server-relative URL inside the
     * GetFileByServerRelativeUrl and GetFolderByServerRelativeUrl calls.
     */
    public static final String PATH_SEPARATOR = "/";

    protected String itemId;
    protected ItemType itemType;
    protected DocsDBItem item;
    protected DocsStore dbHelper;

    protected DocumentChangeParams payload;
    protected SyncOperation syncOperation;
    /**
     * Starts as the parent's server id ("0" for the share root). After getDestinationUrl it holds
     * the full destination URL including the item name. On success that final value is stored in
     * the database.
     */
    protected String destinationServerId;

    public O365AzureSPUpdateConnection(SyncOperation syncOperation){
        this.syncOperation = syncOperation;
        payload = (DocumentChangeParams)syncOperation.getPayload();
        itemId = syncOperation.getFileId();
        itemType = syncOperation.getItemType();
        dbHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
        // itemId must parse as a long or a NumberFormatException is thrown. The lookup is scoped
        // by the payload's root parent id.
        item = dbHelper.findItem(Long.parseLong(itemId), itemType, payload.getRootParentId());
        // A missing item leaves destinationServerId null; isSyncOperationValid returns false
        // before anything reads it.
        if (item == null) {
            return;
        }
        // "0" marks an item sitting directly under the root share; it is kept as a marker and
        // resolved to a real URL later in getDestinationUrl.
        if("0".equals(item.getParentId())){
            destinationServerId = "0";
        } else {
            destinationServerId = dbHelper.getServerId(Long.parseLong(item.getParentId()), item.getParentType());
        }
    }

    private String formatEndPointUrl(String serverId){
        String movePath = "";
        // If the destination has no "web/", movePath stays empty and the request moves to
        // newurl='/'.
        if(destinationServerId.contains("web/")) {
            movePath = destinationServerId.substring(destinationServerId.indexOf("web/") + 4);

            try{
                if (item.getParentType() == ItemType.LIST) {
                    URL destinationUrl = new URL(destinationServerId);
                    movePath = destinationUrl.getPath().substring(1, destinationUrl.getPath().indexOf("_api")) + movePath;
                    destinationServerId = destinationServerId.substring(0, destinationServerId.indexOf("web/") + 4) + movePath;
                }
            } catch (Exception e) {
                // A malformed URL or a path without "_api" is only logged; movePath then keeps the
                // plain text after "web/".
                Logger3.logException(LOG_TAG, e);
            }
        }

        // Both branches assume serverId contains "web/". Only files pass flags=1 to moveto;
        // folders send no flags.
        if (ItemType.FILE == itemType) {
            return serverId.substring(0, serverId.indexOf("web/") + 4) +
                    "GetFileByServerRelativeUrl('" + PATH_SEPARATOR +
                    serverId.substring(serverId.indexOf("web/") + 4) + "')/moveto(newurl='/" + movePath + "',"
                    + "flags=1)";
        }else {
            return serverId.substring(0, serverId.indexOf("web/") + 4) +
                    "GetFolderByServerRelativeUrl('" + PATH_SEPARATOR +
                    serverId.substring(serverId.indexOf("web/") + 4) + "')/moveto(newurl='/" + movePath + "')";
        }
    }

    /**
     * For MOVE, copies tempParentId back into parentFolderId, clears tempParentId and restores
     * parentType from the payload's original parent type, stored as its ordinal. For UPDATE,
     * restores the name: files get _fileName plus a _displayName without the suffix, directories
     * only _displayName. Any other operation type yields empty values.
     */
    private ContentValues getContentValuesToRevert(ItemType itemType, String updatedFileName, DocsDBItem dbItem) {
        ContentValues valuesToUpdate = new ContentValues();
        if(OperationType.MOVE == syncOperation.getOperationType()) {
            if (ItemType.FILE == itemType) {
                //Update values in the DB to the new Parent Values.
                valuesToUpdate.put("parentFolderId", dbItem.getTempParentId());
                valuesToUpdate.put("tempParentId", "");
                valuesToUpdate.put("parentType", payload.getOriginalParentType().ordinal());

            } else {
                //Update values in the DB to the new Parent Values.
                valuesToUpdate.put("parentFolderId", dbItem.getTempParentId());
                valuesToUpdate.put("tempParentId", "");
                valuesToUpdate.put("parentType", payload.getOriginalParentType().ordinal());
            }
        }else if(OperationType.UPDATE == syncOperation.getOperationType()){
            if(ItemType.FILE == itemType){
                valuesToUpdate.put("_fileName", updatedFileName);
                valuesToUpdate.put("_displayName", DocsUtils.stripFileSuffix(updatedFileName));
            }else{
                valuesToUpdate.put("_displayName", updatedFileName);
            }
        }
        return valuesToUpdate;
    }

    /**
     * The new server URL goes into _folderId for directories or _docId for files, tempParentId is
     * cleared and _modifiedTime is set to now. Only directories also get lastSyncedTime reset to
     * 0.
     */
    private ContentValues getContentValuesToUpdate(ItemType itemType, String destinationUrl) {
        ContentValues valuesToUpdate = new ContentValues();
        if(ItemType.DIR == itemType){
            valuesToUpdate.put("_folderId", destinationUrl);
            valuesToUpdate.put("tempParentId", "");
            valuesToUpdate.put("_modifiedTime", System.currentTimeMillis());
            valuesToUpdate.put("lastSyncedTime", 0);
        }else{
            valuesToUpdate.put("_docId", destinationUrl);
            valuesToUpdate.put("tempParentId", "");
            valuesToUpdate.put("_modifiedTime", System.currentTimeMillis());
        }
        return valuesToUpdate;
    }

    @Override
    public boolean isSyncOperationValid() {
        // item is null when the constructor's database lookup found nothing.
        if (item == null) {
            return false;
        }
        //a temp_ id on the destination or the item means it is not yet synced to the server
        if (destinationServerId.startsWith("temp_") ||
                item.getServerId().startsWith("temp_")) {
            // At this point destinationServerId is still the parent's id, so this checks the
            // parent folder, not the final URL.
            Logger3.warn(LOG_TAG, "Evaluating Is sync operation valid for update connection-failed for file id ",
                    itemId, " as destination dir is not yet synced or item is not yet created");
            return false;
        }
        Logger3.debug(LOG_TAG, "Evaluating Is sync operation valid for update connection-passed for file id:", itemId);
        return true;
    }

    @Override
    public boolean revertOperation() {
        // The payload's original name is the value restored for UPDATE operations. The boolean
        // result of the database update is returned unchanged.
        ContentValues valuesToUpdate = getContentValuesToRevert(itemType, payload.getOriginalName(), item);
        Logger3.debug(LOG_TAG, "Update connection reverting for id:", itemId);
        return dbHelper.updateItemValues(item.getItemId(), itemType, valuesToUpdate);
    }

    @Override
    public SyncOperation.ERROR_TYPES sync() {

        SyncOperation.ERROR_TYPES returnValue = SyncOperation.ERROR_TYPES.NONE;
        Logger3.debug(LOG_TAG, "Update connection beginning for id: ", itemId);
        // Must run before formatEndPointUrl, which reads and may rewrite the destinationServerId
        // built here.
        getDestinationUrl(item);
        String url = item.getServerId();
        String endPointUrl = formatEndPointUrl(url);
        // The URL is normalized first and then has its special characters encoded.
        endPointUrl = SPUtils.encodeSpecialChars(DocsUtils.normalizeUrl(endPointUrl));
        if(TextUtils.isEmpty(endPointUrl) || TextUtils.isEmpty(item.getName()) ) {
            Logger3.error(LOG_TAG, "Malformed URL : ", url, " , ", destinationServerId);
            return SyncOperation.ERROR_TYPES.UNKNOWN;
        }
        URL updateUrl;
        HttpURLConnection urlConnection = null;
        try {
            DocsRootShare rootFolder = new RootShareStore(MaaS360DocsApplication.getInstance()).getRootShareById(item.getRootParentId());
            String encodedCredentials = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, item.getRootParentId());
            SPCredentials credentials = new SPCredentials(encodedCredentials);
            String token = SPConnectionUtils.getToken(rootFolder.getCloudSourceClientId(),
                    credentials.getUsername(), credentials.getResource());
            updateUrl = new URL(endPointUrl);
            urlConnection = (HttpURLConnection)UrlConnectionFactory.openConnection(updateUrl, null);
            urlConnection.setRequestProperty("Accept", "application/json;odata=verbose");
            urlConnection.setRequestProperty("Authorization", "bearer " + token);
            urlConnection.setRequestMethod("POST");
            // getResponseCode sends the POST, which carries no body; all move details are in the
            // URL.
            int httpResponseCode = urlConnection.getResponseCode();
            switch (httpResponseCode) {
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_NO_CONTENT:
                case HttpURLConnection.HTTP_OK:
                    //Update the item details in the db
                    ContentValues valuesToUpdate = getContentValuesToUpdate(itemType, destinationServerId);
                    dbHelper.updateItemValues(itemId, itemType, valuesToUpdate);
                    Logger3.debug(LOG_TAG, "Update connection successful for id:" + itemId);
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    Logger3.error(LOG_TAG, "Http Error: " + httpResponseCode +
                            " while updating : " + itemId);
                    returnValue = SyncOperation.ERROR_TYPES.PERMISSION;
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    Logger3.error(LOG_TAG, "Http Error: " + httpResponseCode + " while updating : " + itemId);
                    returnValue = SyncOperation.ERROR_TYPES.NOT_FOUND;
                    break;
                default:
                    Logger3.error(LOG_TAG, "Http Error: " + httpResponseCode + " while updating : " + itemId);
                    returnValue = SyncOperation.ERROR_TYPES.UNKNOWN;
                    break;
            }
        } catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
            Logger3.warnException(LOG_TAG, e, "Exception for item id: " + itemId);
            returnValue = SyncOperation.ERROR_TYPES.REAUTEHNTICATION;
        } catch (NetworkCommunicationException e) {
            Logger3.errorException(LOG_TAG, e, "Exception for item id: ", itemId);
            returnValue = SyncOperation.ERROR_TYPES.NETWORK;
        } catch (IOException e) {
            returnValue = SyncOperation.ERROR_TYPES.UNKNOWN;
            Logger3.errorException(LOG_TAG, e, "Exception for item id: ", itemId);
        } finally {
            // The connection is disconnected on every path, including failures.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return returnValue;
    }

    private void getDestinationUrl(DocsDBItem docFile){
        if("0".equals(docFile.getParentId())){
            DocsRootShare rootFolder = new RootShareStore(MaaS360DocsApplication.getInstance()).
                    getRootShareById(docFile.getRootParentId());
            String rootUrl = rootFolder.getUrl();
            String rootFolderName = rootFolder.getFolder();
            if(TextUtils.isEmpty(rootFolderName)){
                destinationServerId = rootUrl + "/_api/web";
            }else{
                destinationServerId = rootUrl + "/_api/web/"+rootFolderName;
            }
        } else {
            if(docFile.getParentType() == ItemType.LIST){
                String path = dbHelper.getServerId(Long.parseLong(docFile.getParentId()), docFile.getParentType());
                destinationServerId = path.substring(0, path.lastIndexOf("/")) +
                        "/_api/web" + path.substring(path.lastIndexOf("/"));
            }
        }
        destinationServerId = destinationServerId + "/" + docFile.getName();
    }

    /**
     * Nothing is held between calls; sync's finally block already disconnects its connection.
     */
    @Override
    public void disconnect() {
        //Nothing to do for disconnect.
    }
}
