/*
 * Creates and migrates the SQLCipher database that holds the docs store tables: site, list and
 * list-item tables, generic directory and file tables, root shares, and per-source directory/file
 * tables whose columns come from contract column maps. onCreate and onUpgrade both walk numbered
 * schema steps in ascending order inside one transaction, so a fresh install replays the same
 * steps an upgrade would apply. Steps depend on earlier ones, because later steps ALTER tables
 * that earlier steps create. The static query builders turn a contract's columnMap into a CREATE
 * statement through SQLCreateMaker. onUpgrade records the starting version and, only when every
 * step succeeds, the reached version, which the two getters expose.
 */
package com.zalrenex.maas360.android.control.docstore.db;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.BoxDataStoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.CMISDataStoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.CorporateDocsDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.GoogleDriveDataStoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.IBMConnDataStoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.LocalDocsDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.UserSyncDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.utils.SQLCreateMaker;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;

import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One central database holding all tables that belong to the docs store. This includes folder hierarchy and files on
 * SharePoint and file shares.
 */
public class DocStoreDbHelper extends MaaS360SQLiteOpenHelper {
	/**
	 * Simple class name, used as the log tag for both the normal log and the upgrade log.
	 */
	private static final String TAG = DocStoreDbHelper.class
			.getSimpleName();
	private static DocStoreDbHelper docStoreDbHelper = null;
	/**
	 * Version the file had before onUpgrade ran; stays -1 if this helper never ran an upgrade, for
	 * example on a fresh create.
	 */
	private int oldSchemaVersion = -1;
	/**
	 * Set to the target version only after every upgrade step succeeded; stays -1 when no upgrade
	 * ran or when one failed and was rolled back, so callers can tell a completed migration apart
	 * from a failed one.
	 */
	private int schemaUpgradedVersion = -1;

	/**
	 * Opens the file with a null cursor factory at schema version 7. That number must match the
	 * last step of both loops: onCreate's loop hardcodes 7 as its upper bound, and onUpgrade runs
	 * steps up to the version passed in here.
	 */
	private DocStoreDbHelper(Context context) {
		super(context, "MaaS_DocStore.db", null,
				7);
	}

