/*
 * Keeps a local SharePoint cache, held in a content provider, in step with SOAP responses. Each
 * public fetch first loads the stored site row, and the list or folder row where needed. It then
 * points the shared lists or webs service at that site's URL with SOAP version 110 and the
 * caller's credentials, and calls the backend. The result is filtered through the access manager's
 * policy and diffed against local rows. Updates and deletes go in one applyBatch; inserts are
 * applied in chunks of ten by applyDBBatchOpInParts. getListItemDocument queues a file download
 * and records its id on the item row, while wipeData and deleteSiteData clear cached rows.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.downloads.SharepointRoverDownloadConnection;
import com.zalrenex.maas360.android.control.docstore.exceptions.DeviceNotApprovedException;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.sharepoint.access.SpAccessManager;
import com.zalrenex.maas360.android.control.docstore.sharepoint.access.SpMaaSConfig;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.ResourceForbiddenException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.ListsSoapService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.WebsSoapService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.ListsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs.WebsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Performs data fetching operations on sharepoint soap service. Returns data
 * after inserting the fetched data into the sharepoint datastore.
 */
public class SpSoapServiceProcessor {

	/**
	 * Label passed to DownloadManager.addDownload for every download queued by
	 * getListItemDocument.
	 */
	private static final String DOWNLOAD_MANAGER_TAG = "SpSoapServiceProcessor";
	private static final String TAG = SpSoapServiceProcessor.class
			.getSimpleName();

	/**
	 * All cache reads and writes go through this resolver; each applyBatch call names the provider
	 * authority as a string literal.
	 */
	private ContentResolver contentResolver = null;
	/**
	 * Both services are stateful: setSite, setSoapVersion and setUserCredentials are called on
	 * them before each backend call, so every call on one processor reconfigures the same objects.
	 */
	private ListsSoapService listSoapService = null;
	private WebsSoapService websSoapService = null;
	/**
	 * load is called only in the constructors, so the policy used by the prune methods is the one
	 * read when the processor was built.
	 */
	private SpAccessManager accessManager = null;

	/**
	 * Upper bound on operations per applyBatch call in applyDBBatchOpInParts.
	 */
	private static final int INSERT_OP_BATCH_SIZE = 10;

	public SpSoapServiceProcessor(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
		this.listSoapService = new ListsSoapServiceImpl();
		this.websSoapService = new WebsSoapServiceImpl();
		this.accessManager = new SpAccessManager();
		this.accessManager.load(this.contentResolver);
	}

	/**
	 * Uses the supplied service implementations instead of creating default ones; the access
	 * manager is still built and loaded from the resolver.
	 */
	public SpSoapServiceProcessor(ContentResolver contentResolver,
			ListsSoapService listsService, WebsSoapService webSoapService) {
		super();
		this.contentResolver = contentResolver;
		this.listSoapService = listsService;
		this.websSoapService = webSoapService;
		this.accessManager = new SpAccessManager();
		this.accessManager.load(this.contentResolver);
	}

