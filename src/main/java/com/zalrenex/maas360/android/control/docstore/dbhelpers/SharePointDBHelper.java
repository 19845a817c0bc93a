package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.DocsDBItemAdapter;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SharePoint store over three content provider tables: sites, lists and list items. In these
 * methods rootParentId is the local _id of the root site, except in queryForSpSiteDao.
 */
public class SharePointDBHelper extends AbstractDbHelper implements IDocsDBHelper {

	private static final String	loggerName	= SharePointDBHelper.class.getSimpleName();

	// constructor
	public SharePointDBHelper(Context context) {
		mContext = context;
		// Files and folders share the list items table and are told apart by isFolder, so both
		// table URIs point at the same content URI.
		fileTableUri = SpDatastoreContract.SpListItems.CONTENT_URI;
		directoryTableUri = SpDatastoreContract.SpListItems.CONTENT_URI;
	}

	/**
	 * Get the Data for a folder
	 * 
	 * @param itemId
	 * @param itemType
	 * @param parentId
	 * @param selectedFilters
	 * @param sortOrder
	 * @param rootParentId
	 *            In SharePoint rootParentId refers to the local id of the root site
	 * @return List of IDocsDBItem
	 */
	@Override
	public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId, int selectedFilters,
			DocsSortOrder sortOrder, String rootParentId) {
		return getData(itemId, itemType, parentId, selectedFilters, sortOrder, rootParentId, true, true);
	}

	/**
	 * This method fetches the data in requested folder based on query flag passed
	 * 
	 * Note: Here rootParentId translates to the local id of the root site for SharePoint
	 */
	@Override
	public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId,
			int selectedFilters, DocsSortOrder sortOrder, String rootParentId, boolean includeFiles,
			boolean includeDir) {
		List<IDocsDBItem> dbList = new ArrayList<IDocsDBItem>();
		Cursor cursor = null;

		try {

			// Look up the root site first; it carries the gatewayAccessCode that is set on the
			// returned sites and lists and passed on to the loaded list items
			SpSiteDao spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);

			long parentItemId = Long.parseLong(itemId);
			boolean queryFileAndFolder = false;
			boolean queryList = false;

			// Check if we need contents of a Site
			if ((DOCUMENT_TYPE.SITE == itemType || DOCUMENT_TYPE.ROOT_SITE == itemType) && includeDir) {
				try {
					cursor = mContext.getContentResolver().query(
							SpDatastoreContract.SpSites.contentUriForSubsites(parentItemId),
							SpSiteDao.PROJECTION, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							SpSiteDao spsite = SpSiteDao.loadFromCursor(cursor);
							spsite.setRootParentId(rootParentId);
							spsite.setGatewayAccessCode(spSiteDao.getGatewayAccessCode());
							dbList.add(DocsDBItemAdapter.of(spsite));
						}
					} else {
						Maas360Logger.i(loggerName, "No subsites found");
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				String selection = "hidden=?";
				// The hidden column is matched as the text "False", not as a boolean.
				String[] selectionArgs = { "False" };
				try {
					cursor = mContext.getContentResolver().query(
							SpDatastoreContract.SpSites.contentUriForLists(parentItemId),
							SpListDao.PROJECTION, selection, selectionArgs, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							SpListDao splist = SpListDao.loadFromCursor(cursor);
							splist.setRootParentId(rootParentId);
							splist.setGatewayAccessCode(spSiteDao.getGatewayAccessCode());
							dbList.add(splist);
						}
					} else {
						Maas360Logger.i(loggerName, "No lists found");
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				return dbList;
			}
			// Check if we need contents of a List
			else if (DOCUMENT_TYPE.LIST.equals(itemType)) {
				/**
				 * queryFileAndFolder = Checks if we need contents of a list or folder
				 * queryList = Set when the top level contents of a list are needed
				 */
				queryFileAndFolder = true;
				queryList = true;
			}
			// Check if we need contents of a Folder or FileList
			else if (DOCUMENT_TYPE.LIST_ITEM.equals(itemType) || DOCUMENT_TYPE.DIR.equals(itemType)) {
				queryFileAndFolder = true;
				queryList = false;
			}

			if (queryFileAndFolder) {
				Uri spListItemsUri;
				String selection;

				if (queryList) {
					spListItemsUri = SpDatastoreContract.SpLists.contentUriForListItems(parentItemId);
					// Top-level items of a list are the ones with no parent list item.
					selection = "parent_list_item_id is NULL";
				} else {
					spListItemsUri = SpDatastoreContract.SpListItems.contentUriForListItems(parentItemId);
					// This condition matches every row, so all items under that list item URI are
					// returned.
					selection = "_id IS NOT NULL ";
				}
				// Query first for folders
				if (includeDir) {
					try {
						cursor = mContext
								.getContentResolver()
								.query(spListItemsUri,
										SpListItemDao.PROJECTION, selection, null, null);
						if (cursor != null) {
							while (cursor.moveToNext()) {

								// Load the cursor information into a Sharepoint ListItemDao
								boolean isFolder;
								SpListItemDao spListItem = null;
								spListItem = SpListItemDao.loadFromCursor(cursor, spSiteDao);

								isFolder = spListItem.isFolder();

								// If Folder, we can add this item to the DB Return List
								if (isFolder) {
									dbList.add(DocsDBItemAdapter.of(spListItem));
								}

							}
						} else {
							Maas360Logger.i(loggerName, "No list items found");
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}

				// Check if we need to query files
				if (includeFiles) {
					// Check if we need to query files with a filter

					if (selectedFilters > 0) {
						String criteria = DocStoreCommonUtils.appendNameContainsExtensionToQuery(selection,
								selectedFilters, "ows_linkfilename");
						cursor = mContext.getContentResolver()
								.query(spListItemsUri, SpListItemDao.PROJECTION,
										criteria, null, null);
					}
					// Query returns unfiltered list of files
					else {
						cursor = mContext.getContentResolver()
								.query(spListItemsUri, SpListItemDao.PROJECTION,
										selection, null, null);
					}
					try {
						if (cursor != null) {
							while (cursor.moveToNext()) {

								// Load the cursor information into a SharepointFile
								boolean isFolder;
								SpListItemDao spListItem = null;
								spListItem = SpListItemDao.loadFromCursor(cursor, spSiteDao);

								isFolder = spListItem.isFolder();

								// Only files are added here, so they follow the folders in the list
								if (!isFolder) {
									dbList.add(DocsDBItemAdapter.of(spListItem));
								}
							}
						} else {
							Maas360Logger.i(loggerName, "No list items found");
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		} catch (NumberFormatException nfe) {
			Maas360Logger.e(loggerName, " Could not convert " + itemId + " to long", nfe);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, " Exception while querying for SharePoint ", e);
		}

		return dbList;
	}

	/**
	 * Would insert item information in the datastore; not implemented for SharePoint
	 * 
	 * @param rootParentId
	 *            In SharePoint rootParentId refers to the root siteId
	 * @param data
	 *            A map for type DOCUMENT_TYPE to list of IDocsDbItem
	 */
	@Override
	public void putData(String id, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
		// Not implemented
	}

	/**
	 * Would update data for a folder item; not implemented for SharePoint
	 * 
	 * @param id
	 * @param rootParentId
	 *            In SharePoint rootParentId refers to the root siteId
	 * @param data
	 */
	@Override
	public void updateData(String id, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {
		// Not implemented

	}

	/**
	 * Would delete a map of entities; not implemented for SharePoint
	 * 
	 * Note for SharePoint: rootParentId corresponds to the siteID (Id of the root parent)
	 */
	@Override
	public void deleteData(Map<DOCUMENT_TYPE, List<String>> data, String rootParentId) {
		// Not implemented

	}

	/**
	 * Get List Item details based on Id
	 */
	public IDocsDBItem getListItemInfoFor(String id, String rootParentId) {
		// Returns null when no row matches or loading fails. spSiteDao is null when the root site
		// is missing and is still passed on.
		SpListItemDao listItem = null;

		// The root site carries the gatewayAccessCode passed on to the loaded list item
		SpSiteDao spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);

		Cursor listItemCursor;
		String selection = "_id = ? ";
		String[] selectionArgs = { id };

		// Files
		listItemCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpListItems.CONTENT_URI,
						SpListItemDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (listItemCursor != null && listItemCursor.moveToFirst()) {
				// Instantiate a file based on the selection and location
				listItem = SpListItemDao.loadFromCursor(listItemCursor, spSiteDao);

			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while fetching file details");
		} finally {
			if (listItemCursor != null) {
				listItemCursor.close();
			}
		}

		return DocsDBItemAdapter.of(listItem);
	}

	@Override
	public void deleteAllData() {
		try {
			// Downloaded files must be removed before the rows go, because their download manager
			// ids are only read from the list items table; deleting the rows first would leave the
			// downloads behind.
			this.deleteDownloadedFiles(false);
			mContext.getContentResolver().delete(SpDatastoreContract.SpSites.CONTENT_URI, null, null);
			mContext.getContentResolver().delete(SpDatastoreContract.SpLists.CONTENT_URI, null, null);
			mContext.getContentResolver().delete(SpDatastoreContract.SpListItems.CONTENT_URI, null, null);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
	}

	/**
	 * Get the root level details (needed for getting gatewayAccessCode) from SharePoint Site data model class
	 * 
	 * @param rootParentId
	 *            Id of the root level items as we search for the requested document
	 * @return Root Level SharePoint Site DAO
	 */
	public SpSiteDao queryForSpSiteDao(String rootParentId) {

		// Matches on the server siteid column, not the local _id. Unlike
		// queryForSpSiteDaoWithLocalId, a missing site throws IllegalArgumentException instead of
		// returning null.
		String selection = "siteid=?";
		String[] selectionArgs = { rootParentId };
		Cursor siteCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpSites.CONTENT_URI,
						SpSiteDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (siteCursor.getCount() < 1) {
				throw new IllegalArgumentException("Could not find local list in db");
			}
			siteCursor.moveToFirst();
			SpSiteDao spSiteDao = SpSiteDao.loadFromCursor(siteCursor);

			return spSiteDao;
		} finally {
			siteCursor.close();
		}

	}

	/**
	 * Get the root level details (needed for getting gatewayAccessCode) from SharePoint Site data model class
	 * 
	 * @param rootParentId
	 *            Local id of the root level site
	 * @return Root Level SharePoint Site DAO
	 */
	public SpSiteDao queryForSpSiteDaoWithLocalId(String rootParentId) {
		// Returns null when no site has this _id or the load fails; exceptions are logged, not
		// thrown.
		SpSiteDao spSiteDao = null;

		Cursor siteCursor;
		String selection = "_id=?";
		String[] selectionArgs = { rootParentId };

		siteCursor = mContext.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI,
				SpSiteDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (siteCursor != null && siteCursor.moveToFirst()) {
				spSiteDao = SpSiteDao.loadFromCursor(siteCursor);
			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while fetching site details");
		} finally {
			if (siteCursor != null) {
				siteCursor.close();
			}
		}

		return spSiteDao;
	}

	/**
	 * Get the list data model based on the itemId
	 * 
	 * @param itemId
	 * @return SpListDao, can return null if itemId passed is wrong
	 */
	public SpListDao queryForSpListDao(String itemId) {

		// Returns null when no list has this _id or the load fails.
		SpListDao spListDao = null;
		Cursor listCursor;
		String selection = "_id=?";
		String[] selectionArgs = { itemId };

		listCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpLists.CONTENT_URI, SpListDao.PROJECTION,
						selection, selectionArgs, null);
		try {
			if (listCursor != null && listCursor.moveToFirst()) {
				listCursor.moveToFirst();
				spListDao = SpListDao.loadFromCursor(listCursor);

			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while querying for list details");
		} finally {
			if (listCursor != null) {
				listCursor.close();
			}
		}

		return spListDao;
	}

	/**
	 * Get List Item details based on Id
	 * 
	 * Note: Here rootParentId refers to the local id of the root site for SharePoint
	 */
	public SpListItemDao queryForSpListItemDao(String itemId, String rootParentId) {
		SpListItemDao listItemDao = null;

		// The root site carries the gatewayAccessCode passed on to the loaded list item
		SpSiteDao spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);

		Cursor listItemCursor;
		String selection = "_id = ? ";
		String[] selectionArgs = { itemId };

		// Files
		listItemCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpListItems.CONTENT_URI,
						SpListItemDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (listItemCursor != null && listItemCursor.moveToFirst()) {
				// Instantiate a file based on the selection and location
				listItemDao = SpListItemDao.loadFromCursor(listItemCursor, spSiteDao);

			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while querying for list item details");
		} finally {
			if (listItemCursor != null) {
				listItemCursor.close();
			}
		}

		return listItemDao;
	}

	/**
	 * Finds a list item by its list's local id and its folder path relative to the site. Throws
	 * IllegalArgumentException when none matches; with several matches only the first row is used.
	 */
	public SpListItemDao queryForSpListItem(String relFolderPath, String listLocalId, String rootParentId) {
		SpListItemDao listItemDao = null;
		// The root site carries the gatewayAccessCode passed on to the loaded list item
		SpSiteDao spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);

		Cursor listItemCursor;
		String selection = "parent_list_id = ?  AND relative_folder_path_from_site = ? ";
		String[] selectionArgs = { listLocalId, relFolderPath };

		// Files
		listItemCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpListItems.CONTENT_URI,
						SpListItemDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (listItemCursor.getCount() < 1) {
				throw new IllegalArgumentException("Could not find local list item in db");
			}
			listItemCursor.moveToFirst();
			listItemDao = SpListItemDao.loadFromCursor(listItemCursor, spSiteDao);

			return listItemDao;
		} finally {
			listItemCursor.close();
		}
	}

	/**
	 * Get all SP sites for the enrolled Intl SP Gateway
	 * 
	 * @param accessCode
	 * @return List<SpSiteDao>
	 */
	public List<SpSiteDao> queryForIntSpSitesOnGateway(String accessCode) {
		String selection = "gateway_access_code=?";
		// An access code with no sites gives an empty list, never null.
		List<SpSiteDao> spSites = new ArrayList<SpSiteDao>();
		String[] selectionArgs = { accessCode };
		Cursor siteCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpSites.CONTENT_URI, SpSiteDao.PROJECTION,
						selection, selectionArgs, null);
		try {
			if (siteCursor != null && siteCursor.getCount() > 0) {
				while (siteCursor.moveToNext()) {
					SpSiteDao spSite = SpSiteDao.loadFromCursor(siteCursor);
					spSites.add(spSite);
				}
			}
		} finally {
			if (siteCursor != null) {
				siteCursor.close();
			}
		}
		return spSites;
	}

	/**
	 * Get details of an item in the DB
	 * 
	 * @param itemId
	 *            Identifier of the item
	 * @param itemType
	 *            Type of the item
	 * @param rootParentId
	 *            In SharePoint rootParentId refers to the local id of the root site
	 * @return IDocsDBItem
	 */
	@Override
	public IDocsDBItem getItemDetailsByItemId(long itemId, DOCUMENT_TYPE itemType, String rootParentId) {
		IDocsDBItem item = null;
		// FILE and DIR both resolve through the list items table. ROOT_SITE and any other type
		// fall to default and return null.
		switch (itemType) {
			case LIST:
				item = queryForSpListDao(String.valueOf(itemId));
				break;
			case LIST_ITEM:
				item = DocsDBItemAdapter.of(queryForSpListItemDao(String.valueOf(itemId), rootParentId));
				break;
			case FILE:
				item = getListItemInfoFor(String.valueOf(itemId), rootParentId);
				break;
			case DIR:
				item = getListItemInfoFor(String.valueOf(itemId), rootParentId);
				break;
			case SITE:
				item = DocsDBItemAdapter.of(queryForSpSiteDaoWithLocalId(String.valueOf(itemId)));
				break;
			default:
				break;
		}
		return item;
	}

	@Override
	public boolean updateItem(String itemId, DOCUMENT_TYPE itemType, ContentValues values) {
		boolean status = false;
		try {
			int numrows = 0;
			String[] selectionArgs = { itemId };
			// Sites and lists are updated through their per-row URI, list items by an _id
			// selection on the table URI. Other types update nothing and report false.
			if ((DOCUMENT_TYPE.SITE == itemType)) {
				numrows = mContext.getContentResolver().update(
						SpDatastoreContract.SpSites.contentUriFor(Long.valueOf(itemId)), values, null, null);
			} else if ((DOCUMENT_TYPE.LIST == itemType)) {
				numrows = mContext.getContentResolver().update(
						SpDatastoreContract.SpLists.contentUriFor(Long.valueOf(itemId)), values, null, null);
			} else if (DOCUMENT_TYPE.LIST_ITEM == itemType) {
				numrows = mContext.getContentResolver().update(SpDatastoreContract.SpListItems.CONTENT_URI,
						values, "_id = ? ", selectionArgs);
			}
			// True only if at least one row changed; a non-numeric itemId fails in Long.valueOf
			// and also gives false.
			status = ((numrows > 0) ? true : false);
		} catch (Exception e) {
			Maas360Logger
					.e(loggerName, "Update Item failed for Id " + itemId + " itemType " + itemType);
		}
		return status;
	}

	@Override
	public void updateFileAfterEdit(String id, long newSize, String sha1,
			String newEncSha1, String rootParentId) {
	}

	@Override
	public void updateLastViewedTime(String itemId, DOCUMENT_TYPE itemType) {
		ContentValues values = new ContentValues();
		long timeInMilliSeconds = System.currentTimeMillis();
		if ((DOCUMENT_TYPE.DIR == itemType) || (DOCUMENT_TYPE.FILE == itemType)) {
			// updateItem handles only SITE, LIST and LIST_ITEM, so files and folders are written
			// through the LIST_ITEM branch; they live in the list items table.
			if (itemType == DOCUMENT_TYPE.FILE) {
				values.put("reporting_action_time", timeInMilliSeconds);
			}
			itemType = DOCUMENT_TYPE.LIST_ITEM;
		}
		// Set for every type, so viewing a site or list also stamps recently_accessed_at.
		values.put("recently_accessed_at", timeInMilliSeconds);
		this.updateItem(itemId, itemType, values);
	}

	public void deleteDownloadedFiles(boolean checkDocPolicy) {
		Maas360Logger.w(loggerName, "Deleting All Downloaded SharePoint Files from the device");
		int numFileDeleted = 0;

		// Rows whose download_mgr_id is -1 are skipped. A null projection loads all columns.
		String selection = "download_mgr_id != -1";
		Cursor cursor = mContext.getContentResolver().query(SpDatastoreContract.SpListItems.CONTENT_URI, null,
				selection, null, null);
		try {
			if (cursor != null) {
				DownloadManager dm = DownloadManager.getInstance();
				while (cursor.moveToNext()) {
					// Instantiate a file based on the selection and location
					SpListItemDao listItemDao = SpListItemDao.loadFromCursor(cursor, null);
					if (!listItemDao.isFolder()) {
						long downloadManagerId = listItemDao.getDownloadManagerId();
						// Remove the download in the download manager
						if (downloadManagerId > 0) {
							dm.deleteDownload(downloadManagerId);
						}
						numFileDeleted++;

						ContentValues values = new ContentValues();
						// Bumping reporting_action_time puts the row in the next
						// getAllDocumentsToReport call, which picks rows newer than the last
						// report.
						values.put("reporting_action_time", System.currentTimeMillis());
						updateItem(listItemDao.getItemId(), DOCUMENT_TYPE.LIST_ITEM, values);
					}
				}
			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception Deleting Share Point Files from device", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Logged in finally, so the count so far is reported even after an exception.
			Maas360Logger.i(loggerName, numFileDeleted + " SharePoint files removed from the device");
		}
	}

	@Override
	public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType, String rootParentId) {
		return false;
	}

	@Override
	public IDocsDBItem getFileByLocalId(long itemId) {
		// The item is loaded without a root site; loadFromCursor receives null.
		SpSiteDao rootParent = null;
		Cursor listItemCursor;
		String selection = "_id = ? ";
		String[] selectionArgs = { Long.toString(itemId) };

		SpListItemDao listItem = null;

		// Files
		listItemCursor = mContext.getContentResolver()
				.query(SpDatastoreContract.SpListItems.CONTENT_URI,
						SpListItemDao.PROJECTION, selection, selectionArgs, null);
		try {
			if (listItemCursor != null && listItemCursor.moveToFirst()) {
				// Instantiate a file based on the selection and location
				listItem = SpListItemDao.loadFromCursor(listItemCursor, rootParent);

			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while fetching file details");
		} finally {
			if (listItemCursor != null) {
				listItemCursor.close();
			}
		}

		// Null when no list item has this local id or the load fails.
		return DocsDBItemAdapter.of(listItem);
	}

	@Override
	public IDocsDBItem getItemDetailsByServerId(String itemId, DOCUMENT_TYPE itemType, String rootParentId) {
		return null;
	}

	@Override
	public void deleteDownloadedFile(long downloadMgrId, String localId, String url, String name) {
		// Ids of zero or below are only logged; no download is deleted and no row is updated.
		if (downloadMgrId > 0) {
			DownloadManager dm = DownloadManager.getInstance();
			dm.deleteDownload(downloadMgrId);
			ContentValues values = new ContentValues();
			values.put("reporting_action_time", System.currentTimeMillis());
			updateItem(localId, DOCUMENT_TYPE.LIST_ITEM, values);
			Maas360Logger.i(loggerName, "Document with Id: " + localId + " ,DownloadMgrId: "
					+ downloadMgrId + " ,FileName: " + name + " succesfully cleared");
		} else {
			Maas360Logger.w(loggerName, "DownloadMgr ID is less than 0 for document with Id: "
					+ localId + " ,DownloadMgrId: " + downloadMgrId + " ,FileName: " + name);
		}

	}

	public List<DocReportingInfo> getAllDocumentsToReport(String lastReportedTime) {
		Maas360Logger.d(loggerName, "Collecting Docs to report");

		List<DocReportingInfo> docInfoList = new ArrayList<DocReportingInfo>();
		Cursor cursor = null;
		try {
			// Parsed as a number so that only a time value ends up in the query
			String selection = "reporting_action_time > " + Long.parseLong(lastReportedTime);
			cursor = mContext.getContentResolver().query(SpDatastoreContract.SpListItems.CONTENT_URI,
					SpListItemDao.PROJECTION, selection, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					DownloadManager downloadManager = DownloadManager.getInstance();
					do {
						DocReportingInfo docInfo = new DocReportingInfo();
						// Get File Id
						int fileRowId = cursor.getInt(cursor.getColumnIndex("_id"));
						String fileId = Integer.toString(fileRowId);
						docInfo.setFileId(fileId);

						// Get Site Id
						String fileURL = cursor.getString(cursor.getColumnIndex("ows_encodedabsurl"));
						// The site id stays unset when no root site URL is a prefix of the file
						// URL.
						String siteId = getRootSiteIDByURL(fileURL);
						if (siteId != null) {
							docInfo.setMaasSiteId(siteId);
						}
						// Set file name
						docInfo.setDocumentName(cursor.getString(cursor.getColumnIndex("ows_linkfilename")));

						// Get Document Download Status
						long downloadMgrId = cursor.getLong(cursor
								.getColumnIndex("download_mgr_id"));
						int downloadStatus = processDownloadState(downloadManager, docInfo, downloadMgrId);
						docInfo.setDocDownloadStatus(downloadStatus);

						// Get Downloaded Document Version
						String downloadedDocVersion = "1.0";
						// The downloaded version is always reported as "1.0".
						docInfo.setCurrentDownloadedVersion(downloadedDocVersion);

						// Get Viewed Status
						long lastViewedTime = cursor.getLong(cursor.getColumnIndex("recently_accessed_at"));
						int viewedStatus = processViewedState(lastViewedTime, docInfo);
						docInfo.setDocViewedStatus(viewedStatus);
						docInfo.setDocSource("Sharepoint");
						docInfoList.add(docInfo);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName, "Exception while querying SharePoint Documents for Reporting ", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Maas360Logger.i(loggerName, docInfoList.size() + " Docs collected to report");
		return docInfoList;
	}

	/**
	 * Method returns the root site Id by comparing the URL of the file with the SharePoint Site URL
	 * 
	 * @param listItemByUrl
	 *            file URL
	 * @return SharePoint Site ID
	 */
	private String getRootSiteIDByURL(String listItemByUrl) {
		String siteId = null;
		// Only root sites (no parent site) are compared, and the first whose url starts the file
		// URL wins. For example a site url ending in "/sites/a" matches a file url ending in
		// "/sites/a/Docs/x.docx".
		String selection = "parent_site_id is null";
		Cursor cursor = mContext.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI,
				SpSiteDao.PROJECTION, selection, null, null);

		try {
			while (cursor.moveToNext()) {
				String siteURL = cursor.getString(cursor.getColumnIndex("url"));
				if (listItemByUrl.startsWith(siteURL)) {
					siteId = cursor.getString(cursor.getColumnIndex("siteid"));
					break;
				}
			}
		} catch (Exception ex) {
			Maas360Logger.e(loggerName,
					"Exception occured while querying for Site to get build rootSite URL");
		} finally {
			cursor.close();
		}

		// Null when no root site matches or the query fails.
		return siteId;
	}

	public void deleteSiteData(Long siteLocalId) {

		// Only the direct child sites and the lists of this site are deleted; the site row itself
		// stays, which signOutFromShare relies on when it resets lastReqTime on that row
		// afterwards.
		String siteSel = "parent_site_id = ? ";
		String listSel = "parent_site_id = ? ";
		String[] selArgs = { String.valueOf(siteLocalId) };

		int numOfSitesDel = mContext.getContentResolver()
				.delete(SpDatastoreContract.SpSites.CONTENT_URI, siteSel, selArgs);
		int numOfListsDel = mContext.getContentResolver()
				.delete(SpDatastoreContract.SpLists.CONTENT_URI, listSel, selArgs);
		Maas360Logger.i(loggerName, "Deleted site details for site id : " + siteLocalId
				+ "num of sites deleted : " + numOfSitesDel + "num of lists del : " + numOfListsDel);
	}

	/**
	 * Each type removes only one level of children; any other type deletes nothing.
	 */
	public void deleteItemContent(DOCUMENT_TYPE docType, Long itemId) {
		// If type is site, we need to delete its subsites and lists

		if (DOCUMENT_TYPE.SITE == docType) {
			deleteSiteData(itemId);
		} else if (DOCUMENT_TYPE.LIST == docType) {
			// If the type is list, we only need to delete all its list items
			deleteListData(itemId);
		} else if (DOCUMENT_TYPE.LIST_ITEM == docType) {
			// If the type is list item, delete its child list items
			deleteListItemData(itemId);
		}

	}

	public void deleteListData(Long listLocalId) {
		String listItemSel = "parent_list_id = ? ";
		String[] selArgs = { String.valueOf(listLocalId) };

		// Removes every list item of the list, at any depth, since all of them carry
		// parent_list_id.
		int numOfListItems = mContext.getContentResolver().delete(SpDatastoreContract.SpListItems.CONTENT_URI,
				listItemSel, selArgs);
		Maas360Logger.i(loggerName, "Deleted list items for list id : " + listLocalId
				+ "num of list items deleted : " + numOfListItems);

	}

	public void deleteListItemData(Long listItemId) {
		String listItemSel = "parent_list_item_id = ? ";
		String[] selArgs = { String.valueOf(listItemId) };

		// Only direct children with this parent list item are removed; deeper descendants are
		// kept.
		int numOfListItems = mContext.getContentResolver().delete(SpDatastoreContract.SpListItems.CONTENT_URI,
				listItemSel, selArgs);
		Maas360Logger.i(loggerName, "Deleted list items for list item id : " + listItemId
				+ "num of list items deleted : " + numOfListItems);
	}

	@Override
	public String getItemTitle(String localObjId, String parentLocalObjId, String rootParentId, DOCUMENT_TYPE type) {
		// Treated as the root site when there is no parent, or when the item is the root site
		// itself. If the root site row is missing, the general lookup below is used instead.
		boolean isSiteId = (parentLocalObjId != null && !localObjId.equals(rootParentId)) ? false : true;
		if (isSiteId) {
			SpSiteDao spSiteDao;
			spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);
			if (spSiteDao != null) {
				return spSiteDao.getName();
			} else {
				Maas360Logger.e(loggerName, "No Root Site Found for rootParentID: " + rootParentId);
			}
		}
		return super.getItemTitle(localObjId, type, rootParentId);
	}

	@Override
	public Pair<String, Integer> getItemNameAndSettingsBitMask(String localObjId, String parentLocalObjId,
			String rootParentId, DOCUMENT_TYPE type) {
		boolean isSiteId = (parentLocalObjId != null && !localObjId.equals(rootParentId)) ? false : true;
		if (isSiteId) {
			SpSiteDao spSiteDao;
			spSiteDao = queryForSpSiteDaoWithLocalId(rootParentId);
			if (spSiteDao != null) {
				// The root site is reported with a settings bit mask of 0.
				return new Pair<String, Integer>(spSiteDao.getName(), 0);
			} else {
				Maas360Logger.e(loggerName, "No Root Site Found for rootParentID: " + rootParentId);
			}
		}
		return super.getItemNameAndBitMask(localObjId, type, rootParentId);
	}

	public boolean areRootSitesAvailableForUI() {
		// True when at least one root site row exists; a null cursor gives false.
		boolean rootSitesAvailable = false;
		String selection = "parent_site_id is null";
		Cursor cursor = mContext.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI,
				SpSiteDao.PROJECTION, selection, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					rootSitesAvailable = true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return rootSitesAvailable;
	}

	public List<SpSiteDao> getSharePointRootSites() {
		// Only root sites, those with no parent site; an empty list when none.
		List<SpSiteDao> spRootSites = new ArrayList<SpSiteDao>();
		String selection = "parent_site_id is null";
		Cursor cursor = mContext.getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI,
				SpSiteDao.PROJECTION, selection, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SpSiteDao spsite = SpSiteDao.loadFromCursor(cursor);
					spRootSites.add(spsite);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return spRootSites;
	}
	
	@Override
	public void signOutFromShare(String shareLocalId) {
		// A non-numeric shareLocalId throws NumberFormatException here before anything is deleted.
		// Order: child data, then stored credentials, then the request time.
		this.deleteSiteData(Long.parseLong(shareLocalId));		
		DocsCredentialsDaoImpl.getInstance().deleteEntry(DocsConstants.Source.SHARE_POINT, shareLocalId);
		
		// Reset the Last Request time to 0
		ContentValues cv = new ContentValues();
		cv.put("lastReqTime", 0);
		// The site row still exists here because deleteSiteData only removed its children, so this
		// update can match it.
		this.updateItem(shareLocalId, DOCUMENT_TYPE.SITE, cv);
	}
}
