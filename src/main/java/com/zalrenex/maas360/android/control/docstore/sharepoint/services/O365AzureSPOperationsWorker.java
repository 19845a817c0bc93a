/*
 * Keeps a local store of remote sites, subsites, lists, folders and files in step with a remote
 * site's REST API, and turns local edits into queued sync operations. fetchContent reads the
 * stored credentials, gets a bearer token and, by item type, calls the subsite, list or folder
 * fetcher. Each fetcher sends one GET, parses the JSON, compares the result with the rows already
 * in the store and writes the difference back. A 401 from any fetcher drops the saved credentials.
 * The add, delete, move, update and upload methods first change the local row, then add a
 * SyncOperation to the SyncManager, save its id as _syncMgrID, register the callback and enqueue
 * it, while downloadDocument hands the file URL to the DownloadManager.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsTask;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.OperationStatus;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPConnectionUtils;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpNewListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSubSiteDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.AzureSPListItem;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.DefaultView;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.O365AzureSPList;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.O365AzureSPSite;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.RestSPList;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.RestSPListItem;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.RestSPSite;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.MegInternalShareDownload;
import unnamed.RootShareStore;
import unnamed.FileExtensions;
import unnamed.AuthenticatorNotInstalledException;
import unnamed.ShareTypeHelper;
import unnamed.DocsDBItem;
import unnamed.DefaultJsonPojofier;
import unnamed.EncryptionUtils;
import unnamed.DownloadConnection;
import unnamed.SyncCallback;
import unnamed.DocsUtils;
import unnamed.JsonPojofier;
import unnamed.DocsDirectory;
import unnamed.SyncManager;
import unnamed.TransferListener;
import unnamed.Logger3;
import unnamed.DeleteOperationInfo;
import unnamed.DocsIcons;
import unnamed.FileUploadInfo;
import unnamed.OperationType;
import unnamed.UrlConnectionFactory;
import unnamed.StringResourceIds;
import unnamed.Account;
import unnamed.DocumentChangeParams;
import unnamed.ProviderType;
import unnamed.SharePointHttpConnection;
import unnamed.CredentialsDao;
import unnamed.ReauthenticationRequired;
import unnamed.SyncHelperBase;
import unnamed.SharePointHttpConnection2;
import unnamed.ItemType;
import unnamed.SharePointDocsStore;
import unnamed.DownloadObserver;
import unnamed.FileNameUtils;
import unnamed.DownloadManager;

/**
 * Worker for one docs source, bound to that source through the store created in the constructor;
 * it relies on SyncHelperBase for the sync-timer check and for populateDB, which merges fetched
 * files and folders into the store.
 */
public class O365AzureSPOperationsWorker extends SyncHelperBase {
	private static final String TAG = O365AzureSPOperationsWorker.class.getSimpleName();
	/**
	 * Store for every item type handled here, queried by numeric item id, item type and share id;
	 * all reads and writes in this class go through it.
	 */
	private SharePointDocsStore sharePointDBHelper;
	/**
	 * URL pieces joined onto a site URL: for a site URL ending in /sites/team, subsites are read
	 * from {site}/sites/team/_api/web/webs and lists from {site}/sites/team/_api/web/lists.
	 */
	private String baseUrlConnector = "/_api/web";
	private String siteUrlConnector = "/webs";
	private String listUrlConnector = "/lists";
	/**
	 * OData query suffix appended to folder requests so that one response carries both the Files
	 * and the Folders of the folder.
	 */
	private String listItemUrlConnector = "?$expand=Files,Folders";

	private Context mContext;
	private DocsSource mSource;
	/**
	 * Tag passed to every URL download that downloadDocument starts.
	 */
	public static final String DOWNLOAD_MANAGER_TAG = "SHAREPOINT";

	/**
	 * The source picks both the store's data set and the sync provider type that
	 * DocsUtils.getSyncSource derives for each queued operation.
	 */
	public O365AzureSPOperationsWorker(Context context, DocsSource src) {
		sharePointDBHelper = new SharePointDocsStore(context, src);
		mContext = context;
		mSource = src;
	}