	/**
	 * Fetches subsites and lists for the given site
	 * 
	 * @throws AuthorizationException
	 * @throws NetworkCommunicationException
	 * @throws ResourceForbiddenException
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws RemoteException
	 * @throws DeviceNotApprovedException
	 * @throws OperationApplicationException
	 */
	public SitesAndListsHolder getSubsitesAndLists(SPCredentials creds,
			String id, String siteID) throws AuthorizationException,
			DeviceNotApprovedException, NetworkCommunicationException,
			ResourceForbiddenException, XmlPullParserException, IOException,
			RemoteException, OperationApplicationException {

		// Here id is the local _id of the site row; siteID is used only to look up the list access
		// policy in getLists.
		String selection = "_id=?";

		String[] selectionArgs = { id };

		String[] projection = SpSiteDao.PROJECTION;

		Cursor cursor = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI, projection,
				selection, selectionArgs, null);
		SpSiteDao rootSpSiteDao = null;
		try {
			// A missing site row raises IllegalArgumentException, which is unchecked and not part
			// of the throws clause.
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local site url in db");
			}
			cursor.moveToFirst();
			rootSpSiteDao = SpSiteDao.loadFromCursor(cursor);
		} finally {
			cursor.close();
		}

		// The approval check runs only for a gateway access code that is non-null, not "0" and not
		// empty; with code "0" the device is never queried. An unapproved device has the cached
		// subsites and lists of this site deleted before the exception is thrown.
		if (creds.getGatewayAccessCode() != null
				&& !"0".equalsIgnoreCase(creds.getGatewayAccessCode())
				&& !"".equalsIgnoreCase(creds.getGatewayAccessCode())
				&& !RoverServiceImpl.getInstance().isDeviceApproved(
						creds.getGatewayAccessCode())) {
			// Device is not approved, deleting webs and lists from local cache.
			deleteSiteData(rootSpSiteDao.getLocalId());
			throw new DeviceNotApprovedException();
		}
		SitesAndListsHolder holder = new SitesAndListsHolder();

		// A site with no accessible paths configured gets its subsites fetched and reconciled. A
		// site restricted by paths has its cached subsites removed instead, and holder.spWebs is
		// left unset.
		if ((rootSpSiteDao != null)
				&& ((rootSpSiteDao.getAccessiblePaths() == null) || (TextUtils
						.isEmpty(rootSpSiteDao.getAccessiblePaths())))) {
			List<SpSite> webs = getWebs(rootSpSiteDao, creds);
			holder.spWebs = webs;
		} else {
			deleteAllSubSites(rootSpSiteDao);
		}
		// Lists are fetched and reconciled in both branches.
		List<SpList> lists = getLists(rootSpSiteDao, creds, siteID);
		holder.spLists = lists;
		Maas360Logger.d(TAG, "list and site holder : " + holder);
		return holder;
	}

	private List<SpList> getLists(SpSiteDao rootSpSiteDao,
			SPCredentials creds, String siteid)
			throws NetworkCommunicationException, ResourceForbiddenException,
			XmlPullParserException, IOException, XmlPullParserException,
			RemoteException, OperationApplicationException {
		// The service must point at this site before getListCollection, because it is shared with
		// the other methods.
		listSoapService.setSite(rootSpSiteDao.getUrl());
		listSoapService.setSoapVersion(110);
		listSoapService.setUserCredentials(creds);

		// Go to back end
		List<SpList> lists = listSoapService.getListCollection();
		// Pruning happens before the diff, so the reconcile below and the returned value see only
		// the lists that the policy allows.
		lists = pruneInComplianceWithAccessPolicy(siteid, lists);

		// Now get info from db to reconcile
		ArrayList<SpListDao> localLists = new ArrayList<SpListDao>();

		// Loads every cached list under this site; these rows are the local side of the diff.
		Cursor cursor = (contentResolver.query(
				SpDatastoreContract.SpSites.contentUriForLists(rootSpSiteDao.getLocalId()),
				SpListDao.PROJECTION, null, null, null));
		try {
			while (cursor.moveToNext()) {
				SpListDao splist = SpListDao.loadFromCursor(cursor);
				localLists.add(splist);
			}
		} finally {
			cursor.close();
		}

		// Updates and deletes are gathered for one atomic applyBatch, while inserts are kept apart
		// so they can be chunked.
		ArrayList<ContentProviderOperation> listUpdateDelOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> listInsertOps = new ArrayList<ContentProviderOperation>();

		// For Insert
		List<SpList> listToInsert = LocalToNetworkDiffer.diffListsForInserts(
				localLists, lists);
		Maas360Logger.i(TAG, "inserting " + listToInsert.size()
				+ " new lists for sharepoint");

		// New lists are inserted through the site's lists URI, keyed by the site's local id.
		for (SpList list : listToInsert) {
			ContentValues values = ContentValuesFactory.contentValuesFor(list);
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(SpDatastoreContract.SpSites.contentUriForLists(rootSpSiteDao
							.getLocalId()));
			builder.withValues(values);
			listInsertOps.add(builder.build());
		}

		// For Update
		Map<SpListDao, SpList> itemsToUpdate = LocalToNetworkDiffer
				.diffListsForUpdates(localLists, lists);
		Maas360Logger.i(TAG, "updating " + itemsToUpdate.size()
				+ " lists for sharepoint");
		if (!itemsToUpdate.isEmpty()) {
			// Each update is addressed by the local row id, with the values taken from the
			// matching network list.
			for (SpListDao localDao : itemsToUpdate.keySet()) {
				ContentValues values = ContentValuesFactory
						.contentValuesFor(itemsToUpdate.get(localDao));
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(SpDatastoreContract.SpLists.contentUriFor(localDao.getLocalId()));
				builder.withValues(values);
				listUpdateDelOps.add(builder.build());
			}
		}

		// For Delete
		List<SpListDao> itemsToDelete = LocalToNetworkDiffer
				.diffListsForDeletes(localLists, lists);
		Maas360Logger.i(TAG, "deleting " + itemsToDelete.size()
				+ " lists for sharepoint");
		if (!itemsToDelete.isEmpty()) {
			for (SpListDao localDao : itemsToDelete) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(SpDatastoreContract.SpLists.contentUriFor(localDao.getLocalId()));
				listUpdateDelOps.add(builder.build());
			}
		}

		// The update and delete batch runs before the inserts. If it throws, the exception
		// propagates and no inserts are applied, whereas insert failures are only logged inside
		// applyDBBatchOpInParts.
		if (!listUpdateDelOps.isEmpty()) {
			contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
					listUpdateDelOps);
		}

		if (!listInsertOps.isEmpty()) {
			applyDBBatchOpInParts(listInsertOps);
		}
		Maas360Logger.d(TAG, "lists: " + lists);
		// Returns the pruned network lists, not the rows read back from the database.
		return lists;
	}

	/**
	 * Removes the lists that are not specified in the access policy as coming
	 * within the sharepoint access policy
	 */
	private List<SpList> pruneInComplianceWithAccessPolicy(String siteid,
			List<SpList> lists) {
		// A null or empty policy set means no restriction, so every list is kept. Otherwise lists
		// are kept by exact title match: a set of {"Docs"} keeps a list titled "Docs" but drops
		// one titled "docs".
		List<SpList> toRet;
		Set<String> listSet = accessManager.accessibleListsForSite(siteid);
		if ((listSet == null) || listSet.isEmpty()) {
			toRet = lists;
		} else {
			toRet = new ArrayList<SpList>();
			for (SpList list : lists) {
				if (listSet.contains(list.getTitle())) {
					toRet.add(list);
				}
			}
		}
		return toRet;
	}

	/**
	 * Removes each cached subsite row of the site by its own id, all in one batch; when there are
	 * no subsites, no batch is sent.
	 */
	private void deleteAllSubSites(SpSiteDao rootSpSiteDao)
			throws RemoteException, OperationApplicationException {
		// First get from db
		List<SpSiteDao> localSites = new ArrayList<SpSiteDao>();
		Cursor cursor = (contentResolver.query(
				SpDatastoreContract.SpSites.contentUriForSubsites(rootSpSiteDao.getLocalId()),
				SpSiteDao.PROJECTION, null, null, null));
		try {
			while (cursor.moveToNext()) {
				SpSiteDao spsite = SpSiteDao.loadFromCursor(cursor);
				localSites.add(spsite);
			}
		} finally {
			cursor.close();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (!localSites.isEmpty()) {
			for (SpSiteDao localDao : localSites) {
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(SpDatastoreContract.SpSites
						.contentUriFor(localDao.getLocalId()));
				ops.add(builder.build());
			}
		}
		if (!ops.isEmpty()) {
			contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", ops);
		}
	}

	/**
	 * Follows the same fetch, diff and apply sequence as getLists, but for subsites under the root
	 * site's subsites URI, with no policy pruning.
	 */
	private List<SpSite> getWebs(SpSiteDao rootSpSiteDao,
			SPCredentials creds) throws NetworkCommunicationException,
			ResourceForbiddenException, XmlPullParserException, IOException,
			XmlPullParserException, RemoteException,
			OperationApplicationException {

		websSoapService.setSite(rootSpSiteDao.getUrl());
		websSoapService.setSoapVersion(110);
		websSoapService.setUserCredentials(creds);

		// Go to back end
		List<SpSite> webs = websSoapService.getWebCollection();

		// Get all from local db.
		List<SpSiteDao> localSites = new ArrayList<SpSiteDao>();
		Cursor cursor = contentResolver.query(
				SpDatastoreContract.SpSites.contentUriForSubsites(rootSpSiteDao.getLocalId()),
				SpSiteDao.PROJECTION, null, null, null);

		try {
			while (cursor.moveToNext()) {
				SpSiteDao spsite = SpSiteDao.loadFromCursor(cursor);
				localSites.add(spsite);
			}
		} finally {
			cursor.close();
		}

		ArrayList<ContentProviderOperation> updateDelOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> insertOps = new ArrayList<ContentProviderOperation>();

		// For Insert
		List<SpSite> itemsToInsert = LocalToNetworkDiffer
				.diffSitesForInserts(localSites, webs);
		Maas360Logger.i(TAG, "inserting " + itemsToInsert.size()
				+ " new sites for sharepoint");
		for (SpSite site : itemsToInsert) {
			ContentValues values = ContentValuesFactory.contentValuesFor(site);
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(SpDatastoreContract.SpSites.contentUriForSubsites(rootSpSiteDao
							.getLocalId()));
			builder.withValues(values);
			insertOps.add(builder.build());
		}

		// For Update
		Map<SpSiteDao, SpSite> itemsToUpdate = LocalToNetworkDiffer
				.diffSitesForUpdates(localSites, webs);
		Maas360Logger.i(TAG, "updating " + itemsToUpdate.size()
				+ " sites for sharepoint");
		if (!itemsToUpdate.isEmpty()) {
			for (SpSiteDao localDao : itemsToUpdate.keySet()) {
				ContentValues values = ContentValuesFactory
						.contentValuesFor(itemsToUpdate.get(localDao));
				// The siteid key is dropped from update values so an existing row keeps its stored
				// siteid; inserts still write it.
				values.remove("siteid");
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(SpDatastoreContract.SpSites.contentUriFor(localDao.getLocalId()));
				builder.withValues(values);
				updateDelOps.add(builder.build());
			}
		}

		// For Delete
		List<SpSiteDao> itemsToDelete = LocalToNetworkDiffer
				.diffSitesForDeletes(localSites, webs);
		Maas360Logger.i(TAG, "deleting " + itemsToDelete.size()
				+ " sites for sharepoint");
		if (!itemsToDelete.isEmpty()) {
			for (SpSiteDao localDao : itemsToDelete) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(SpDatastoreContract.SpSites.contentUriFor(localDao.getLocalId()));
				updateDelOps.add(builder.build());
			}
		}

		if (!updateDelOps.isEmpty()) {
			contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
					updateDelOps);
		}
		if (!insertOps.isEmpty()) {
			applyDBBatchOpInParts(insertOps);
		}
		Maas360Logger.d(TAG, "webs : " + webs);
		return webs;
	}

	/**
	 * listName is sent to the SOAP service, listId and id are local row ids of the list and site,
	 * and siteID keys the access policy. An empty folderRelativePath means the list root;
	 * otherwise it names a folder already cached under the list.
	 */
	public List<SpListItem> getListItems(String listName, String listId,
			String folderRelativePath, SPCredentials creds, String siteID,
			String id) throws AuthorizationException,
			NetworkCommunicationException, ResourceForbiddenException,
			IOException, XmlPullParserException, RemoteException,
			OperationApplicationException {
		listSoapService.setSoapVersion(110);
		listSoapService.setUserCredentials(creds);
		boolean listItemsOfListOnly = false;
		if (TextUtils.isEmpty(folderRelativePath)) {
			listItemsOfListOnly = true;
		}

		String selection = "_id=?";

		String[] selectionArgs = { id };

		String[] projection = SpSiteDao.PROJECTION;

		Cursor cursor = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI, projection,
				selection, selectionArgs, null);
		SpSiteDao rootSpSiteDao = null;
		try {
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local site url in db");
			}
			cursor.moveToFirst();
			rootSpSiteDao = SpSiteDao.loadFromCursor(cursor);
			// Set inside the try so the service points at the site before the cursor is closed and
			// any SOAP call is made.
			listSoapService.setSite(rootSpSiteDao.getUrl());
		} finally {
			cursor.close();
		}
		selection = "_id=?";

		String[] listSelectionArgs = { listId };

		cursor = contentResolver.query(SpDatastoreContract.SpLists.CONTENT_URI,
				SpListDao.PROJECTION, selection, listSelectionArgs, null);
		SpListDao localList = null;

		try {
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local list in db");
			}
			cursor.moveToFirst();
			localList = SpListDao.loadFromCursor(cursor);
		} finally {
			cursor.close();
		}

		SpListItemDao localListItemDao = null;
		if (!listItemsOfListOnly) {
			// The folder row is found by its parent list id and its path relative to the site.
			selection = "parent_list_id=? AND relative_folder_path_from_site=?";
			String[] listItemSelectionArgs = { localList.getLocalId() + "",
					folderRelativePath };

			cursor = contentResolver.query(SpDatastoreContract.SpListItems.CONTENT_URI,
					SpListItemDao.PROJECTION, selection, listItemSelectionArgs,
					null);
			try {
				// When nothing matches, the cursor is closed and a second query with
				// is_searched_result=1 is run. If that is also empty, IllegalArgumentException is
				// raised; the finally closes whichever cursor is current.
				if (cursor.getCount() < 1) {
					cursor.close();
					selection = selection + " AND is_searched_result=1";

					cursor = contentResolver.query(SpDatastoreContract.SpListItems.CONTENT_URI,
							SpListItemDao.PROJECTION, selection,
							listItemSelectionArgs, null);
					if (cursor.getCount() < 1) {
						throw new IllegalArgumentException(
								"Could not find local list item in db");
					}
				}
				cursor.moveToFirst();
				localListItemDao = SpListItemDao.loadFromCursor(cursor,
						rootSpSiteDao);
			} finally {
				cursor.close();
			}
		}

		// At the list root, the local side is the list's items that have no parent item. For a
		// folder, it is the children of the folder row, with no extra selection.
		Uri queryUri = SpDatastoreContract.SpLists.contentUriForListItems(localList.getLocalId());
		selection = "parent_list_item_id is NULL";
		if (!listItemsOfListOnly) {
			queryUri = SpDatastoreContract.SpListItems
					.contentUriForListItems(localListItemDao.getLocalId());
			selection = null;
		}

		List<SpListItemDao> localListItems = new ArrayList<SpListItemDao>();
		cursor = contentResolver.query(queryUri, SpListItemDao.PROJECTION,
				selection, null, null);

		try {
			while (cursor.moveToNext()) {
				SpListItemDao splistitem = SpListItemDao.loadFromCursor(cursor,
						rootSpSiteDao);
				localListItems.add(splistitem);
			}
		} finally {
			cursor.close();
		}

		List<SpListItem> listItems = null;
		// A root fetch passes the policy's accessible path for this list and prunes by folders
		// allowed directly under the list. A folder fetch passes the given path and prunes by
		// folders allowed under this folder's link filename.
		if (listItemsOfListOnly) {
			listItems = listSoapService.getListItems(listName,
					accessManager.getAccessiblePath(siteID, localList.getTitle()));
			listItems = pruneListInComplianceWithAccessPolicy(siteID,
					localList.getTitle(), listItems);
		} else {
			listItems = listSoapService.getListItems(listName,
					folderRelativePath);

			listItems = pruneListInComplianceWithAccessPolicy(siteID,
					localList.getTitle(), localListItemDao.getOws_LinkFilename(), listItems);
		}

		List<SpListItem> listItemsToInsert = LocalToNetworkDiffer
				.diffListItemsForInserts(localListItems, listItems);

		ArrayList<ContentProviderOperation> listItemUpdateDelOps = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> listItemInsertOps = new ArrayList<ContentProviderOperation>();
		List<Long> localFilesToDelete = new ArrayList<Long>();

		// For Insert
		Maas360Logger.i(TAG, "inserting " + listItemsToInsert.size()
				+ " new list items for sharepoint");
		// Before inserting, each new network item is checked for a cached search result with the
		// same encoded absolute URL. When exactly one exists, that row is updated in place, with
		// its search flag cleared and its parent set to this list or folder, instead of being
		// duplicated. With zero or several matches, a fresh row is inserted.
		for (SpListItem listItem : listItemsToInsert) {
			boolean hasSearchUpdates = false;

			String searchedListItemQuerySelection = "ows_encodedabsurl=? and is_searched_result=?";
			String[] searchedListItemQuerySelectionArgs = {
					listItem.getOws_EncodedAbsUrl(), "1" };
			Cursor searchedListItemCursor = contentResolver.query(
					SpDatastoreContract.SpListItems.CONTENT_URI, new String[] { "_id" },
					searchedListItemQuerySelection,
					searchedListItemQuerySelectionArgs, null);
			try {
				if (searchedListItemCursor.getCount() == 1) {
					// clear the searched result flag and attach the item to this parent.
					ContentValues clearEntryValues = new ContentValues();
					clearEntryValues.put("is_searched_result", 0);

					if (localList != null) {
						clearEntryValues.put("parent_list_id",
								localList.getLocalId());
					}
					if (localListItemDao != null) {
						clearEntryValues.put("parent_list_item_id",
								localListItemDao.getLocalId());
					}
					searchedListItemCursor.moveToFirst();
					long searchListItemId = searchedListItemCursor.getLong(0);

					// Only a positive id is adopted; otherwise hasSearchUpdates stays false and
					// the item falls through to a normal insert.
					if (searchListItemId > 0) {
						ContentProviderOperation.Builder builder = ContentProviderOperation
								.newUpdate(SpDatastoreContract.SpListItems
										.contentUriFor(searchListItemId));
						builder.withValues(clearEntryValues);
						listItemUpdateDelOps.add(builder.build());
						hasSearchUpdates = true;
					}
				}
			} finally {
				searchedListItemCursor.close();
			}
			if (!hasSearchUpdates) {
				ContentValues values = ContentValuesFactory
						.contentValuesFor(listItem);
				// The folder path is computed from the list title, and is_folder is stored as 1 or
				// 0.
				values.put("relative_folder_path_from_site",
						listItem.getFolderPathRelativeToSite(localList.getTitle()));
				values.put("is_folder", listItem.isFolder() ? 1 : 0);

				Uri insertUri = SpDatastoreContract.SpLists.contentUriForListItems(localList
						.getLocalId());
				// Inserts go under the folder row when a folder is being listed, and under the
				// list otherwise, mirroring the query URI chosen above.
				if (!listItemsOfListOnly) {
					insertUri = SpDatastoreContract.SpListItems
							.contentUriForListItems(localListItemDao
									.getLocalId());
				}

				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
				builder.withValues(values);
				listItemInsertOps.add(builder.build());
			}
		}

		// For Updates
		Map<SpListItemDao, SpListItem> itemsToUpdate = LocalToNetworkDiffer
				.diffListItemsForUpdates(localListItems, listItems);
		Maas360Logger.i(TAG, "updating " + itemsToUpdate.size()
				+ " list items for sharepoint");
		if (!itemsToUpdate.isEmpty()) {
			for (SpListItemDao localDao : itemsToUpdate.keySet()) {
				SpListItem networkItem = itemsToUpdate.get(localDao);
				ContentValues values = ContentValuesFactory
						.contentValuesFor(networkItem);
				// Folders skip the date check. For files, both modified strings are parsed with
				// the same pattern, and only a strictly later network time marks the cached copy
				// as stale.
				if (!networkItem.isFolder()) {
					String networkModifiedString = networkItem
							.getOws_Modified();
					String localModifiedString = localDao.getOws_Modified();

					SimpleDateFormat dateFormatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date networkDate = dateFormatter
								.parse(networkModifiedString);
						Date localDate = dateFormatter
								.parse(localModifiedString);
						if (networkDate.after(localDate)) {
							// the local copy is outdated, reset its download id.
							values.put("download_mgr_id", -2L);

							long downloadMgrId = localDao.getDownloadManagerId();
							if( downloadMgrId != -1) {
								localFilesToDelete
								.add(downloadMgrId);
							} 
						}
					} catch (ParseException e) {
						Maas360Logger.e(TAG, "Parse Exception", e);
					}
				}

				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newUpdate(SpDatastoreContract.SpListItems.contentUriFor(localDao
								.getLocalId()));
				builder.withValues(values);
				listItemUpdateDelOps.add(builder.build());
			}
		}

		// For Deletes
		List<SpListItemDao> itemsToDelete = LocalToNetworkDiffer
				.diffListItemsForDeletes(localListItems, listItems);
		Maas360Logger.i(TAG, "deleting " + itemsToDelete.size()
				+ " list items for sharepoint");
		if (!itemsToDelete.isEmpty()) {
			for (SpListItemDao localDao : itemsToDelete) {
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(SpDatastoreContract.SpListItems.contentUriFor(localDao
								.getLocalId()));
				listItemUpdateDelOps.add(builder.build());
			}
		}

		// The update and delete batch runs first, then the chunked inserts, and only then are
		// stale downloads deleted; an exception from applyBatch leaves those downloads in place.
		if (!listItemUpdateDelOps.isEmpty()) {
			contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
					listItemUpdateDelOps);
		}

		if (!listItemInsertOps.isEmpty()) {
			applyDBBatchOpInParts(listItemInsertOps);
		}

		// Download removal happens outside the database batch, so it is not rolled back if later
		// steps fail.
		DownloadManager downloadMgr = DownloadManager.getInstance();
		for (long downloadId : localFilesToDelete) {
			downloadMgr.deleteDownload(downloadId);
		}
		Maas360Logger.d(TAG, "listitems : " + listItems);
		return listItems;
	}

	/**
	 * Removes the folders that are not specified in the access policy as coming
	 * within the sharepoint access policy
	 */
	private List<SpListItem> pruneListInComplianceWithAccessPolicy(
			String siteid, String listTitle, String listItemName,
			List<SpListItem> listItems) {
		// Uses the same keep-all-on-null-or-empty rule as the list-level pruning, but matches each
		// item's ows_LinkFilename against the folders the policy allows directly under the named
		// folder item.
		List<SpListItem> toRet;
		Set<String> folderSet = accessManager.immediateAccessibleFolderUnderListItem(siteid, listTitle, listItemName);
		if ((folderSet == null) || folderSet.isEmpty()) {
			toRet = listItems;
		} else {
			toRet = new ArrayList<SpListItem>();
			for (SpListItem listItem : listItems) {
				if (folderSet.contains(listItem.getOws_LinkFilename())) {
					toRet.add(listItem);
				}
			}
		}
		return toRet;
	}

	/**
	 * Removes the folders that are not specified in the access policy as coming
	 * within the sharepoint access policy
	 */
	private List<SpListItem> pruneListInComplianceWithAccessPolicy(
			String siteid, String listTitle, List<SpListItem> listItems) {
		// Matches each item's ows_LinkFilename against the folders the policy allows directly
		// under the list; a null or empty set keeps every item.
		List<SpListItem> toRet;
		Set<String> folderSet = accessManager.immediateAccessibleFolderUnderList(siteid, listTitle);
		if ((folderSet == null) || folderSet.isEmpty()) {
			toRet = listItems;
		} else {
			toRet = new ArrayList<SpListItem>();
			for (SpListItem listItem : listItems) {
				if (folderSet.contains(listItem.getOws_LinkFilename())) {
					toRet.add(listItem);
				}
			}
		}
		return toRet;
	}

	/**
	 * Unlike getListItems, the site is found by its siteid column and the list by title within
	 * that site, and there is no fallback query for the folder row.
	 */
	public List<SpListItem> searchListItems(String siteID, String listName,
			String folderRelativePath, String searchString, SPCredentials creds)
			throws AuthorizationException, NetworkCommunicationException,
			ResourceForbiddenException, XmlPullParserException, IOException,
			RemoteException, OperationApplicationException {
		listSoapService.setSoapVersion(110);
		listSoapService.setUserCredentials(creds);
		boolean listItemsOfListOnly = false;
		if (TextUtils.isEmpty(folderRelativePath)) {
			listItemsOfListOnly = true;
		}

		String selection = "siteid=?";
		String[] selectionArgs = { siteID };
		String[] projection = SpSiteDao.PROJECTION;
		Cursor cursor = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI, projection,
				selection, selectionArgs, null);
		SpSiteDao rootSpSiteDao = null;
		try {
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local site url in db");
			}
			cursor.moveToFirst();
			rootSpSiteDao = SpSiteDao.loadFromCursor(cursor);
			listSoapService.setSite(rootSpSiteDao.getUrl());
		} finally {
			cursor.close();
		}

		selection = "title=?";
		String[] listSelectionArgs = { listName };
		cursor = contentResolver.query(
				SpDatastoreContract.SpSites.contentUriForLists(rootSpSiteDao.getLocalId()),
				SpListDao.PROJECTION, selection, listSelectionArgs, null);
		SpListDao localList = null;
		try {
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local list in db");
			}
			cursor.moveToFirst();
			localList = SpListDao.loadFromCursor(cursor);
		} finally {
			cursor.close();
		}

		SpListItemDao localListItemDao = null;
		if (!listItemsOfListOnly) {
			selection = "parent_list_id=? AND relative_folder_path_from_site=?";
			String[] listItemSelectionArgs = { localList.getLocalId() + "",
					folderRelativePath };

			cursor = contentResolver.query(SpDatastoreContract.SpListItems.CONTENT_URI,
					SpListItemDao.PROJECTION, selection, listItemSelectionArgs,
					null);
			try {
				if (cursor.getCount() < 1) {
					throw new IllegalArgumentException(
							"Could not find local list item in db");
				}
				cursor.moveToFirst();
				localListItemDao = SpListItemDao.loadFromCursor(cursor,
						rootSpSiteDao);
			} finally {
				cursor.close();
			}
		}

		List<SpListItem> listItems = null;
		// Searches the whole list when no folder path is given, and otherwise searches within that
		// folder.
		if (listItemsOfListOnly) {
			listItems = listSoapService.searchListItems(listName, searchString);
		} else {
			listItems = listSoapService.searchListItems(listName,
					folderRelativePath, searchString);
		}
		// The search results are filtered by a policy keyed by site URL, not by siteID as in the
		// other prune calls.
		String siteUrl = "";
		if (rootSpSiteDao != null) {
			siteUrl = rootSpSiteDao.getUrl();
		}

		listItems = pruneSearchedListInComplianceWithAccessPolicy(siteUrl,
				localList.getTitle(), listItems);

		Cursor searchedListItemCursor = null;
		ArrayList<ContentProviderOperation> listItemOps = new ArrayList<ContentProviderOperation>();

		// Each result whose encoded absolute URL already exists in any cached row is skipped. New
		// ones are inserted with is_searched_result=1, which lets getListItems adopt them later.
		// The returned list holds every pruned result, whether inserted or not.
		for (SpListItem listItem : listItems) {
			// check if the list item is already present in the list.
			String searchedListItemQuerySelection = "ows_encodedabsurl=?";
			String[] searchedListItemQuerySelectionArgs = { listItem
					.getOws_EncodedAbsUrl() };

			boolean isPresentInList = false;
			try {
				searchedListItemCursor = contentResolver.query(
						SpDatastoreContract.SpListItems.CONTENT_URI, new String[] { "_id" },
						searchedListItemQuerySelection,
						searchedListItemQuerySelectionArgs, null);
				isPresentInList = searchedListItemCursor.getCount() > 0;
			} finally {
				searchedListItemCursor.close();
			}

			if (!isPresentInList) {
				ContentValues values = ContentValuesFactory
						.contentValuesFor(listItem);

				values.put("relative_folder_path_from_site",
						listItem.getFolderPathRelativeToSite(localList.getTitle()));
				values.put("is_folder", listItem.isFolder() ? 1 : 0);
				values.put("is_searched_result", 1);

				Uri insertUri = SpDatastoreContract.SpLists.contentUriForListItems(localList
						.getLocalId());
				if (!listItemsOfListOnly) {
					insertUri = SpDatastoreContract.SpListItems
							.contentUriForListItems(localListItemDao
									.getLocalId());
				}

				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(insertUri);
				builder.withValues(values);
				listItemOps.add(builder.build());
			}
		}

		// The inserts here go in a single applyBatch rather than through applyDBBatchOpInParts.
		if (!listItemOps.isEmpty()) {
			contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
					listItemOps);
		}

		return listItems;
	}

	/**
	 * Removes the searched items whose file reference lies outside the
	 * accessible paths of the sharepoint access policy
	 */
	private List<SpListItem> pruneSearchedListInComplianceWithAccessPolicy(
			String siteUrl, String listTitle, List<SpListItem> listItems) {
		// An item is kept when its file reference contains any accessible path as a substring. For
		// example, the path "Shared/Reports" keeps a file ref of "site/Shared/Reports/a.docx". The
		// break stops one item from being added twice when it matches several paths.
		List<SpListItem> toRet;
		Set<String> folderSet = accessManager.accessiblePathsForList(siteUrl, listTitle);
		if ((folderSet == null) || folderSet.isEmpty()) {
			toRet = listItems;
		} else {
			toRet = new ArrayList<SpListItem>();
			for (SpListItem listItem : listItems) {
				for (String path : folderSet) {
					if (listItem.getOws_FileRef().contains(path)) {
						toRet.add(listItem);
						break;
					}
				}
			}
		}
		return toRet;
	}

	/**
	 * Returns the DownloadManager id of the queued download, or -1 when the item row is missing. A
	 * missing site row still throws IllegalArgumentException.
	 */
	public long getListItemDocument(SharepointLocalDocStore docStore,
			String id, String itemId, String folderRelativePath,
			SPCredentials creds, boolean wifiOnly,
			DownloadListener listener, Context context)
			throws IOException {
		listSoapService.setSoapVersion(110);
		listSoapService.setUserCredentials(creds);
		boolean listItemsOfListOnly = false;
		if (TextUtils.isEmpty(folderRelativePath)) {
			listItemsOfListOnly = true;
		}

		String selection = "_id=?";

		String[] selectionArgs = { id };

		String[] projection = SpSiteDao.PROJECTION;

		Cursor cursor = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI, projection,
				selection, selectionArgs, null);
		SpSiteDao rootSpSiteDao = null;
		try {
			if (cursor.getCount() < 1) {
				throw new IllegalArgumentException(
						"Could not find local site url in db");
			}
			cursor.moveToFirst();
			rootSpSiteDao = SpSiteDao.loadFromCursor(cursor);
			listSoapService.setSite(rootSpSiteDao.getUrl());
		} finally {
			cursor.close();
		}

		SpListItemDao localListItemDao = null;
		{
			selection = "_id=?";
			String[] listItemSelectionArgs = { itemId };

			cursor = contentResolver.query(SpDatastoreContract.SpListItems.CONTENT_URI,
					SpListItemDao.PROJECTION, selection, listItemSelectionArgs,
					null);
			try {
				if (cursor.getCount() < 1) {
					Maas360Logger.e(TAG, "Could not find listItem");
					return -1L;
				}
				cursor.moveToFirst();
				localListItemDao = SpListItemDao.loadFromCursor(cursor,
						rootSpSiteDao);
			} finally {
				cursor.close();
			}
		}

		// The target is a directory named after the item's local id, holding a file named by local
		// id and extension. For local id 42 and an extension helper that yields "pdf", the file is
		// 42.pdf.
		String httpUrl = localListItemDao.getOws_EncodedAbsUrl();
		File fileDownloadDir = docStore.createDirectory(String
				.valueOf(localListItemDao.getLocalId()));
		String fileExtension = MimeTypeUtils
				.getExtensionFromFileName(localListItemDao
						.getOws_LinkFilename());
		File downloadedFile = new File(fileDownloadDir,
				String.valueOf(localListItemDao.getLocalId()) + "."
						+ fileExtension);
		IDownloadConnection connection = null;
		String accessCode = creds.getGatewayAccessCode();

		// A non-empty access code other than "0" routes the download through the gateway
		// connection, which carries that code; otherwise a direct connection is built. The
		// password char array is turned into a String for either one.
		if (!TextUtils.isEmpty(accessCode) && !"0".equals(accessCode)) {
			connection = new SharepointRoverDownloadConnection(accessCode,
					creds.getUsername(), new String(creds.getPassword()),
					creds.getDomain(), creds.getWorkstation());
		} else {
			connection = new SharepointDownloadConnection(creds.getUsername(),
					new String(creds.getPassword()), creds.getDomain(),
					creds.getWorkstation());
		}
		long downloadId = DownloadManager
				.getInstance()
				.addDownload(
						httpUrl,
						downloadedFile.toString(),
						localListItemDao.getOws_LinkFilename(),
						true,
						wifiOnly,
						false,
						true,
						DOWNLOAD_MANAGER_TAG,
						MimeTypeUtils.getResIdForFileName(localListItemDao
								.getOws_LinkFilename()), connection,
						null, false);
		// Sync listitem with downloadId.
		ContentValues cv = new ContentValues();
		// Stores the download id on the item row, so that a later getListItems can reset it or
		// delete the file when the server copy changes, together with the current time in
		// milliseconds.
		cv.put("download_mgr_id", downloadId);
		cv.put("reporting_action_time",
				System.currentTimeMillis());
		contentResolver.update(SpDatastoreContract.SpListItems.contentUriFor(localListItemDao.getLocalId()), cv, null, null);
		return downloadId;
	}

	/**
	 * Deletes every site row with no selection, then resets the stored config through
	 * SpMaaSConfig.
	 */
	public void wipeData() throws RemoteException, OperationApplicationException {
		// Wipe data in datastore by deleting all
		contentResolver.delete(SpDatastoreContract.SpSites.CONTENT_URI, null, null);
		SpMaaSConfig.getInstance(contentResolver).reset(contentResolver);
	}

	/**
	 * Deletes the subsite and list rows whose parent_site_id is the given site; the site row
	 * itself is not deleted here.
	 */
	public void deleteSiteData(Long siteLocalId) {
		String siteSel = "parent_site_id = ? ";
		String listSel = "parent_site_id = ? ";
		String[] selArgs = { String.valueOf(siteLocalId) };
		int numOfSitesDel = contentResolver.delete(SpDatastoreContract.SpSites.CONTENT_URI, siteSel,
				selArgs);
		int numOfListsDel = contentResolver.delete(SpDatastoreContract.SpLists.CONTENT_URI, listSel,
				selArgs);
		Maas360Logger.i(TAG, "Deleted site details for site id : "+ siteLocalId
				+ "num of sites deleted : "+ numOfSitesDel + "num of lists del : "+ numOfListsDel);
	}

	/**
	 * Applies database insert operations in batches so that no database
	 * operation is failed
	 * 
	 * @param ops
	 *            contains the database operation
	 */
	private void applyDBBatchOpInParts(
			ArrayList<ContentProviderOperation> ops ){
		// Worked example with 23 ops: sizeOfLastBatch is 3 and noOfBatches is 3. With 20 ops, the
		// remainder is 0, so there are 2 batches and the last one holds 10. With 5 ops, there is 1
		// batch of 5.
		int sizeOfLastBatch = ops.size() % INSERT_OP_BATCH_SIZE;

		int noOfBatches = sizeOfLastBatch == 0 ? ops.size()
				/ INSERT_OP_BATCH_SIZE : (ops.size() / INSERT_OP_BATCH_SIZE) + 1;
		if (sizeOfLastBatch == 0) {
			// the last batch is a full one
			sizeOfLastBatch = INSERT_OP_BATCH_SIZE;
		}

		// Tracing 23 ops: at 10 ops the count is 3>1, so the batch is applied and the count drops
		// to 2. At 20 it is applied again and the count drops to 1. At 23, the size equals
		// sizeOfLastBatch with the count at 1, so the rest is applied. An empty list runs no
		// batch.
		try {
			ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
			for (ContentProviderOperation operation : ops) {
				batch.add(operation);
				// Submit batch of ops to db only when
				// insert batch limit is reached
				if ((batch.size() == INSERT_OP_BATCH_SIZE && noOfBatches > 1)
						|| (batch.size() == sizeOfLastBatch && noOfBatches == 1)) {
					contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
							batch);
					// The Docs UI listener is notified after each committed chunk, so inserted
					// rows can appear before the whole set is written.
					DocsUINotifier.getInstance().notifyListener(
							DocsConstants.Source.SHARE_POINT);
					batch.clear();
					noOfBatches--;
				}
			}
		} catch (OperationApplicationException | RemoteException e) {
			Maas360Logger.e(TAG,"Exception while applying batch db operation");
		}
	}
}