	/**
	 * The app's database file is the newer helper's (unnamed.DocStoreDbHelper, version 19); this
	 * one's version 7 would only fail on it with a downgrade, so its callers get that helper.
	 */
	public static final unnamed.DocStoreDbHelper getDocStoreDbHelperInstance(Context context) {
		return unnamed.DocStoreDbHelper.getInstance(context);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Builds the schema for a fresh file by replaying steps 1, 4, 5, 6 and 7 in order. Steps 2 and
	 * 3 only rewrite or alter tables that an older file had, so the loop passes them to the
	 * default branch.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Maas360Logger.i(TAG, "Creating Doc Store Database");
		try {
			// All steps share one transaction. If any statement throws, the catch only logs it,
			// endTransaction rolls back every step, and onCreate still returns normally to its
			// caller.
			db.beginTransaction();
			// The counter stands for a schema version. Running the steps in rising order matters
			// because step 4 alters tables made in step 1, step 5 alters wfsRootShares from step
			// 4, and step 7 alters tables made in step 6.
			for (int i=1; i <= 7; i++) {
				switch(i) {
				// Step 1 creates the site, list and list-item tables. spsites and splist_items
				// point at themselves through parent ids, so deleting a parent row cascades down
				// the tree once foreign keys are on. splists and splist_items also cascade from
				// their owning site and list.
				case 1:
					// CREATE SITES TABLE
					if (db.isOpen()) {
						db.execSQL("CREATE TABLE IF NOT EXISTS spsites (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, siteid TEXT, title TEXT, accessible_paths TEXT, parent_site_id INTEGER, restrict_share TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(siteid),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
						// Unlike the tables, the indexes have no IF NOT EXISTS. Running this step
						// on a file that already has them throws, and that rolls back the whole
						// creation.
						db.execSQL("CREATE INDEX spsites_url_index ON spsites(url)");
						db.execSQL("CREATE TABLE IF NOT EXISTS splists (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_template_url TEXT, default_view_url TEXT, mobile_default_view_url TEXT, server_id TEXT, title TEXT, description TEXT, image_url TEXT, name TEXT, base_type TEXT, feature_id TEXT, server_template TEXT, created TEXT, modified TEXT, last_deleted TEXT, version TEXT, direction TEXT, thumbnail_size TEXT, web_image_width TEXT, web_image_height TEXT, flags TEXT, item_count TEXT, anonymous_perm_mask TEXT, root_folder TEXT, read_security TEXT, write_security TEXT, author TEXT, event_sink_assembly TEXT, event_sink_class TEXT, event_sink_data TEXT, email_alias TEXT, web_full_url TEXT, web_id TEXT, send_to_location TEXT, scope_id TEXT, major_version_limit TEXT, major_with_minor_versions_limit TEXT, work_flow_id TEXT, has_unique_scopes TEXT, no_throttle_list_operations TEXT, has_related_lists TEXT, allow_deletion TEXT, allow_multi_responses TEXT, enable_attachments TEXT, enable_moderation TEXT, enable_versioning TEXT, has_external_data_source TEXT, hidden TEXT, multiple_data_list TEXT, ordered TEXT, show_user TEXT, enable_people_selector TEXT, enable_resource_selector TEXT, enable_minor_version TEXT, require_checkout TEXT, throttle_list_operations TEXT, exclude_from_offline_client TEXT, enable_folder_creation TEXT, irm_enabled TEXT, is_application_list TEXT, preserve_empty_values TEXT, strict_type_coercion TEXT, enforce_data_validation TEXT, max_items_per_throttled_operation TEXT, parent_site_id INTEGER NOT NULL, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(parent_site_id,name ),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
						db.execSQL("CREATE INDEX splists_name_index ON splists(name)");
						db.execSQL("CREATE TABLE IF NOT EXISTS splist_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, ows_id TEXT, ows_linkfilename TEXT, ows_fileref TEXT, ows_fsobjtype TEXT, ows_modified TEXT, ows_editor TEXT, ows_uniqueid TEXT, ows_permmask TEXT, ows_owshiddenversion TEXT, ows_encodedabsurl TEXT, ows_created TEXT, ows_filedirref TEXT, ows_metainfo TEXT, ows_contenttypeid TEXT, ows_author TEXT, ows_moderationstatus TEXT, ows_level TEXT, ows_created_x0020_date TEXT, ows_progid TEXT, ows_fileleafref TEXT, ows_last_x0020_modified TEXT, ows_filesizedisplay TEXT, ows_categories TEXT, ows_attachments TEXT, ows_description TEXT, parent_list_id INTEGER NOT NULL, parent_list_item_id INTEGER, relative_folder_path_from_site TEXT, is_folder TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, favorite INTEGER, is_searched_result INTEGER, download_status INTEGER, UNIQUE(parent_list_id,relative_folder_path_from_site ),FOREIGN KEY(parent_list_item_id) REFERENCES splist_items(_id) ON DELETE CASCADE,FOREIGN KEY(parent_list_id) REFERENCES splists(_id) ON DELETE CASCADE)");
						db.execSQL("CREATE INDEX splist_items_absurl_index ON splist_items(ows_encodedabsurl)");
						db.execSQL("CREATE INDEX splist_items_favorite_index ON splist_items(favorite)");
						db.execSQL("CREATE INDEX splist_items_search_result_index ON splist_items(is_searched_result)");
					}
					break;
				// Step 4 adds columns to the step-1 tables and creates the generic directory/file
				// tables and the root-share table. The ALTER statements here are the same ones the
				// upgrade path runs, so created and upgraded files end up with matching columns.
				case 4:
					if (db.isOpen()) {
						db.execSQL("ALTER TABLE splist_items ADD download_mgr_id INTEGER DEFAULT -1 ");
						db.execSQL("ALTER TABLE spsites ADD gateway_access_code TEXT DEFAULT '0' ");
						// dir_count and file_count default to -1, which is kept apart from a real
						// count of 0. Child directories and files are deleted by cascade with
						// their parent directory.
						db.execSQL("CREATE TABLE IF NOT EXISTS dsdirectories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path_to_reach TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, access_time INTEGER, modified_time INTEGER, create_time INTEGER, parent_folder_id INTEGER, status TEXT, source TEXT, shareId TEXT, restrict_share TEXT, dir_count INTEGER DEFAULT -1, file_count INTEGER DEFAULT -1, last_request_time INTEGER DEFAULT 0, FOREIGN KEY(parent_folder_id) REFERENCES dsdirectories(_id) ON DELETE CASCADE)");
						db.execSQL("CREATE TABLE IF NOT EXISTS dsfiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path_to_reach TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, access_time INTEGER, modified_time INTEGER, create_time INTEGER, parent_folder_id INTEGER, status TEXT, source TEXT, shareId TEXT, restrict_share TEXT, file_url TEXT , dmgr_id INTEGER DEFAULT -1, FOREIGN KEY(parent_folder_id) REFERENCES dsdirectories(_id) ON DELETE CASCADE )");
						// shareId is the primary key, so each share has at most one row.
						db.execSQL("CREATE TABLE IF NOT EXISTS wfsRootShares ( createdBy varchar, editable varchar, folder varchar, folderUrl varchar, gatewayCode varchar, gatewayEnabled varchar, gatewayId varchar, gatewayName varchar, accessLevel varchar, groupId varchar, groupName varchar, shareId integer, shareName varchar, shareType varchar, useCorpCred varchar, userGroupEditable varchar, windowsShareEnabled varchar, shareTag varchar, PRIMARY KEY ( shareId ))");
						db.execSQL("ALTER TABLE spsites ADD siteTag TEXT DEFAULT visited");
						db.execSQL("ALTER TABLE spsites ADD lastReqTime INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE splists ADD last_request_time INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE splist_items ADD last_request_time INTEGER DEFAULT 0 ");
					}
					break;
				// Step 5 adds configurationStatus, defaulting to 0, to spsites and to
				// wfsRootShares from step 4.
				case 5:
					if (db.isOpen()) {
						db.execSQL("ALTER TABLE spsites ADD configurationStatus INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE wfsRootShares ADD configurationStatus INTEGER DEFAULT 0");
					}
					break;
				case 6:
					// Step 6 creates tables whose column lists come from the contract maps through
					// the static builders, so adding a column to a contract changes what new
					// installs get without changing any SQL here.
					if (db.isOpen()) {
						//Setting the Shares Configuration Table
						String corpDocsFileString = getCorpDocsFilesCreateQuery("corpDocsFiles");
						String corpDocsDirString = getCorpDocsDirCreateQuery("corpDocsDirectories");
						db.execSQL(corpDocsDirString);
						db.execSQL(corpDocsFileString);
						String boxNetFileString = getBoxNetFilesCreateQuery("BoxNetFiles");
						String boxNetDirString = getBoxNetDirectoryCreateQuery("BoxNetDirectories");
						db.execSQL(boxNetFileString);
						db.execSQL(boxNetDirString);
						String localDocsFileString = getLocalDocsFilesCreateQuery("LocalDocsFiles");
						db.execSQL(localDocsFileString);
						String localDocsDirString = getLocalDocsDirectoriesCreateQuery("LocalDocsDirs");
						db.execSQL(localDocsDirString);
						// The wfsRootShares ALTERs in this step and the next must run after step 4
						// has created that table.
						db.execSQL("ALTER TABLE wfsRootShares ADD data_extra TEXT ");
						//Setting tables for User Driven Files Storage Table
						String userSyncFilesCreateQuery = getUserSyncFilesCreateQuery("UserSyncFiles");
						String userSyncDirCreateQuery = getUserSyncDirectoryCreateQuery("UserSyncDirectories");
						db.execSQL(userSyncFilesCreateQuery);
						db.execSQL(userSyncDirCreateQuery);
						//Docs Credential Table creation query
						String docsCredentialsCreateQuery = getDocsCredentialsCreateQuery("docsCredentialsTable");
						db.execSQL(docsCredentialsCreateQuery);
						// SQLite accepts any type name. STRING is not one of its recognised
						// keywords, so these columns get numeric affinity, and REAL gives
						// floating-point affinity.
						db.execSQL("ALTER TABLE wfsRootShares ADD lastSyncedTime REAL ");
						db.execSQL("ALTER TABLE wfsRootShares ADD allowUserId STRING ");
						db.execSQL("ALTER TABLE spsites ADD recently_accessed_at INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE splists ADD recently_accessed_at INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE splist_items ADD recently_accessed_at INTEGER DEFAULT 0 ");
						// recently_accessed_at is added to five tables, all with default 0, so
						// rows written before the column existed sort as never accessed.
						db.execSQL("ALTER TABLE dsfiles ADD recently_accessed_at INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE dsdirectories ADD recently_accessed_at INTEGER DEFAULT 0 ");
						db.execSQL("ALTER TABLE dsfiles ADD reporting_action_time REAL DEFAULT 0 ");
						db.execSQL("ALTER TABLE splist_items ADD reporting_action_time REAL ");
						db.execSQL("ALTER TABLE wfsRootShares ADD userGroupBits STRING ");
					} else {
						Maas360Logger.e(TAG,"DB connection is closed, did not exec the SQL for 5.00");
					}
					break;
				// Step 7 creates more per-source tables and extends the BoxNet and UserSync tables
				// created in step 6, which is why it must come after step 6.
				case 7:
					if (db.isOpen()) {
						//Setting the Shares Configuration Table
						String googleDriveFileString = getGoogleDriveFilesCreateQuery("GoogleDriveFiles");
						String googleDriveDirString = getGoogleDriveDirectoryCreateQuery("GoogleDriveDirectories");
						db.execSQL(googleDriveFileString);
						db.execSQL(googleDriveDirString);
						db.execSQL("ALTER TABLE wfsRootShares ADD url varchar");
						db.execSQL("ALTER TABLE wfsRootShares ADD otherSourceType varchar");
						// The BoxNet tables get an empty share link and an expiration of -1 by
						// default, which is kept apart from any real timestamp.
						db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLink TEXT DEFAULT '' ");
						db.execSQL("ALTER TABLE BoxNetFiles ADD shareLink TEXT DEFAULT '' ");
						db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLinkExpiration INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE BoxNetFiles ADD shareLinkExpiration INTEGER DEFAULT -1");
						// UserSyncFiles and UserSyncDirectories get the same five sharing columns
						// with the same defaults, so queries can treat both tables alike.
						db.execSQL("ALTER TABLE UserSyncFiles ADD shareId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD shareToUserId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD shareBitmask INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD isShared INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD secondaryBitmask INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareToUserId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareBitmask INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD isShared INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD secondaryBitmask INTEGER DEFAULT '0' ");

						// The CMIS and IBMConn tables are built the same way from their contract
						// maps, one files table and one directories table per source.
						String cmisFileString    = getCMISFilesCreateQuery("CMISFiles");
						String cmisDirString     = getCMISDirectoryCreateQuery("CMISDirectories");
						db.execSQL(cmisFileString);
						db.execSQL(cmisDirString);

						String ibmConnFileString = getIBMConnFilesCreateQuery("IBMConnFiles");
						String ibmConnDirString  = getIBMConnDirectoryCreateQuery("IBMConnDirectories");
						db.execSQL(ibmConnFileString);
						db.execSQL(ibmConnDirString);

					} else {
						Maas360Logger.e(TAG,"DB connection is closed, did not exec the SQL for 5.10");
					}
					break;
				// Versions 2 and 3 land here on create, along with any number outside 1 to 7.
				default:
					break;
				}
			}
			// Only reached when no statement threw. Without it, endTransaction in the finally
			// block discards every step.
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Maas360Logger.e("DocStoreDbHelper",e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds the CREATE statement for a directories table. The column names and types come from
	 * the keys and values of CorpDocsDirectories.columnMap, added in that map's iteration order.
	 * The caller chooses the table name, so the same definition could be used for another table.
	 */
	public static String getCorpDocsDirCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		// The column holder is an inner class, so an outer contract instance has to be made first
		// to construct it.
		CorporateDocsDatastoreContract.CorpDocsDirectories corpDocsFiles = (new CorporateDocsDatastoreContract()).new CorpDocsDirectories();
		Set<Map.Entry<String,String>> entrySet = corpDocsFiles.columnMap.entrySet();
		// An empty or null entry set skips the loop, and the statement is then closed with no
		// columns at all.
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}

		String createQuery = docsSQLCreateMaker.end().toString();

		return createQuery;
	}

	/**
	 * Same steps as the directories builder, with columns read from CorpDocsFiles.columnMap.
	 */
	public static String getCorpDocsFilesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		CorporateDocsDatastoreContract.CorpDocsFiles corpDocsFiles = (new CorporateDocsDatastoreContract()).new CorpDocsFiles();
		Set<Map.Entry<String,String>> entrySet = corpDocsFiles.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from BoxNetFiles.columnMap. Step 7 then adds shareLink and shareLinkExpiration,
	 * so those columns must not also be in the map, or the ALTER fails on a duplicate column.
	 */
	public static String getBoxNetFilesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		BoxDataStoreContract.BoxNetFiles boxNetFiles = (new BoxDataStoreContract()).new BoxNetFiles();
		Set<Map.Entry<String,String>> entrySet = boxNetFiles.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from BoxNetDirectories.columnMap. Step 7 extends this table in the same way as
	 * the files table.
	 */
	public static String getBoxNetDirectoryCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		BoxDataStoreContract.BoxNetDirectories boxNetDirectories = (new BoxDataStoreContract()).new BoxNetDirectories();
		Set<Map.Entry<String,String>> entrySet = boxNetDirectories.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from GoogleDriveFiles.columnMap. Step 7 of both create and upgrade calls this
	 * with the name "GoogleDriveFiles".
	 */
	public static String getGoogleDriveFilesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		GoogleDriveDataStoreContract.GoogleDriveFiles googleDriveFilesObject = (new GoogleDriveDataStoreContract()).new GoogleDriveFiles();
		Set<Map.Entry<String,String>> entrySet = googleDriveFilesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from GoogleDriveDirectories.columnMap, in that map's iteration order.
	 */
	public static String getGoogleDriveDirectoryCreateQuery(String tableName){
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		GoogleDriveDataStoreContract.GoogleDriveDirectories googleDriveDirectoriesObject = (new GoogleDriveDataStoreContract()).new GoogleDriveDirectories();
		Set<Map.Entry<String,String>> entrySet = googleDriveDirectoriesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0) {
			for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from CMISFiles.columnMap, created in step 7.
	 */
	public static String getCMISFilesCreateQuery(String tableName){
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		CMISDataStoreContract.CMISFiles cmisFilesObject = (new CMISDataStoreContract()).new CMISFiles();
		Set<Map.Entry<String,String>> entrySet = cmisFilesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0) {
			for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from CMISDirectories.columnMap, created in step 7.
	 */
	public static String getCMISDirectoryCreateQuery(String tableName){
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		CMISDataStoreContract.CMISDirectories cmisDirectoriesObject = (new CMISDataStoreContract()).new CMISDirectories();
		Set<Map.Entry<String,String>> entrySet = cmisDirectoriesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0) {
			for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from IBMConnFiles.columnMap, created in step 7.
	 */
	public static String getIBMConnFilesCreateQuery(String tableName){
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		IBMConnDataStoreContract.IBMConnFiles ibmConnFilesObject = (new IBMConnDataStoreContract()).new IBMConnFiles();
		Set<Map.Entry<String,String>> entrySet = ibmConnFilesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0) {
			for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from IBMConnDirectories.columnMap, created in step 7.
	 */
	public static String getIBMConnDirectoryCreateQuery(String tableName){
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		IBMConnDataStoreContract.IBMConnDirectories ibmConnDirectoriesObject = (new IBMConnDataStoreContract()).new IBMConnDirectories();
		Set<Map.Entry<String,String>> entrySet = ibmConnDirectoriesObject.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0) {
			for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from LocalDocsFiles.columnMap. Step 7 of the upgrade rewrites this table's
	 * _localFilePath column, so the map has to define that column.
	 */
	public static String getLocalDocsFilesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		LocalDocsDatastoreContract.LocalDocsFiles localDocsFiles = (new LocalDocsDatastoreContract()).new LocalDocsFiles();
		Set<Map.Entry<String,String>> entrySet = localDocsFiles.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from LocalDocsDirectories.columnMap. The table is created under the name
	 * "LocalDocsDirs".
	 */
	public static String getLocalDocsDirectoriesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		LocalDocsDatastoreContract.LocalDocsDirectories localDocsDirectories = (new LocalDocsDatastoreContract()).new LocalDocsDirectories();
		Set<Map.Entry<String,String>> entrySet = localDocsDirectories.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from UserSyncFiles.columnMap. Step 7 later adds the five sharing columns, which
	 * therefore must not already be in the map.
	 */
	public static String getUserSyncFilesCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		UserSyncDatastoreContract.UserSyncFiles userSyncFiles = (new UserSyncDatastoreContract()).new UserSyncFiles();
		Set<Map.Entry<String,String>> entrySet = userSyncFiles.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Columns come from UserSyncDirectories.columnMap and get the same step-7 sharing columns as
	 * the files table.
	 */
	public static String getUserSyncDirectoryCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
		UserSyncDatastoreContract.UserSyncDirectories userSyncDirectories = (new UserSyncDatastoreContract()).new UserSyncDirectories();
		Set<Map.Entry<String,String>> entrySet = userSyncDirectories.columnMap.entrySet();
		if(entrySet!=null && entrySet.size()>0){
			for(Map.Entry<String,String> columnMap :  entrySet){
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(),columnMap.getValue());
			}
		}
		return docsSQLCreateMaker.end().toString();
	}

	/**
	 * Applies each step above oldVersion, up to and including newVersion, inside one transaction.
	 * Any exception rolls back all of them, so a failed run leaves the file exactly as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Maas360Logger.i(TAG,
				"Upgrading Doc Store database from old version: " + oldVersion
						+ ", new version: " + newVersion);
		Maas360Logger.logUpgrade(TAG, "Upgrading Doc Store database from old version: " + oldVersion
						+ ", new version: " + newVersion);
		// Recorded before any step runs, so the old version is known even when the upgrade fails.
		oldSchemaVersion = oldVersion;
		try {
			db.beginTransaction();
			// For example, going from 5 to 7 runs step 6 then step 7. Going from 1 to 7 runs steps
			// 2 to 7, and the step numbers match onCreate's so both paths reach the same tables.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				switch (i) {
				// Step 2 rebuilds spsites through rename, create, copy and drop, which changes the
				// table definition in a way a single ALTER cannot.
				case 2:
					if (db.isOpen()) {
						// Temporary name the old Sites table.
						db.execSQL("ALTER TABLE spsites RENAME TO spsites_temp");
						Maas360Logger.logUpgrade(TAG,"ExecSql V2_ALTER_TABLE_TEMP");

						db.execSQL("CREATE TABLE IF NOT EXISTS spsites (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, siteid TEXT, title TEXT, accessible_paths TEXT, parent_site_id INTEGER, restrict_share TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(siteid),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
						Maas360Logger.logUpgrade(TAG,"ExecSql SpSites V2_CREATE");

						// Only six columns are copied, keeping the old _id values so the
						// parent_site_id links stay valid. siteid, accessible_paths and
						// restrict_share start out null for every copied row.
						db.execSQL("INSERT INTO spsites (_ID, URL, TITLE, PARENT_SITE_ID, TIMESTAMP_CREATED_AT, TIMESTAMP_UPDATED_AT) SELECT _ID, URL, TITLE, PARENT_SITE_ID, TIMESTAMP_CREATED_AT, TIMESTAMP_UPDATED_AT FROM spsites_temp");
						Maas360Logger.logUpgrade(TAG,"ExecSql SpSites V2_COPY TEMP");

						db.execSQL("DROP TABLE spsites_temp");
						Maas360Logger.logUpgrade(TAG,"ExecSql SpSites V2_DROP_TEMP");

						// There is no IF EXISTS, so this needs spsite_access_settings to be
						// present. If it is missing, execSQL throws and the catch rolls back every
						// step of this upgrade.
						db.execSQL("DROP TABLE spsite_access_settings");
						Maas360Logger.logUpgrade(TAG,"ExecSql SpSites V2 DROP_AT");
					}
					break;
				// Step 3 alters spdocuments, which no step in this class creates, so the table
				// must already be in any file that starts below version 3.
				case 3:
					if (db.isOpen()) {
						db.execSQL("ALTER TABLE spdocuments ADD is_encrypted BOOLEAN");
						Maas360Logger.logUpgrade(TAG, "ExecSql V3 ALTER_SPDOCUMENTS add ES");
					}
					break;
				// Step 4 matches onCreate's step 4 and also creates enterpriseGatewayInfo. Each
				// ALTER throws if its column already exists, which rolls back the whole upgrade.
				case 4:
					if (db.isOpen()) {

						// CREATE DATA STORE DIRECTORIES TABLES

						db.execSQL("ALTER TABLE splist_items ADD download_mgr_id INTEGER DEFAULT -1 ");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 ALTER_SPLISTITEMS add DMI");

						db.execSQL("ALTER TABLE spsites ADD gateway_access_code TEXT DEFAULT '0' ");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4_ALTER_SPSITE add GAC");

						db.execSQL("CREATE TABLE IF NOT EXISTS dsdirectories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path_to_reach TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, access_time INTEGER, modified_time INTEGER, create_time INTEGER, parent_folder_id INTEGER, status TEXT, source TEXT, shareId TEXT, restrict_share TEXT, dir_count INTEGER DEFAULT -1, file_count INTEGER DEFAULT -1, last_request_time INTEGER DEFAULT 0, FOREIGN KEY(parent_folder_id) REFERENCES dsdirectories(_id) ON DELETE CASCADE)");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 Create DsDirectories");

						db.execSQL("CREATE TABLE IF NOT EXISTS dsfiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path_to_reach TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, access_time INTEGER, modified_time INTEGER, create_time INTEGER, parent_folder_id INTEGER, status TEXT, source TEXT, shareId TEXT, restrict_share TEXT, file_url TEXT , dmgr_id INTEGER DEFAULT -1, FOREIGN KEY(parent_folder_id) REFERENCES dsdirectories(_id) ON DELETE CASCADE )");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 Create DsFiles");

						db.execSQL("CREATE TABLE IF NOT EXISTS wfsRootShares ( createdBy varchar, editable varchar, folder varchar, folderUrl varchar, gatewayCode varchar, gatewayEnabled varchar, gatewayId varchar, gatewayName varchar, accessLevel varchar, groupId varchar, groupName varchar, shareId integer, shareName varchar, shareType varchar, useCorpCred varchar, userGroupEditable varchar, windowsShareEnabled varchar, shareTag varchar, PRIMARY KEY ( shareId ))");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 Create WFS ROOT Shares");

						db.execSQL("CREATE TABLE IF NOT EXISTS enterpriseGatewayInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT , gateway_name varchar, base_url varchar, access_code varchar, domain varchar, username varchar, password varchar, auth_type varchar, cache_creds integer, is_authenticated integer, last_activity_time integer, credential_timeout_period integer )");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 CREATE Gateway Info");

						//Adding the tag for enterprise stuff

						db.execSQL("ALTER TABLE spsites ADD siteTag TEXT DEFAULT visited");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 Alter SPSite Add IN");

						db.execSQL("ALTER TABLE spsites ADD lastReqTime INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 Alter SpSites Add LR");

						db.execSQL("ALTER TABLE splists ADD last_request_time INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG,"ExecSql V4 ALTER SpList Add LR");

                        db.execSQL("ALTER TABLE splist_items ADD last_request_time INTEGER DEFAULT 0 ");
                        Maas360Logger.logUpgrade(TAG, "ExecSql V4 ALTER SPLISTItem Add LR");
					}
					break;
				case 5:
					if (db.isOpen()) {

						db.execSQL("ALTER TABLE spsites ADD configurationStatus INTEGER DEFAULT 0");
						Maas360Logger.logUpgrade(TAG, "ExecSql V5 ALTER SPSites Add ConfigStatus");

						db.execSQL("ALTER TABLE wfsRootShares ADD configurationStatus INTEGER DEFAULT 0");
						Maas360Logger.logUpgrade(TAG, "ExecSql V5 ALTER WFS RootShares Add ConfigStatus");
					}
					break;
				// Step 6 runs the same statements as onCreate's step 6, in a different order. Each
				// ALTER still comes after the CREATE of the table it changes.
				case 6:
					if (db.isOpen()) {
						//Setting the Shares Configuration Table
						String corpDocsFileString = getCorpDocsFilesCreateQuery("corpDocsFiles");
						db.execSQL(corpDocsFileString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create CDF");

						String corpDocsDirString = getCorpDocsDirCreateQuery("corpDocsDirectories");
						db.execSQL(corpDocsDirString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create CDD");

						String boxNetFileString = getBoxNetFilesCreateQuery("BoxNetFiles");
						db.execSQL(boxNetFileString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create BNF");

						String boxNetDirString = getBoxNetDirectoryCreateQuery("BoxNetDirectories");
						db.execSQL(boxNetDirString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create BND");

						db.execSQL("ALTER TABLE wfsRootShares ADD data_extra TEXT ");
						Maas360Logger.logUpgrade(TAG, "ExecSql V5 Alter RS Add E");

						//Setting tables for User Driven Files Storage Table
						String userSyncFilesCreateQuery = getUserSyncFilesCreateQuery("UserSyncFiles");
						db.execSQL(userSyncFilesCreateQuery);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create USF table");

						String userSyncDirCreateQuery = getUserSyncDirectoryCreateQuery("UserSyncDirectories");
						db.execSQL(userSyncDirCreateQuery);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create USD table");

						//Docs Credential Table creation query
						String docsCredentialsCreateQuery = getDocsCredentialsCreateQuery("docsCredentialsTable");
						db.execSQL(docsCredentialsCreateQuery);
						Maas360Logger.logUpgrade(TAG,"ExecSql Create DC table");

						db.execSQL("ALTER TABLE wfsRootShares ADD lastSyncedTime REAL ");
						Maas360Logger.logUpgrade(TAG,"ExecSql Alter RS Add LST");

						db.execSQL("ALTER TABLE wfsRootShares ADD allowUserId STRING ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter RS Add AUI");

						String localDocsFilesString = getLocalDocsFilesCreateQuery("LocalDocsFiles");
						String localDocsDirectoriesString = getLocalDocsDirectoriesCreateQuery("LocalDocsDirs");
						db.execSQL(localDocsFilesString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create LDF");

						db.execSQL(localDocsDirectoriesString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create LDD");

						db.execSQL("ALTER TABLE splist_items ADD recently_accessed_at INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter SPLI Add LVT");

						db.execSQL("ALTER TABLE spsites ADD recently_accessed_at INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter SPS Add LVT");

						db.execSQL("ALTER TABLE splists ADD recently_accessed_at INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter SPL Add LVT");

						db.execSQL("ALTER TABLE dsfiles ADD recently_accessed_at INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter DSF Add LVT");

						db.execSQL("ALTER TABLE dsdirectories ADD recently_accessed_at INTEGER DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter DSD Add LVT");

						db.execSQL("ALTER TABLE dsfiles ADD reporting_action_time REAL DEFAULT 0 ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter DSF Add RAT");

						db.execSQL("ALTER TABLE splist_items ADD reporting_action_time REAL ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter SPLI Add RAT");

						// The first log line comes before the ALTER, so if the ALTER throws, the
						// upgrade log shows which statement was running.
						Maas360Logger.logUpgrade(TAG, "ExecSql Alter WFSRST Add UGB");
						db.execSQL("ALTER TABLE wfsRootShares ADD userGroupBits STRING ");
						Maas360Logger.logUpgrade(TAG, "ExecSql Altered WFSRST Added UGB");
					} else {
						Maas360Logger.e(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.00");
						Maas360Logger.logUpgrade(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.00");
					}
					break;
				// Step 7 adds the same tables and columns as onCreate's step 7, then rewrites
				// stored file paths, which a fresh install has none of.
				case 7:
					if (db.isOpen()) {
						//Setting the Shares Configuration Table
						String googleDriveFileString = getGoogleDriveFilesCreateQuery("GoogleDriveFiles");
						db.execSQL(googleDriveFileString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create GDF");
						String googleDriveDirString = getGoogleDriveDirectoryCreateQuery("GoogleDriveDirectories");
						db.execSQL(googleDriveDirString);
						Maas360Logger.logUpgrade(TAG, "ExecSql Create GDD");
						db.execSQL("ALTER TABLE wfsRootShares ADD url varchar");
						db.execSQL("ALTER TABLE wfsRootShares ADD otherSourceType varchar");

						db.execSQL("ALTER TABLE UserSyncFiles ADD shareId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD shareToUserId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD shareBitmask INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD isShared INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncFiles ADD secondaryBitmask INTEGER DEFAULT '0' ");

						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareToUserId TEXT DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD shareBitmask INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD isShared INTEGER DEFAULT '0' ");
						db.execSQL("ALTER TABLE UserSyncDirectories ADD secondaryBitmask INTEGER DEFAULT '0' ");

						db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLink TEXT DEFAULT '' ");
						db.execSQL("ALTER TABLE BoxNetFiles ADD shareLink TEXT DEFAULT '' ");
						db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLinkExpiration INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE BoxNetFiles ADD shareLinkExpiration INTEGER DEFAULT -1");
						Maas360Logger.logUpgrade(TAG,"ExecSql modified BDF");

						// Updating the existing Filepaths during Update.
						Context context = MaaS360DocsApplication.getApplication();
						MaaS360SDKContextWrapper mMaas360SDKContextWrapper = MaaS360SDKContextWrapper.getSharedInstance(false);
						String maasAppName = mMaas360SDKContextWrapper.getInstalledMaaSAppPackageName();
						// The path is derived by replacing this app's package name with the
						// installed app's. For example, /data/user/0/com.example.docs/files
						// becomes /data/user/0/com.example.agent/files. String.replace swaps every
						// occurrence, and a null package name makes it throw, which rolls back the
						// upgrade.
						String originalFilesDirPath = context.getFilesDir().getAbsolutePath().replace(context.getPackageName(), maasAppName);

						// REPLACE in SQL swaps every occurrence in each row. A row holding
						// /data/user/0/com.example.agent/files/a.pdf becomes
						// /data/user/0/com.example.docs/files/a.pdf, and rows without the prefix
						// are left unchanged. The paths are passed as bound arguments, so no
						// quoting is needed.
						db.execSQL("UPDATE BoxNetFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", new Object[]{originalFilesDirPath, context.getFilesDir().getAbsolutePath()});
						db.execSQL("UPDATE corpDocsFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", new Object[]{originalFilesDirPath, context.getFilesDir().getAbsolutePath()});
						db.execSQL("UPDATE LocalDocsFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", new Object[]{originalFilesDirPath, context.getFilesDir().getAbsolutePath()});
						db.execSQL("UPDATE UserSyncFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", new Object[]{originalFilesDirPath, context.getFilesDir().getAbsolutePath()});
						// dsfiles keeps its path in file_url instead of _localFilePath, so it gets
						// its own statement.
						db.execSQL("UPDATE dsfiles SET file_url = REPLACE(file_url, ?, ?)", new Object[]{originalFilesDirPath, context.getFilesDir().getAbsolutePath()});
						Maas360Logger.logUpgrade(TAG,"ExecSql updated FPs");

                        // The CMIS and IBMConn tables are created after the path rewrite. They are
                        // new and empty, so the rewrite has nothing to do for them.
                        String cmisFileString = getCMISFilesCreateQuery("CMISFiles");
                        db.execSQL(cmisFileString);
                        Maas360Logger.logUpgrade(TAG, "ExecSql Create CMISF");
                        String cmisDirString = getCMISDirectoryCreateQuery("CMISDirectories");
                        db.execSQL(cmisDirString);
                        Maas360Logger.logUpgrade(TAG, "ExecSql Create CMISD");
                        String ibmConnFileString = getIBMConnFilesCreateQuery("IBMConnFiles");
                        db.execSQL(ibmConnFileString);
                        Maas360Logger.logUpgrade(TAG, "ExecSql Create IBMF");
                        String ibmConnDirString = getIBMConnDirectoryCreateQuery("IBMConnDirectories");
                        db.execSQL(ibmConnDirString);
                        Maas360Logger.logUpgrade(TAG, "ExecSql Create IBMD");
					} else {
						Maas360Logger.e(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.10");
						Maas360Logger.logUpgrade(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.10");
					}
					break;

					// Steps 1 and anything above 7 do nothing here. Step 1 only ever runs through
					// onCreate.
					default:
						break;
				}
			}
			db.setTransactionSuccessful();
			// Set only after the transaction is marked successful, so it stays -1 when any step
			// threw.
			schemaUpgradedVersion = newVersion;
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception during upgrade of DocsDB", e);
			Maas360Logger.logUpgrade(TAG, "Exception during upgrade of DocsDB", e);
		} finally {
			db.endTransaction();
		}
		// Logged on both success and failure. getUpgradedSchemaVersion is what tells the two
		// apart.
		Maas360Logger.i(TAG, "Database upgrade completed.");
		Maas360Logger.logUpgrade(TAG, "Database upgrade completed.");
	}

	/**
	 * Returns newVersion after a fully applied upgrade, or -1 when no upgrade ran or one failed.
	 */
	public int getUpgradedSchemaVersion() {
		return schemaUpgradedVersion;
	}

	/**
	 * Returns the version the file had when onUpgrade began, or -1 if it never ran on this
	 * instance.
	 */
	public int getOldSchemaVersion() {
		return oldSchemaVersion;
	}

	/**
	 * Builds the credentials table from DocsCredentialsDaoImpl's static column map instead of a
	 * contract inner class, so no instance is needed.
	 */
	private static String getDocsCredentialsCreateQuery(String tableName) {
		SQLCreateMaker docsSQLCreateMaker = new SQLCreateMaker();
		docsSQLCreateMaker = docsSQLCreateMaker.start(tableName);
        Set<Map.Entry<String, String>> entrySet = DocsCredentialsDaoImpl.getColumnMap().entrySet();
        if (entrySet != null && entrySet.size() > 0) {
            for (Map.Entry<String, String> columnMap : entrySet) {
				docsSQLCreateMaker = docsSQLCreateMaker.addColumn(columnMap.getKey(), columnMap.getValue());
			}
        }
        // The unique constraint is added after all columns, so item_id and source must be among
        // the mapped columns. It allows at most one row per item_id and source pair.
        docsSQLCreateMaker = docsSQLCreateMaker.addUniqueConstraint("item_id", "source");
		return docsSQLCreateMaker.end().toString();
	}
}