	/**
	 * Adds list and subsite info of the parent directory of the file to
	 * bundle in immediate parent.
	 * 
	 * @param bundle
	 *            - file detail bundle are populated with additional
	 *            information.
	 * @return true - if success.
	 */
	private boolean addParentListAndSiteDetailsToBundle(Bundle bundle) {
		// A null bundle counts as "no parent details", so addNewFile and addNewFolder both stop
		// before inserting anything.
		if (bundle == null) {
			return false;
		}

		// Bundle.getInt returns 0 when the key is absent, so a missing parent type resolves to
		// whatever ItemType has ordinal 0.
		int parentItemTypeCode = bundle.getInt("PARENT_ITEM_TYPE");
		ItemType parentItemType = ItemType.fromOrdinal(parentItemTypeCode);
		String parentId = bundle.getString("PARENT_ID");
		String rootParentId = bundle.getString("ROOT_PARENT_ID");
		String listId = null;
		String subSiteId = null;
		// An item placed directly under the share root has no list or subsite, and both ids are
		// written as "0"; fetchContent later treats a list id of "0" as "take the list name from
		// the share".
		if (parentId.equals(rootParentId)) {
			listId = subSiteId = "0";
		} else if (ItemType.LIST == parentItemType) {
			// For a list parent, the list row's own parent id is the subsite id; for a directory
			// parent, the row already stores both ids. A missing row makes the cast value null and
			// the getter call fails.
			listId = parentId;
			SpNewListDao dbParentList = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(listId), parentItemType, rootParentId);
			subSiteId = dbParentList.getParentId();
		} else if (ItemType.DIR == parentItemType) {
			SpDirectoryDao dbDirectory = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(parentId), parentItemType, rootParentId);
			listId = dbDirectory.getLocalListId();
			subSiteId = dbDirectory.getLocalSubSiteId();

		}
		// Any parent type other than LIST or DIR that is not the share root leaves both ids null,
		// so the method returns false and writes nothing into the bundle.
		if (listId != null && subSiteId != null) {
			bundle.putString("PARENT_LIST_ID", listId);
			bundle.putString("PARENT_SUB_SITE_ID", subSiteId);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Create file with specified item id at the specific parent directory with
	 * callback
	 */
	private boolean createFile(String itemId, String localParentId, String rootParentId, SyncCallback listener) {
		// The file row must already be in the store, because the upload operation takes its name,
		// display name and icon from it; addNewFile inserts the row before calling here.
		SpFileDao dbFileInfo = (SpFileDao) sharePointDBHelper.getFileDetails(Long.parseLong(itemId));
		if (dbFileInfo != null) {
			Integer fileresid = DocsUtils.getFileIconByName(dbFileInfo.getName(), dbFileInfo.isProtected());
			FileUploadInfo curlInfo = new FileUploadInfo(dbFileInfo.getDisplayName(), dbFileInfo.getName(), localParentId, rootParentId);
			SyncManager sm = SyncManager.getInstance();
			ProviderType providerType = DocsUtils.getSyncSource(mSource);
			// The id returned by addOperation decides everything that follows: only a positive id
			// is recorded on the row, gets the listener and is enqueued.
			long syncMgrId = sm.addOperation(new SyncOperation(itemId, providerType, ItemType.FILE, dbFileInfo.getName(), fileresid, curlInfo));
			Logger3.info(TAG, "Enqueue upload file sync operation id:" + syncMgrId + " for item:" + itemId + " name: " + dbFileInfo.getName());
			// The row is stamped with _syncMgrID before the operation is enqueued, so the row
			// already carries that operation's id by the time the operation is queued; a zero or
			// negative id returns false and leaves the row untouched.
			if (syncMgrId > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrId);
				sharePointDBHelper.updateItemValues(itemId, ItemType.FILE, values);
				sm.registerListener(syncMgrId, listener);
				sm.enqueueOperation(syncMgrId);
				return true;
			}
		} else {
			Logger3.error(TAG, "Upload file failed for item:" + itemId + " in share:" + rootParentId + " as item not found in db");
		}
		return false;
	}

	/**
	 * Lists the sub-folders and files of one folder through GetFolderByServerRelativeUrl, builds
	 * directory and file rows for them under parentFolderId, and hands those rows, with the
	 * matching local rows keyed by server id, to populateDB. It requires directoryPath to be
	 * non-null and throws ReauthenticationRequired on 401, or AuthorizationException on any other
	 * non-200 status.
	 */
	private void fetchAndSaveFilesAndFolders(DocsRootShare rootShare, String listName, ItemType parentItemType, String parentFolderId, SpNewListDao parentList,
			String siteUrl, String directoryPath, String accessToken) throws Exception {

		Logger3.info(TAG, "Fetching SP files/folders for list with name : ", listName, " in site : ", siteUrl);
		HttpURLConnection connection = null;
		try {
			String subsiteWebUrl = siteUrl + baseUrlConnector;
			URL url = new URL(subsiteWebUrl);
			String subsitepath = url.getPath();
			// The site path between the leading slash and "_api" prefixes the folder path: site
			// /sites/team gives path /sites/team/_api/web and ceckstring "sites/team/"; a site at
			// the host root gives "".
			String ceckstring = subsitepath.substring(1, subsitepath.indexOf("_api"));
			String decodedUrl;

			// With no folder path the list itself is read, for example "sites/team/" +
			// "Documents"; a given path gets the site prefix only if it does not already contain
			// it. Because every string contains "", a root-site path is always used unchanged.
			if (directoryPath.equals("")) {
				if (!ceckstring.equals("")) {
					directoryPath = ceckstring + listName;
				} else {
					directoryPath = listName;
				}
			} else {
				if (!directoryPath.contains(ceckstring)) {
					directoryPath = ceckstring + directoryPath;
				}
			}

			// For site /sites/team and list Documents this yields
			// {site}/sites/team/_api/web/GetFolderByServerRelativeUrl('/sites/team/Documents')?$expand=Files,Folders,
			// and encodeSpecialChars is then applied before the URL is built.
			decodedUrl = subsiteWebUrl + "/GetFolderByServerRelativeUrl('/" + directoryPath + "')" + listItemUrlConnector;
			URL folderUrl = new URL(SPUtils.encodeSpecialChars(decodedUrl));
			connection = (HttpURLConnection) UrlConnectionFactory.openConnection(folderUrl, null);

			connection.setRequestProperty("Accept", "application/json;odata=verbose");
			connection.setRequestProperty("Authorization", "bearer " + accessToken);
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			String[] messageStr = { "Values from httpurlconnection ", Integer.toString(responseCode), responseMessage };
			Logger3.debug(TAG, messageStr);

			// Only a 200 is parsed; the stream is read by the pojofier and the connection is
			// closed in the finally block.
			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();

				AzureSPListItem itemInfo = new AzureSPListItem();
				List<RestSPListItem> spFilesFileSystemList = new ArrayList<RestSPListItem>();
				List<DocsDBItem> spFoldersFileSystemList = new ArrayList<DocsDBItem>();
				List<DocsDBItem> spFilesDaoList = new ArrayList<DocsDBItem>();
				getJsonPojofier().parse(itemInfo, inputStream);

				// When the response has no "d" or no Folders node, the folder list stays empty and
				// no directory rows are built.
				if ((itemInfo.getD() != null) && (itemInfo.getD().getFolders() != null)) {
					spFilesFileSystemList = itemInfo.getD().getFolders().getResults();
					spFoldersFileSystemList = new ArrayList<DocsDBItem>();
				}

				for (RestSPListItem spFolder : spFilesFileSystemList) {

					// Each folder row takes its list and subsite ids from parentList, or "0" when
					// the folder is reached from the share root. Its URL is the _api/web URL plus
					// the server-relative URL, such as
					// {site}/sites/team/_api/web/sites/team/Documents/Reports, which fetchContent
					// later cuts after "web/" to get the folder path.
					SpDirectoryDao directory = new SpDirectoryDao(
							spFolder.getCreatedTime(), 
							spFolder.getName(), 
							rootShare.getGatewayCode(), 
							spFolder.getModifiedTime(), 
							0L, 
							SystemClock.elapsedRealtime(),
							(parentList == null) ? "0" : parentList.getItemId(),
							parentFolderId, 
							(parentList == null) ? "0" : parentList.getParentId(),
							0L,
							parentItemType, 
							0L,
							0,
							subsiteWebUrl + spFolder.getServerRelativeUrl(),
							rootShare.getPrimaryBitMask(), 
							rootShare.getRecId(), 
							DocsUtils.getSourceForShare(rootShare), 
							0L,
							""
					);
					spFoldersFileSystemList.add(directory);
				}

				// The same variable held the folder results, so it is reset here; without this, a
				// response with no Files node would turn every folder into a file row as well.
				spFilesFileSystemList = new ArrayList<RestSPListItem>();
				if ((itemInfo.getD() != null) && (itemInfo.getD().getFiles() != null)){
					spFilesFileSystemList = itemInfo.getD().getFiles().getResults();
					spFilesDaoList = new ArrayList<DocsDBItem>();
				}

				for (RestSPListItem spFile : spFilesFileSystemList) {
					// File rows use the same URL scheme as folders and keep the server's major
					// version as their item version; the -1L, null and 0L values are passed as
					// given for every fetched file.
					SpFileDao file = new SpFileDao(
							spFile.getCreatedTime(),
							spFile.getName(), 
							rootShare.getGatewayCode(), 
							spFile.getModifiedTime(), 
							0L,
							(parentList == null) ? "0" : parentList.getItemId(), 
							parentFolderId,
							(parentList == null) ? "0" : parentList.getParentId(),
							0L,
							parentItemType, // parentType 
							0L,
							0,
							subsiteWebUrl + spFile.getServerRelativeUrl(),
							rootShare.getPrimaryBitMask(), // settings bitmask 
							rootShare.getRecId(), // shareId
							DocsUtils.getSourceForShare(rootShare), // docssource 
							0L,
							"",
							-1L,
							null,
							0L,
 							-1L,
 							spFile.getMajorVersion()
 							);

					spFilesDaoList.add(file);
				}

				// The local rows that populateDB compares against are the files and folders with
				// the same parent id, the parent type's ordinal and the same share, so a folder's
				// children under a different parent type are never mixed in.
				String[] itemsSelectionArgs = new String[] { parentFolderId, String.valueOf(parentItemType.ordinal()), rootShare.getRecId() };
				List<SpFileDao> DBfileSystemList = sharePointDBHelper.queryFiles("parentFolderId = ? AND parentType = ? AND shareId = ? ", itemsSelectionArgs);
				List<SpDirectoryDao> DBfolderSystemList = sharePointDBHelper.queryDirectories("parentFolderId = ? AND parentType = ? AND shareId = ? ", itemsSelectionArgs);
				Map<String, DocsDBItem> spFileDaoMap = new HashMap<String, DocsDBItem>();
				Map<String, DocsDBItem> spDirectoryDaoMap = new HashMap<String, DocsDBItem>();

				if (!((DBfileSystemList == null) || (DBfileSystemList.isEmpty()))) {
					for (SpFileDao SPFileObject : DBfileSystemList) {
						spFileDaoMap.put(SPFileObject.getServerId(), SPFileObject);
					}
				}
				if (!((DBfolderSystemList == null) || (DBfolderSystemList.isEmpty()))) {
					for (SpDirectoryDao SPDirectoryDaoObject : DBfolderSystemList) {
						spDirectoryDaoMap.put(SPDirectoryDaoObject.getServerId(), SPDirectoryDaoObject);
					}
				}

				// Both maps are keyed by server id, so two local rows with the same server id
				// collapse to the later one before the merge.
				super.populateDB(sharePointDBHelper, parentFolderId, rootShare.getRecId(), spFilesDaoList, spFoldersFileSystemList, spDirectoryDaoMap,
						spFileDaoMap, true, DocsUtils.getSourceForShare(rootShare));

			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// A refused token reaches fetchContent's re-authentication path.
				throw new ReauthenticationRequired();
			} else {
				// Other non-200 responses are logged below and passed on, so fetchContent reports
				// the fetch as failed.
				throw new AuthorizationException();
			}

		} catch (Exception e) {
			// Every failure is logged and thrown again unchanged, so fetchContent's own catch
			// blocks decide between re-authentication and plain failure.
			Logger3.logException(TAG, e);
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Reads the lists of one site, looks up the default view of each list that passes
	 * isListValidToAddForRest, then diffs them with the local list rows under parentSubSiteId and
	 * writes inserts, updates and deletes, in that order.
	 */
	private void fetchAndSaveLists(DocsRootShare rootShare, String subSiteUrl, ItemType parentItemType, String parentSubSiteId, String AccessToken) throws Exception {

		Logger3.info(TAG, "Fetching SP lists for site with url : ", subSiteUrl);
		HttpURLConnection connection = null;
		try {
			// For a site URL ending in /sites/team the request goes to
			// {site}/sites/team/_api/web/lists with the same JSON and bearer headers as the other
			// fetchers.
			String subsiteWebUrl = subSiteUrl + baseUrlConnector + listUrlConnector;
			URL url = new URL(subsiteWebUrl);
			connection = (HttpURLConnection) UrlConnectionFactory.openConnection(url, null);
			connection.setRequestProperty("Accept", "application/json;odata=verbose");
			connection.setRequestProperty("Authorization", "bearer " + AccessToken);
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			String[] messageStr = { "Values from httpurlconnection ", Integer.toString(responseCode), responseMessage };
			Logger3.debug(TAG, messageStr);

			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();

				O365AzureSPList splistObject = new O365AzureSPList();
				getJsonPojofier().parse(splistObject, inputStream);
				List<RestSPList> fetchedSPListList = splistObject.getD().getResult();
				

				String[] itemsSelectionArgs = new String[] { parentSubSiteId, String.valueOf(parentItemType.ordinal()), rootShare.getRecId() };
				List<SpNewListDao> DBlistsList = sharePointDBHelper.queryLists("parentFolderId = ? AND parentType = ? AND shareId = ? ", itemsSelectionArgs);
				Map<ItemType, List<String>> deleteMap = null;
				Map<ItemType, List<? extends DocsDBItem>> insertMap = null;
				Map<ItemType, List<? extends DocsDBItem>> updateMap = null;

				// The default view URL must be set before the diff and getListUrl below run, since
				// getListUrl builds each stored list URL from it.
				for(RestSPList list: fetchedSPListList){
					if ( LocalToNetworkDiffer.isListValidToAddForRest(list) )
					{
						String defaultView = list.getDefaultView().get__deferred().getUri();
						url = new URL(defaultView);
						// One variable holds each request's connection, so the previous one is
						// disconnected before the next is opened; the finally block closes only
						// the last one.
						connection.disconnect();
						connection = (HttpURLConnection) UrlConnectionFactory.openConnection(url, null);
						connection.setRequestProperty("Accept", "application/json;odata=verbose");
						connection.setRequestProperty("Authorization", "bearer " + AccessToken);
						connection.setRequestMethod("GET");
						// A default-view request that does not return 200 is skipped without an
						// error, and that list keeps whatever default view URL it already had.
						if (connection.getResponseCode() == 200) {
							inputStream = connection.getInputStream();
							DefaultView itemInfo = new DefaultView();
							getJsonPojofier().parse(itemInfo, inputStream);
							list.setDefaultViewUrl(itemInfo.getD().getServerRelativeUrl());
						}

					}
				}
				
				// All three diffs take the same local rows, fetched lists and site URL.
				List<RestSPList> insertListSP = LocalToNetworkDiffer.diffListsForInsertsForRest(DBlistsList, fetchedSPListList, subSiteUrl);
				List<RestSPList> updateListSP = LocalToNetworkDiffer.diffListsForUpdatesForRest(DBlistsList, fetchedSPListList, subSiteUrl);
				List<SpNewListDao> deleteListSP = LocalToNetworkDiffer.diffListsForDeletesForRest(DBlistsList, fetchedSPListList, subSiteUrl);
				// Each map stays null when its diff is empty and is passed to the store in that
				// state.
				if (!(insertListSP.isEmpty())) {
					List<SpNewListDao> newlist = new ArrayList<SpNewListDao>();
					insertMap = new HashMap<ItemType, List<? extends DocsDBItem>>();	
					for(RestSPList SPlist: insertListSP){
						formatTime(SPlist);
						// formatTime must run first, because the created and modified strings are
						// parsed next with the patterns "yyyyMMdd HH:mm:ss" and then "yyyy-MM-dd
						// HH:mm:ss".
						String listUrl = SpNewListDao.getListUrl(SPlist.getParentWebUrl(), SPlist.getDefaultViewUrl(), subSiteUrl);
						newlist.add(new SpNewListDao(
								rootShare.getRecId(), 
								DocsUtils.getSourceForShare(rootShare), 
								rootShare.getGatewayCode(), 
								listUrl, 
								parentItemType, 
								SPlist.getTitle(), 
								rootShare.getPrimaryBitMask(), 
								0L, 
								0L,
								parentSubSiteId, 
								SPSettingsMask.getSecondaryBitMaskForLists(), 
								DocsUtils.parseDateWithFallback(SPlist.getCreated(), "yyyyMMdd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"), 
								DocsUtils.parseDateWithFallback(SPlist.getLastItemModifiedDate(), "yyyyMMdd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
						));
					}

					insertMap.put(ItemType.LIST, newlist);
				}
				if (!updateListSP.isEmpty()) {
					List<SpNewListDao> updatelist = new ArrayList<SpNewListDao>();
					updateMap = new HashMap<ItemType, List<? extends DocsDBItem>>();
					for(RestSPList SPlist: updateListSP){
						formatTime(SPlist);
						String listUrl = SpNewListDao.getListUrl(SPlist.getParentWebUrl(), SPlist.getDefaultViewUrl(), subSiteUrl);
						SpNewListDao list = new SpNewListDao(
								rootShare.getRecId(), 
								DocsUtils.getSourceForShare(rootShare), 
								rootShare.getGatewayCode(), 
								listUrl, 
								parentItemType, 
								SPlist.getTitle(), 
								rootShare.getPrimaryBitMask(),
								0L, 
								0L, 
								parentSubSiteId, 
								SPSettingsMask.getSecondaryBitMaskForLists(), 
								DocsUtils.parseDateWithFallback(SPlist.getCreated(), "yyyyMMdd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"), 
								DocsUtils.parseDateWithFallback(SPlist.getLastItemModifiedDate(), "yyyyMMdd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
						);
						// The update DAO is built like an insert, except that its item id is taken
						// from the diffed list object.
						list.setItemId(SPlist.getId());
						updatelist.add(list);
					}

					updateMap.put(ItemType.LIST, updatelist);
				} 
				
				if (!(deleteListSP.isEmpty())) {
					List<String> dlist = new ArrayList<String>();
					deleteMap = new HashMap<ItemType, List<String>>();
					for (SpNewListDao spNewListDao : deleteListSP) {
						dlist.add(spNewListDao.getItemId());
					}

					deleteMap.put(ItemType.LIST, dlist);
				}

				// Inserts, updates and deletes are written in this order, all scoped to the
				// subsite id and share id.
				sharePointDBHelper.insertItems(parentSubSiteId, rootShare.getRecId(), insertMap);
				sharePointDBHelper.updateItems(parentSubSiteId, rootShare.getRecId(), updateMap);
				sharePointDBHelper.deleteItems(deleteMap, rootShare.getRecId());
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new ReauthenticationRequired();
			} else {
				throw new AuthorizationException();
			}

		} catch (Exception e) {
			Logger3.logException(TAG, e);
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Same flow as fetchAndSaveLists, but over {site}/_api/web/webs and SITE rows; the credentials
	 * are only logged here, while the token does the authorization.
	 */
	private void fetchAndSaveSubSites(DocsRootShare rootShare, String baseUrl, SPCredentials credentials, ItemType parentItemType, String parentSubSiteId,
			String AccessToken) throws Exception {
		Logger3.debug(TAG, baseUrl, credentials.toString());
		HttpURLConnection connection = null;
		try {
			String subsiteWebUrl = baseUrl + baseUrlConnector + siteUrlConnector;
			URL url = new URL(subsiteWebUrl);
			connection = (HttpURLConnection) UrlConnectionFactory.openConnection(url, null);
			connection.setRequestProperty("Accept", "application/json;odata=verbose");
			connection.setRequestProperty("Authorization", "bearer " + AccessToken);
			connection.setRequestMethod("GET");
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			String[] messageStr = { "Values from httpurlconnection ", Integer.toString(responseCode), responseMessage };
			Logger3.debug(TAG, messageStr);

			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();

				O365AzureSPSite siteinfo = new O365AzureSPSite();
				getJsonPojofier().parse(siteinfo, inputStream);

				String[] itemsSelectionArgs = new String[] { parentSubSiteId, String.valueOf(parentItemType.ordinal()), rootShare.getRecId() };
				List<SpSubSiteDao> DBsiteList = sharePointDBHelper.querySubSites("parentFolderId = ? AND parentType = ? AND shareId = ? ", itemsSelectionArgs);
				List<RestSPSite> fetchedSPSiteList = siteinfo.getD().getResult();
				
				Map<ItemType, List<String>> deleteMap = null;
				Map<ItemType, List<? extends DocsDBItem>> insertMap = null;
				Map<ItemType, List<? extends DocsDBItem>> updateMap = null;

				// The three diffs see the same local rows and fetched sites, with no URL argument,
				// unlike the list diffs.
				List<RestSPSite> insertSiteSP = LocalToNetworkDiffer.diffSitesForInsertsForRest(DBsiteList, fetchedSPSiteList);
				List<RestSPSite> updateSiteSP = LocalToNetworkDiffer.diffSitesForUpdatesForRest(DBsiteList, fetchedSPSiteList);
				List<SpSubSiteDao> deleteSiteSP = LocalToNetworkDiffer.diffSitesForDeletesForRest(DBsiteList, fetchedSPSiteList);

				if (!(insertSiteSP.isEmpty())) {
					List<SpSubSiteDao> newsites = new ArrayList<SpSubSiteDao>();
					insertMap = new HashMap<ItemType, List<? extends DocsDBItem>>();

					for(RestSPSite SPsite : insertSiteSP){
						// New subsite rows get the current wall-clock time as both their created
						// and modified time, since the site objects' own times are not read here.
						newsites.add(new SpSubSiteDao(
								rootShare.getRecId(),
								DocsUtils.getSourceForShare(rootShare),
								rootShare.getGatewayCode(), 
								SPsite.getUrl(), 
								parentItemType,
								SPsite.getTitle(),
								rootShare.getPrimaryBitMask(),
								0L, 
								0L,
								parentSubSiteId,
								79,
								System.currentTimeMillis(),
								System.currentTimeMillis()
						));
					}

					insertMap.put(ItemType.SITE, newsites);
				}
				if (!updateSiteSP.isEmpty()) {
					List<SpSubSiteDao> updatesites = new ArrayList<SpSubSiteDao>();
					updateMap = new HashMap<ItemType, List<? extends DocsDBItem>>();

					for(RestSPSite SPsite: updateSiteSP){
						// Update rows pass 0L where inserts pass a creation time, and take their
						// item id from the site's __metadata id.
						SpSubSiteDao updatesite = new SpSubSiteDao(
								rootShare.getRecId(), 
								DocsUtils.getSourceForShare(rootShare),
								rootShare.getGatewayCode(), 
								SPsite.getUrl(), 
								parentItemType, 
								SPsite.getTitle(), 
								rootShare.getPrimaryBitMask(), 
								0L, 
								0L, 
								parentSubSiteId,
								79,
								0L,
								System.currentTimeMillis()
								);
						updatesite.setItemId(SPsite.get__metadata().getId());
						updatesites.add(updatesite);
					}

					updateMap.put(ItemType.SITE, updatesites);

				} 
				
				if (!deleteSiteSP.isEmpty()) {

					List<String> dSites = new ArrayList<String>();
					deleteMap = new HashMap<ItemType, List<String>>();

					for (SpSubSiteDao spSubSite : deleteSiteSP) {
						dSites.add(spSubSite.getItemId());						
					}
					deleteMap.put(ItemType.SITE, dSites);
				} 

				// Inserts, updates and deletes are written in the same order as for lists.
				sharePointDBHelper.insertItems(parentSubSiteId, rootShare.getRecId(), insertMap);
				sharePointDBHelper.updateItems(parentSubSiteId, rootShare.getRecId(), updateMap);
				sharePointDBHelper.deleteItems(deleteMap, rootShare.getRecId());
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new ReauthenticationRequired();
			} else {
				throw new AuthorizationException();
			}

		} catch (Exception e) {
			Logger3.logException(TAG, e);
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns the display name of the destination directory, or null if it is
	 * not found.
	 */
	private String getDestinationName(long id, ItemType itemType, String rootShareId) {
		String destinationName = null;
		// The share root and the source level have no stored row, so their name is the localized
		// root-folder string; a missing row gives null, which makes moveDocument refuse the move.
		if (ItemType.ROOT_SITE == itemType || ItemType.SOURCE == itemType) {
			destinationName = mContext.getString(StringResourceIds.root_folder);
		} else {
			DocsDBItem item = sharePointDBHelper.findItem(id, itemType, rootShareId);
			if (item != null) {
				destinationName = item.getDisplayName();
			}
		}
		return destinationName;
	}

	/**
	 * Stamps an item as just synced using SystemClock.elapsedRealtime, which counts time since
	 * boot rather than wall-clock time.
	 */
	private void updateLastSyncedTime(ItemType itemType, String itemId, String parentShareId) {
		// The share root's time is kept in the root-share store; SITE, LIST and DIR rows get a
		// "lastSyncedTime" column in the item store, and any other type leaves the values empty.
		if (ItemType.ROOT_SITE == itemType) {
			RootShareStore storage = new RootShareStore(mContext);
			long updateTime = SystemClock.elapsedRealtime();
			storage.updateLastSyncedTime(parentShareId, updateTime, ShareTypeHelper.getShareTypeForSource(mSource));
		} else {
			ContentValues values = new ContentValues();
			if (ItemType.SITE == itemType) {
				values.put("lastSyncedTime", SystemClock.elapsedRealtime());
			} else if (ItemType.LIST == itemType) {
				values.put("lastSyncedTime", SystemClock.elapsedRealtime());
			} else if (ItemType.DIR == itemType) {
				values.put("lastSyncedTime", SystemClock.elapsedRealtime());
			}

			sharePointDBHelper.updateItemValues(itemId, itemType, values);
		}
	}

	/**
	 * Add a new file with given path, name and parent path to system and queue
	 * an upload
	 * 
	 * @param bundle
	 *            - file detail bundle.
	 * @return the id of the new item, or -1 if it was not added.
	 */
	@Override
	public long addNewFile(Bundle bundle) {
		SpFileDao fileInfo = null;
		long id = -1;
		// Returns -1 when the bundle is null, when the parent list and subsite cannot be resolved,
		// or when no file path is given; otherwise it returns the inserted row id, whether or not
		// the upload was enqueued.
		if (bundle != null) {
			// This call also writes PARENT_LIST_ID and PARENT_SUB_SITE_ID into the bundle, and
			// these are read right below.
			if (!addParentListAndSiteDetailsToBundle(bundle)) {
				Logger3.warn(TAG, "Parent list/site details not found for the file, hence not adding it");
				return -1;
			}

			String listId = bundle.getString("PARENT_LIST_ID");
			String subSiteId = bundle.getString("PARENT_SUB_SITE_ID");
			String filePath = bundle.getString("MAAS_FILE_PATH");
			String fileName = bundle.getString("FILE_NAME");
			String rootShareId = bundle.getString("ROOT_PARENT_ID");
			String parentId = bundle.getString("PARENT_ID");
			long settingsBitMask = bundle.getLong("PRIMARY_MASK");
			int localBitMask = bundle.getInt("LOCAL_BIT_MASK");
			int parentItemTypeCode = bundle.getInt("PARENT_ITEM_TYPE");
			ItemType parentItemType = ItemType.fromOrdinal(parentItemTypeCode);

			// Items directly under the share root are stored with parent id "0", matching the ids
			// used by fetchContent.
			if (parentId.equals(rootShareId)) {
				parentId = "0";
			}
			long fileSize = bundle.getLong("FILE_SIZE");

			long currentTimestamp = System.currentTimeMillis();
			// With no explicit name, the name is the last path segment of the file path.
			if (fileName == null && filePath != null) {
				fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
			}

			// Example: path /data/x/report.pdf with no FILE_NAME gives name "report.pdf", display
			// name "report", and the MIME type looked up for that extension.
			if (filePath != null) {
				fileInfo = new SpFileDao();

				fileInfo.setName(fileName);

				String name = FileNameUtils.removeExtension(fileName);
				fileInfo.setDisplayName(name);
				String docType = DocsUtils.getFileExtension(fileName);

				fileInfo.setLocalCreatedTime(currentTimestamp);
				fileInfo.setFilePath(filePath);
				fileInfo.setLocalUpdatedTime(currentTimestamp);
				fileInfo.setMimeType(FileExtensions.getMimeType(docType));
				fileInfo.setLocalParentId(parentId);
				fileInfo.setShareId(rootShareId);
				// A "temp_" + millis server id marks a file not yet on the server; deleteDocument
				// checks for it and deletes such rows locally only.
				fileInfo.setServerId("temp_" + String.valueOf(currentTimestamp));
				fileInfo.setSizeInBytes(fileSize);
				fileInfo.setSettingsBitMask(settingsBitMask);
				fileInfo.setSource(mSource);
				fileInfo.setParentType(parentItemType);
				fileInfo.setLocalListId(listId);
				fileInfo.setLocalSubSiteId(subSiteId);
				fileInfo.setLocalBitMask(localBitMask);
				fileInfo.setItemVersion("0");

				// The local file is registered with the download manager and the returned id is
				// stored on the row before it is inserted.
				fileInfo.setDownloadManagerId(DocsUtils.enqueueDownload(filePath, fileSize, name,
						docType, new SharePointHttpConnection(),
						mSource.toString(), fileName));
			}

			if (fileInfo != null) {

				// The row is inserted before createFile runs, because createFile reads it back by
				// id; no listener is given, so nobody is notified when the upload finishes.
				id = sharePointDBHelper.insertItem(fileInfo, ItemType.FILE);
				Logger3.info(TAG, "Add new file item id:" + Long.toString(id));
				String itemId;
				itemId = Long.toString(id);
				createFile(itemId, parentId, rootShareId, null);
			}
		}

		return id;
	}

	@Override
	public void addNewFolder(Bundle bundle) {
		// Unlike addNewFile there is no null check on the bundle itself; a null bundle simply
		// fails this parent lookup and the method returns.
		if (!addParentListAndSiteDetailsToBundle(bundle)) {
			Logger3.warn(TAG, "Parent list/site details not found for the folder, hence not adding it");
			return;
		}
		String listId = bundle.getString("PARENT_LIST_ID");
		String subSiteId = bundle.getString("PARENT_SUB_SITE_ID");
		String parentId = bundle.getString("PARENT_ID");
		String folderName = bundle.getString("FOLDER_NAME");
		String SPRootShareId = bundle.getString("ROOT_PARENT_ID");
		int parentItemTypeCode = bundle.getInt("PARENT_ITEM_TYPE");
		ItemType parentItemType = ItemType.fromOrdinal(parentItemTypeCode);
		// A parent equal to the share id becomes "0", the id used for items directly under the
		// share root.
		if (parentId.equals(SPRootShareId)) {
			parentId = "0";
		}
		SpDirectoryDao newDirDao = null;
		long currentTimeMillis = 0;
		long id = -1l;
		// Without a folder name nothing is inserted or uploaded.
		if (folderName != null) {
			newDirDao = new SpDirectoryDao();
			currentTimeMillis = System.currentTimeMillis();
			newDirDao.setLocalCreatedTime(currentTimeMillis);
			newDirDao.setLocalUpdatedTime(currentTimeMillis);
			newDirDao.setDisplayName(folderName);
			newDirDao.setLocalParentId(parentId);
			newDirDao.setShareId(SPRootShareId);
			newDirDao.setServerId("temp_" + String.valueOf(currentTimeMillis));
			newDirDao.setSource(mSource);
			newDirDao.setParentType(parentItemType);
			newDirDao.setLocalListId(listId);
			newDirDao.setLocalSubSiteId(subSiteId);
		}
		if (newDirDao != null) {
			// The directory row is inserted first, since uploadFolder loads it by id to name the
			// sync operation.
			id = sharePointDBHelper.insertItem(newDirDao, ItemType.DIR);
			Logger3.info(TAG, "Add new file item id:" + Long.toString(id));
			String itemId = Long.toString(id);
			uploadFolder(itemId, parentId, newDirDao.getRootParentId(), null);
		}
	}

	@Override
	public DocsDBItem createLocalFile(DocsDBItem file) {

		SpFileDao newFileDao = new SpFileDao();
		SpFileDao oldFile = (SpFileDao) file;
		DocsSource source = oldFile.getSource();
		String extn = DocsUtils.getFileExtension(oldFile.getName());
		String mimeType = FileExtensions.getMimeType(extn);
		String rootParentId = oldFile.getRootParentId();
		String parentFolderId = oldFile.getParentId();
		long timeStamp = System.currentTimeMillis();
		String displayName = oldFile.getDisplayName();
		// The new name is the old display name plus a suffix label for the extension, then made
		// unique among FILE items in the same parent and share.
		displayName = displayName + DocsUtils.getSuffixLabel(extn, mContext);
		displayName = DocsUtils.getUniqueDocName(displayName, extn, parentFolderId, ItemType.FILE, rootParentId, mContext, source,
				oldFile.getParentType());

		// Each local copy gets its own folder named by the current millis, holding a file named
		// after that folder with the original extension.
		String localFolderName = String.valueOf(System.currentTimeMillis());
		DocsDirectory dir = new DocsDirectory(mContext, "sharepoint");
		File fDir = dir.resolveFile(localFolderName);
		File f = new File(fDir, fDir.getName() + "." + extn);
		EncryptionInfo enInfo = EncryptionUtils.createEncryptionInfo();
		// The file starts empty but encrypted, with fresh encryption info and the key of the
		// item's source.
		EncryptionUtils.createEncryptedFile(f.getAbsolutePath(), EncryptionUtils.getEncryptionKey(source), enInfo);

		newFileDao.setName(displayName + "." + extn);
		newFileDao.setDisplayName(displayName);
		newFileDao.setDocType(extn);
		newFileDao.setMimeType(mimeType);
		newFileDao.setLocalCreatedTime(timeStamp);
		newFileDao.setLocalUpdatedTime(timeStamp);
		newFileDao.setFilePath(f.getAbsolutePath());
		newFileDao.setLocalParentId(parentFolderId);
		newFileDao.setShareId(rootParentId);
		// Marked local with a "temp_" server id and version "0", so updateFileContents returns
		// early for it and deleteDocument only removes it locally.
		newFileDao.setLocal(true);
		newFileDao.setServerId("temp_" + String.valueOf(timeStamp));
		newFileDao.setItemVersion("0");
		newFileDao.setSource(this.mSource);
		newFileDao.setParentType(oldFile.getParentType());
		newFileDao.setLocalListId(oldFile.getLocalListId());
		newFileDao.setLocalSubSiteId(oldFile.getLocalSubSiteId());
		RootShareStore rootShareStore = new RootShareStore(mContext);
		DocsRootShare rootShare = rootShareStore.getRootShareById(rootParentId);
		DocsSource docsSource = DocsUtils.getSourceForShare(rootShare);
		DownloadConnection downloadHandler;
		// The download handler follows the share's source: one type for MEG_INTERNAL_SHARE_POINT,
		// SharePointHttpConnection2 for O365_SHARE_POINT, and SharepointDownloadConnection for any
		// other source.
		if (DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT == docsSource) {
			downloadHandler = new MegInternalShareDownload();
		} else if (DocsConstants.DocsSource.O365_SHARE_POINT == docsSource) {
			downloadHandler = new SharePointHttpConnection2();
		} else {
			downloadHandler = new SharepointDownloadConnection();
		}
		// The download is registered with size 0, since the file was just created empty.
		newFileDao.setDownloadManagerId(DocsUtils.enqueueDownload(f.getAbsolutePath(), 0L,
				displayName, extn, downloadHandler,
				mSource.toString(), newFileDao.getName()));
		newFileDao.setLocalBitMask(oldFile.getLocalBitMask());
		long id = 0;
		// The returned object is the DAO built here; the new row id is only logged.
		id = sharePointDBHelper.insertItem(newFileDao, ItemType.FILE);
		Logger3.info(TAG, "Add new local file item id:" + Long.toString(id));
		return newFileDao;
	}

	@Override
	public boolean deleteDocument(Long id, ItemType type, String serverDeleteUrl, String shareId, SyncCallback listener) {
		// For a synced item, the row is moved under parent "-1" and its old parent is kept in
		// tempParentId while the server delete is pending.
		ContentValues values = new ContentValues();
		values.put("parentFolderId", "-1");
		String name = null;
		Integer iconId = null;
		if (ItemType.FILE == type) {
			SpFileDao fileInfo = (SpFileDao) sharePointDBHelper.getFileDetails(id);
			if (fileInfo == null) {
				Logger3.error(TAG, "Delete document failed for item:" + id + " in share:" + shareId + " as item not found in db");
				return false;
			}
			// Items whose server id is still a temp id never reached the server, so they are
			// removed from the store at once and no sync operation is created.
			if (DocsUtils.isTempFileName(fileInfo.getServerId())) {
				Logger3.info(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
				sharePointDBHelper.deleteFileById(Long.toString(id));
				return true;
			}
			// The row is changed before the sync operation is added, so a later false return
			// leaves it under parent "-1".
			values.put("tempParentId", fileInfo.getParentId());
			sharePointDBHelper.updateItemValues(id.toString(), type, values);
			name = fileInfo.getDisplayName();
			iconId = DocsUtils.getFileIconByName(fileInfo.getName(), fileInfo.isProtected());
		} else {
			// Every type other than FILE is handled as a directory, and shown with the folder
			// icon.
			SpDirectoryDao directoryInfo = (SpDirectoryDao) sharePointDBHelper.getDirectoryDetails(id);
			if (directoryInfo == null) {
				Logger3.error(TAG, "Delete document failed for item:" + id + " in share:" + shareId + " as item not found in db");
				return false;
			}
			if (DocsUtils.isTempFileName(directoryInfo.getServerId())) {
				Logger3.info(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
				sharePointDBHelper.deleteDirectory(Long.toString(id), shareId);
				return true;
			}
			values.put("tempParentId", directoryInfo.getParentId());
			sharePointDBHelper.updateItemValues(id.toString(), ItemType.DIR, values);
			name = directoryInfo.getDisplayName();
			iconId = DocsIcons.ic_folder;
		}

		// The operation carries the item id, the caller's server delete URL and the share id; only
		// a positive operation id is registered and enqueued.
		DeleteOperationInfo opInfo = new DeleteOperationInfo(id.toString(), serverDeleteUrl, shareId);
		SyncManager sm = SyncManager.getInstance();
		ProviderType providerType = DocsUtils.getSyncSource(mSource);
		long syncMngrId = sm.addOperation(new SyncOperation(id.toString(), providerType, type, name, iconId, opInfo));
		Logger3.info(TAG, "Enqueue delete document sync operation id:" + syncMngrId + " for item:" + id + " name: " + name);

		if (syncMngrId > 0) {
			sm.registerListener(syncMngrId, listener);
			sm.enqueueOperation(syncMngrId);
			return true;
		}

		return false;
	}

	/**
	 * Create a download operation and add it to the DownloadManager.
	 * 
	 * @param downloadId
	 *            : The id of the item to be downloaded.
	 * @param rootShareId
	 *            : The share id of the root share.
	 * @param showInUi
	 *            : boolean describing whether the download should be shown in
	 *            the UI. True if download should be shown in UI.
	 * @param listener
	 *            : Receives the events of the download operation.
	 */
	@Override
	public void downloadDocument(String downloadId, String rootShareId, boolean showInUi, DownloadObserver listener) {
		DocsDirectory dir = new DocsDirectory(mContext, "sharepoint");
		SpFileDao fileDao = (SpFileDao) sharePointDBHelper.getFileDetails(Long.valueOf(downloadId));
		if (fileDao == null) {
			Logger3.error(TAG, "Download document failed for item:", downloadId, " in share:", rootShareId, " as item not found in db");
			return;
		}
		// Both the folder and the file name are random UUIDs, for example <uuid1>/<uuid2>.pdf, so
		// repeated downloads of one item never share a path.
		File f = dir.resolveFile(UUID.randomUUID().toString());
		String extn = DocsUtils.getFileExtension(fileDao.getName());
		String name = UUID.randomUUID().toString() + "." + extn;
		File downloadFile = new File(f, name);

		DownloadManager downloadManager = DownloadManager.getInstance();
		SharePointHttpConnection httpExecutor = new SharePointHttpConnection(rootShareId);
		// The protected and hidden flags of the row are combined into the download options.
		int downloadOptions = DocsUtils.combineFlags(fileDao.isProtected(), fileDao.isHidden());
		long downloadManagerId = downloadManager.startUrlDownload(fileDao.getUrl(), downloadFile.getAbsolutePath(),
				fileDao.getDisplayName(), true, showInUi, false, true, DOWNLOAD_MANAGER_TAG, httpExecutor, downloadId, false,
				fileDao.getSizeInBytes(), fileDao.getName(), downloadOptions);

		// save attributes of the download to the database
		ContentValues values = new ContentValues();
		values.put("_downloadMgrID", downloadManagerId);
		values.put("_reportingActionTime", System.currentTimeMillis());
		values.put("_localFilePath", downloadFile.getAbsolutePath());
		sharePointDBHelper.updateItemValues(downloadId, ItemType.FILE, values);

		// The listener is attached before retryDownload starts the transfer, so it is already
		// registered when the transfer begins.
		downloadManager.addListener(downloadManagerId, listener);
		Logger3.info(TAG, "Enqueue download id:" + downloadManagerId + " for item: " + downloadId + " server id: " + fileDao.getServerId() + " name: "
				+ downloadFile.getName());
		downloadManager.retryDownload(downloadManagerId);
	}

	/**
	 * Fetch sub-sites, lists or files/folders of the given item from the
	 * server and populate them in the database.
	 * 
	 * @param folderId
	 *            - id of the folder/site.
	 * @param shareId
	 *            - id of the root share.
	 * @return - bundle with Request status (success or failure) and response
	 *         code.
	 */
	@Override
	public Bundle fetchContent(String folderId, ItemType itemType, String shareId, boolean isSubSite) {
		Bundle bundle = new Bundle();
		// A subsite request is always handled as a site root, whatever item type was passed.
		if (isSubSite) {
			itemType = ItemType.ROOT_SITE;
		}
		RESPONSE_CODE code = DocsConstants.RESPONSE_CODE.OK;
		OperationStatus status = DocsConstants.OperationStatus.SUCCESS;
		bundle.putString("REQUEST_TYPE", DocsTask.FETCH_CONTENT.toString());
		RootShareStore storage = new RootShareStore(mContext);
		DocsRootShare rootShare = storage.getRootShareById(shareId);

		CredentialsDao credentialsDb = CredentialsDao.getInstance();
		String credentialsString = credentialsDb.getCredentials(DocsUtils.getSourceForShare(rootShare), shareId);
		// With no stored credentials the result is FAILED with UNAUTHORIZED_REMOVE, and no request
		// is made.
		if (TextUtils.isEmpty(credentialsString)) {
			Logger3.warn(TAG, "Credentials not present for this site, hence going back to main docs screen");
			bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
			bundle.putInt("RESPONSE_CODE", DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE.ordinal());
			return bundle;
		}

		SPCredentials credentials = new SPCredentials(credentialsString);

		try {

			// Share root with no folder, or SITE: read subsites and lists. LIST, DIR, or share
			// root with a folder: read files and folders. For any other type no flag is set, no
			// request is made and the call reports success.
			boolean fetchSubsite = ((ItemType.ROOT_SITE == itemType && TextUtils.isEmpty(rootShare.getFolder())) || (ItemType.SITE == itemType));
			boolean fetchLists = ((ItemType.ROOT_SITE == itemType && TextUtils.isEmpty(rootShare.getFolder())) ||

			(ItemType.SITE == itemType));
			boolean fetchFilesAndFolders = ((ItemType.LIST == itemType || ItemType.DIR == itemType) || (ItemType.ROOT_SITE == itemType && !TextUtils.isEmpty(rootShare
					.getFolder())));
			String listId = null;
			String directoryPath = "";
			String listName = "";
			String folderUrl = "";

			// The share root is stored as parent "0", so its id is replaced before it is used as a
			// parent id.
			if (folderId.equals(shareId)) {
				folderId = "0";
			}

			// The same token is reused for every request below; a token failure of type
			// AuthenticatorNotInstalledException leads to the re-authentication branch.
			String accessToken = SPConnectionUtils.getToken(rootShare.getCloudSourceClientId(), credentials.getUsername(), credentials.getResource());

			if (fetchSubsite) {
				String siteUrl = rootShare.getUrl();
				// A SITE request uses its stored subsite URL; if that row is missing, the share
				// URL is used instead.
				if (ItemType.SITE == itemType) {
					SpSubSiteDao subSiteDao = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(folderId), ItemType.SITE, rootShare.getRecId());
					if (subSiteDao != null) {
						siteUrl = subSiteDao.getUrl();
					}
				}
				fetchAndSaveSubSites(rootShare, siteUrl, credentials, itemType, folderId, accessToken);
				ContentValues values = new ContentValues();
				values.put("lastSyncedTime", SystemClock.elapsedRealtime());
			}
			if (fetchLists) {
				String siteUrl = rootShare.getUrl();
				if (ItemType.SITE == itemType) {
					SpSubSiteDao subSiteDao = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(folderId), ItemType.SITE, rootShare.getRecId());
					if (subSiteDao != null) {
						siteUrl = subSiteDao.getUrl();
					}
				}
				fetchAndSaveLists(rootShare, siteUrl, itemType, folderId, accessToken);
			}
			if (fetchFilesAndFolders) {
				String siteUrl = rootShare.getUrl();

				if (ItemType.LIST == itemType)

				{
					listName = "";
					directoryPath = "";
					listId = folderId;
				} else if (ItemType.DIR == itemType) {
					listName = "";
					directoryPath = "";
					// A directory that addParentListAndSiteDetailsToBundle placed under the share
					// root has list id "0", so no list row is looked up and the list name comes
					// from the share's extra data.
					SpFileItemDao itemInfo = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(folderId), itemType, rootShare.getRecId());
					listId = itemInfo.getLocalListId();
					if ("0".equals(listId)) {
						listId = null;
						listName = rootShare.getDataExtra();
					}
					folderUrl = itemInfo.getUrl();
					// Stored folder URLs contain "_api/web/" followed by the server-relative path,
					// so the text after the first "web/" becomes the folder path, for example
					// "sites/team/Documents/Reports".
					directoryPath = folderUrl.substring(folderUrl.indexOf("web/") + 4);
				} else if (ItemType.ROOT_SITE == itemType) {
					listName = "";
					directoryPath = "";
					String folderPath = rootShare.getFolder();
					if (folderPath != null) {
						// "/Docs/Reports" splits into 3 parts and is read as a folder path
						// "Docs/Reports"; "/Docs" splits into 2 and is read as list "Docs"; "/" or
						// "Docs" give fewer than 2 parts and fail with BAD_REQUEST.
						String[] splitList = folderPath.split("/");
						if ((splitList != null) && (splitList.length >= 3)) {
							folderUrl = DocsUtils.normalizeUrl(rootShare.getUrl() + rootShare.getFolder());
							listName = "";
							directoryPath = folderPath.substring(1);
						}

						else if ((splitList != null) && (splitList.length == 2)) {
							// A list chosen by name has no local list row, so listId stays null
							// and the folder rows get "0" for their list and subsite ids.
							listId = null;
							listName = splitList[1];
						}

						else {
							String logString = "Folder path non empty but does not contain a valid list, its directly pointing to a site , hence there won't be files/folders for item with id : ";
							Logger3.warn(TAG, logString, folderId);
							bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
							bundle.putInt("RESPONSE_CODE", RESPONSE_CODE.BAD_REQUEST.ordinal());
							return bundle;
						}
					}
				}

				SpNewListDao spList = null;
				// For a known list, the site URL becomes its parent subsite's URL when that row
				// exists, and a list id with no row ends the call with BAD_REQUEST.
				if (listId != null) {
					spList = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(listId), ItemType.LIST, rootShare.getRecId());
					if (spList == null) {
						String logString = "No parent list found for fetching details for item : ";
						Logger3.warn(TAG, logString, itemType.name(), " with id : ", folderId);
						bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
						bundle.putInt("RESPONSE_CODE", RESPONSE_CODE.BAD_REQUEST.ordinal());
						return bundle;
					}

					SpSubSiteDao subSite = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(spList.getParentId()), ItemType.SITE, shareId);
					if (subSite != null) {
						siteUrl = subSite.getUrl();
					}

					// The list name is the last "/" segment of the list's server id; a server id
					// ending in "/Tasks" gives "Tasks".
					listName = spList.getServerId().substring(spList.getServerId().lastIndexOf("/") + 1);
				}

				String itemsdetails[] = { siteUrl + " " + listName + " " + folderUrl };
				Logger3.debug(TAG, itemsdetails);
				fetchAndSaveFilesAndFolders(rootShare, listName, itemType, folderId, spList, siteUrl, directoryPath, accessToken);
			}

			// The fetch helpers pass their errors on, so this runs only when every fetch succeeded.
			updateLastSyncedTime(itemType, folderId, shareId);
			bundle.putInt("REQUEST_STATUS", status.ordinal());
			bundle.putInt("RESPONSE_CODE", code.ordinal());

		} catch (ReauthenticationRequired e) {
			Logger3.warn(TAG, "Re-authentication required, hence going back to main docs screen and user will prompt with the login screen");
			// A refused token and a missing authenticator both delete the stored credentials, so
			// the next fetchContent returns UNAUTHORIZED_REMOVE until the user signs in again.
			credentialsDb.deleteEntry(DocsUtils.getSourceForShare(rootShare), shareId);
			
			bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
			bundle.putInt("RESPONSE_CODE", RESPONSE_CODE.REAUTEHNTICATION_REQUIRED.ordinal());
		} catch (AuthenticatorNotInstalledException e) {
			Logger3.warn(TAG, "Re-authentication required, hence going back to main docs screen and user will prompt with the login screen");
			credentialsDb.deleteEntry(DocsUtils.getSourceForShare(rootShare), shareId);
			
			bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
			bundle.putInt("RESPONSE_CODE", RESPONSE_CODE.REAUTEHNTICATION_REQUIRED.ordinal());
		}
		catch (Exception e) {
			// Any other failure, including the non-200 responses of the fetchers, reports FAILED,
			// while RESPONSE_CODE keeps the ordinal of OK because code is never changed.
			Logger3.logException(TAG, e);
			bundle.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
			bundle.putInt("RESPONSE_CODE", code.ordinal());
		}

		return bundle;
	}

	/**
	 * Turns each time value of the form "yyyy-MM-ddTHH:mm:ssZ" into "yyyy-MM-dd HH:mm:ss" by
	 * replacing T with a space and dropping Z, so it matches the second parsing pattern; a null
	 * created or modified value throws here.
	 */
	public void formatTime(RestSPList spList) {
		spList.setCreated(spList.getCreated().replace("T", " "));
		spList.setCreated(spList.getCreated().replace("Z", ""));
		spList.setLastItemModifiedDate(spList.getLastItemModifiedDate().replace("T", " "));
		spList.setLastItemModifiedDate(spList.getLastItemModifiedDate().replace("Z", ""));
	}

	@Override
	public String getDirectoryForSource() {
		return "sharepoint";
	}

	/**
	 * Each call returns a new DefaultJsonPojofier, so no parser state is shared between responses.
	 */
	public JsonPojofier getJsonPojofier() {
		return new DefaultJsonPojofier();
	}

	@Override
	public boolean moveDocument(Long id, ItemType itemType, Long destId, String sourceParentId, String rootShareId, SyncCallback listener, ItemType destinationType) {
		// The destination is resolved by name first; getDestinationName returns the root-folder
		// string for ROOT_SITE and SOURCE, so moves to the share root are never refused for lack
		// of a row.
		DocsDBItem docItem = sharePointDBHelper.findItem(id, itemType, rootShareId);
		String destinationFolder = getDestinationName(destId, destinationType, rootShareId);

		if (docItem == null || destinationFolder == null) {
			Logger3.error(TAG, "Move document failed for item:" + id + " in share:" + rootShareId + " as item not found in db");
			return false;
		}

		DocumentChangeParams moveInfo = new DocumentChangeParams(Long.toString(id), sourceParentId, Long.toString(destId), rootShareId, docItem.getName(),
				destinationFolder, OperationType.MOVE, docItem.getParentType());
		String name = docItem.getDisplayName();
		int fileIcon = DocsUtils.getItemIconResId(docItem);
		SyncManager sm = SyncManager.getInstance();
		ProviderType providerType = DocsUtils.getSyncSource(mSource);
		long syncMngId = sm.addOperation(new SyncOperation(Long.toString(id), providerType, itemType, name, fileIcon, moveInfo));
		Logger3.info(TAG, "Enqueue move document sync operation id:" + syncMngId + " for item:" + id + " name: " + docItem.getName());
		// The local row is changed only after a positive operation id is returned; otherwise
		// nothing is written and false is returned.
		if (syncMngId > 0) {
			ContentValues values = new ContentValues();
			values.put("_syncMgrID", syncMngId);
			String docType = DocsUtils.getFileExtension(docItem.getName());
			// The display name is made unique among items of the same type in the destination, so
			// a move never leaves two equal names side by side.
			String updatedDisplayName = DocsUtils.getUniqueDocName(docItem.getDisplayName(), docType, destId.toString(), itemType, docItem.getRootParentId(), mContext, mSource,
					destinationType);
			if (itemType == ItemType.FILE) {
				values.put("_displayName", updatedDisplayName);
				// For files the file name is rebuilt from the new display name: "Report" with
				// extension "pdf" gives "Report.pdf", and an empty extension gives "Report".
				values.put("_fileName", TextUtils.isEmpty(docType) ? updatedDisplayName : updatedDisplayName + "." + docType);
				values.put("tempParentId", docItem.getParentId());
				values.put("parentType", destinationType.ordinal());
			} else {
				values.put("_displayName", updatedDisplayName);
				values.put("tempParentId", docItem.getParentId());
				values.put("parentType", destinationType.ordinal());

			}
			// Setting parentFolderId to the destination shows the item there at once, while
			// tempParentId keeps the old parent.
			values.put("parentFolderId", destId);
			values.put("localUpdatedAt", System.currentTimeMillis());
			sharePointDBHelper.updateItemValues(docItem.getItemId(), itemType, values);
			sm.registerListener(syncMngId, listener);
			sm.enqueueOperation(syncMngId);
			return true;
		}
		Logger3.error(TAG, "Move document failed for item:" + id + " in share:" + rootShareId + " as item not found in db");
		return false;
	}

	/**
	 * Checks whether sync to server should be done depending on whether the
	 * sync timer has expired.
	 * 
	 * @param id
	 *            : The id of the item that was selected by the user.
	 * @param type
	 *            : The type of the item that was selected by the user.
	 * @param rootShareId
	 *            : The id of root share to which the item belongs.
	 * @param isShareLevel
	 *            : Boolean specifying whether the item is the top level share.
	 * @param ignoreDelay
	 *            : Boolean to ignore the delay period which prevents too many
	 *            syncs in a short time.
	 * @return boolean specifying whether a sync should be made.
	 */
	@Override
	public boolean shouldMakeRequest(String id, ItemType type, String rootShareId, boolean isShareLevel, boolean ignoreDelay, DocsSource source) {
		// A forced refresh skips every timer check.
		if (ignoreDelay) {
			return true;
		}

		/* fetch last synced time */
		if (isShareLevel) {
			// For the share level, the share's last-synced time decides; if the share is not
			// found, no request is made.
			RootShareStore storage = new RootShareStore(mContext);
			DocsRootShare docRootShare = storage.getRootShareById(rootShareId);
			if (docRootShare != null) {
				return hasSyncTimeExpired(docRootShare.getLastSyncedTime());
			} else {
				// Below share level, only SITE, LIST and DIR rows have a timer; a missing row or
				// any other type falls through and allows the request.
				return false;
			}

		} else {
			if (ItemType.SITE == type) {
				SpSubSiteDao subSite = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(id), type, rootShareId);
				if (subSite != null) {
					return hasSyncTimeExpired(subSite.getLastSyncedTime());
				}

			} else if (ItemType.LIST == type) {
				SpNewListDao spItem = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(id), type, rootShareId);
				if (spItem != null) {
					return hasSyncTimeExpired(spItem.getLastSyncedTime());
				}
			} else if (ItemType.DIR == type) {
				SpDirectoryDao spItem = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(id), type, rootShareId);
				if (spItem != null) {
					return hasSyncTimeExpired(spItem.getLastSyncedTime());
				}
			}
		}
		return true;
	}

	/**
	 * Enqueue an update of the name of the document with given id on the
	 * server.
	 * 
	 * @param id
	 *            of the document
	 * @param newDocName
	 *            of the document
	 * @param rootShareId
	 *            of the document
	 * @return true if the update was enqueued
	 */
	@Override
	public boolean updateDocument(Long id, ItemType type, String newDocName, String url, String rootShareId, SyncCallback listener) {
		DocsDBItem docItem = sharePointDBHelper.findItem(id, type, rootShareId);
		if (docItem == null) {
			Logger3.error(TAG, "Update document failed for item:" + id + " in share:" + rootShareId + " as item not found in db");
			return false;
		}
		int fileIcon = DocsUtils.getItemIconResId(docItem);
		// The same URL is passed as both source and target, with the new name and the current
		// name, and no local field other than _syncMgrID is changed here.
		DocumentChangeParams operationInfo = new DocumentChangeParams(Long.toString(id), url, url, rootShareId, newDocName, docItem.getName(), OperationType.UPDATE, docItem.getParentType());
		SyncManager sm = SyncManager.getInstance();
		ProviderType providerType = DocsUtils.getSyncSource(mSource);
		long syncMngId = sm.addOperation(new SyncOperation(Long.toString(id), providerType, type, docItem.getDisplayName(), fileIcon, operationInfo));
		Logger3.info(TAG, "Enqueue update document sync operation id:" + syncMngId + " for item:" + id + " name: " + docItem.getName());

		// As in the other enqueue paths, only a positive operation id is saved on the row,
		// registered and enqueued.
		if (syncMngId > 0) {
			ContentValues values = new ContentValues();
			values.put("_syncMgrID", syncMngId);
			sharePointDBHelper.updateItemValues(docItem.getItemId(), type, values);
			sm.registerListener(syncMngId, listener);
			sm.enqueueOperation(syncMngId);
			return true;
		}
		Logger3.error(TAG, "Update document failed for item:" + id + " in share:" + rootShareId + " as item not found in db");
		return false;
	}

	/**
	 * Enqueues an upload of the updated contents of the file with given id to
	 * the server
	 * 
	 * @param id
	 *            of the document
	 * @param path
	 *            of the original file
	 * @param rootShareId
	 *            of the document
	 * @return true if the upload has been enqueued or the file exists only
	 *         locally
	 */
	@Override
	public boolean updateFileContents(Long id, String path, String rootShareId, SyncCallback listener) {
		if (path != null) {
			path.equals(rootShareId);
		}
		// Returns false only when the row is missing or the operation cannot be added; the path
		// argument is not used to pick the file.
		SpFileDao fileDao = (SpFileDao) sharePointDBHelper.getFileDetails(id);
		if (fileDao == null) {
			return false;
		}

		// file hasn't been created on the server yet so no update required
		if (fileDao.isLocal()) {
			return true;
		}
		// Same upload operation as for a new file, but with the row's own parent id instead of a
		// parent id passed by the caller.
		Integer fileIcon = DocsUtils.getFileIconByName(fileDao.getName(), fileDao.isProtected());
		FileUploadInfo uploadInfo = new FileUploadInfo(fileDao.getDisplayName(), fileDao.getName(), fileDao.getParentId(), rootShareId);
		SyncManager sm = SyncManager.getInstance();
		ProviderType providerType = DocsUtils.getSyncSource(mSource);
		long syncMngId = sm.addOperation(new SyncOperation(Long.toString(id), providerType, ItemType.FILE, fileDao.getDisplayName(), fileIcon, uploadInfo));
		Logger3.info(TAG, "Enqueue update document contents sync operation id:" + syncMngId + " for item:" + id + " name: " + fileDao.getName());

		if (syncMngId > 0) {
			ContentValues values = new ContentValues();
			values.put("_syncMgrID", syncMngId);
			sharePointDBHelper.updateItemValues(Long.toString(id), ItemType.FILE, values);
			sm.registerListener(syncMngId, listener);
			sm.enqueueOperation(syncMngId);
			return true;
		}
		return false;
	}

	/**
	 * Upload the file with given itemid to server with callback
	 */
	@Override
	public boolean uploadFile(String itemId, String localParentId, String rootShareId, TransferListener listener) {
		// The listener is cast to SyncCallback, so it must implement that interface or be null, or
		// the cast throws ClassCastException.
		return createFile(itemId, localParentId, rootShareId, (SyncCallback) listener);
	}

	/**
	 * Upload folder
	 */
	public boolean uploadFolder(String itemId, String localParentId, String rootShareId, SyncCallback listener) {
		// The directory row must already exist; addNewFolder inserts it just before calling here.
		SpItemDao dbFileInfo = (SpDirectoryDao) sharePointDBHelper.getDirectoryDetails(Long.parseLong(itemId));
		if (dbFileInfo != null) {
			int folderIcon = DocsIcons.ic_folder;
			// The folder's upload details are its name, the local parent id and the share id,
			// packed into an Account object.
			Account curlInfo = new Account(dbFileInfo.getName(), localParentId, rootShareId);
			SyncManager sm = SyncManager.getInstance();
			ProviderType providerType = DocsUtils.getSyncSource(mSource);
			long syncMgrId = sm.addOperation(new SyncOperation(itemId, providerType, ItemType.DIR, dbFileInfo.getName(), folderIcon, curlInfo));
			Logger3.info(TAG, "Enqueue upload folder sync operation id:" + syncMgrId + " for item:" + itemId + " name: " + dbFileInfo.getName());
			// A zero or negative operation id returns false and leaves the row without a
			// _syncMgrID.
			if (syncMgrId > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrId);
				sharePointDBHelper.updateItemValues(itemId, ItemType.DIR, values);
				sm.registerListener(syncMgrId, listener);
				sm.enqueueOperation(syncMgrId);
				return true;
			}
			return false;
		} else {
			Logger3.error(TAG, "Upload folder failed for item:" + itemId + " in share:" + rootShareId + " as item not found in db");
			return false;
		}
	}

}
