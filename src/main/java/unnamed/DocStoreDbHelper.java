/*
 * Builds and migrates the SQLCipher-backed document-store schema: site, list and list-item tables,
 * root shares, credentials, per-source file and directory tables, a favourites view and a
 * recent-items table. onCreate builds the whole schema in one transaction by replaying, in version
 * order, nearly all of the statements that onUpgrade applies step by step, so a fresh install gets
 * the columns an upgraded database collects over time. The per-source CREATE TABLE statements come
 * from static builders that turn a contract's column map into SQL. TABLE_NAMES and SOURCE_TYPES
 * drive the loops that add the protected, favourite and source columns to every file table.
 * createFavouriteView reads those columns, so it must run after them, and onOpen turns on
 * foreign-key enforcement for writable connections.
 */
package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.Map;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * The database hooks receive SQLCipher's net.zetetic SQLiteDatabase rather than the Android
 * framework class, so every statement here runs through that library's connection.
 */
public class DocStoreDbHelper extends EncryptedDatabaseHelper {
    /**
     * Shared log tag for every Logger3 call in this class except the exception log in onCreate,
     * which passes the literal class name instead.
     */
    public static final String TAG = "Zl";
    /**
     * Lazily filled by getInstance, which is the only writer shown. Because the field is public
     * and static, any code can read it without going through that synchronized method.
     */
    public static DocStoreDbHelper instance;

    /**
     * Holds -1 until onUpgrade stores the starting version in it. onCreate never touches it, so on
     * a fresh install it stays -1.
     */
    public int oldVersion = -1;
    /**
     * Set to the target version only after the upgrade loop finishes without an exception. If any
     * step throws, it keeps its previous value, -1 on first use.
     */
    public int newVersion = -1;

    /**
     * Opens the database file MaaS_DocStore.db at schema version 19, which matches the highest
     * case handled in onUpgrade. Adding a new upgrade step needs both a new case and a higher
     * number here.
     */
    public DocStoreDbHelper(Context context) {
        super(context, "MaaS_DocStore.db", null, 19);
    }

    /**
     * Static synchronized lazy singleton: the first caller's context builds the helper, and later
     * calls return that same object and ignore the context they pass. Synchronizing on the class
     * keeps two threads from building two helpers at once.
     */
    public static final synchronized DocStoreDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DocStoreDbHelper(context);
        }
        return instance;
    }

    /**
     * Runs every statement for a brand-new database inside one transaction. Table creation comes
     * first and each ALTER TABLE follows the CREATE of its table, because SQLite's ALTER TABLE ADD
     * fails on a table that does not exist yet and also fails when the column already exists. So a
     * column added here by ALTER must not also be in the builder's contract map.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger3.info(TAG, "Creating Doc Store Database");
        try {
            // All statements share this one transaction. If any statement or
            // updateKeyStatusAfterSetup throws, setTransactionSuccessful is skipped and
            // endTransaction in the finally block rolls back everything written so far.
            db.beginTransaction();

            // When the connection reports closed, no schema SQL runs and only a warning is logged.
            // The code still goes on to updateKeyStatusAfterSetup and marks the transaction
            // successful.
            if (db.isOpen()) {
                // spsites refers to itself through parent_site_id, and ON DELETE CASCADE removes
                // child sites when a parent row goes. That only takes effect because onOpen
                // enables foreign keys. UNIQUE(siteid) rejects a second row with the same non-null
                // siteid.
                db.execSQL("CREATE TABLE IF NOT EXISTS spsites (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, siteid TEXT, title TEXT, accessible_paths  , parent_site_id INTEGER, restrict_share TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(siteid),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
                db.execSQL("CREATE INDEX spsites_url_index ON spsites(url)");
                // UNIQUE(parent_site_id, name) allows at most one list of a given name under each
                // site. Deleting the parent spsites row cascades to its lists once foreign keys
                // are on.
                db.execSQL("CREATE TABLE IF NOT EXISTS splists (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc_template_url TEXT, default_view_url TEXT, mobile_default_view_url TEXT, server_id TEXT, title TEXT, description TEXT, image_url TEXT, name TEXT, base_type TEXT, feature_id TEXT, server_template TEXT, created TEXT, modified TEXT, last_deleted TEXT, version TEXT, direction TEXT, thumbnail_size TEXT, web_image_width TEXT, web_image_height TEXT, flags TEXT, item_count TEXT, anonymous_perm_mask TEXT, root_folder TEXT, read_security TEXT, write_security TEXT, author TEXT, event_sink_assembly TEXT, event_sink_class TEXT, event_sink_data TEXT, email_alias TEXT, web_full_url TEXT, web_id TEXT, send_to_location TEXT, scope_id TEXT, major_version_limit TEXT, major_with_minor_versions_limit TEXT, work_flow_id TEXT, has_unique_scopes TEXT, no_throttle_list_operations TEXT, has_related_lists TEXT, allow_deletion TEXT, allow_multi_responses TEXT, enable_attachments TEXT, enable_moderation TEXT, enable_versioning TEXT, has_external_data_source TEXT, hidden TEXT, multiple_data_list TEXT, ordered TEXT, show_user TEXT, enable_people_selector TEXT, enable_resource_selector TEXT, enable_minor_version TEXT, require_checkout TEXT, throttle_list_operations TEXT, exclude_from_offline_client TEXT, enable_folder_creation TEXT, irm_enabled TEXT, is_application_list TEXT, preserve_empty_values TEXT, strict_type_coercion TEXT, enforce_data_validation TEXT, max_items_per_throttled_operation TEXT, parent_site_id INTEGER NOT NULL, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(parent_site_id,name ),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
                db.execSQL("CREATE INDEX splists_name_index ON splists(name)");
                // splist_items carries two cascading foreign keys: one to its list and one to a
                // parent item in the same table. Deleting a list or a folder item therefore
                // removes every row beneath it. UNIQUE(parent_list_id,
                // relative_folder_path_from_site) keeps one row per path within a list.
                db.execSQL("CREATE TABLE IF NOT EXISTS splist_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, ows_id TEXT, ows_linkfilename TEXT, ows_fileref TEXT, ows_fsobjtype TEXT, ows_modified TEXT, ows_editor TEXT, ows_uniqueid TEXT, ows_permmask TEXT, ows_owshiddenversion TEXT, ows_encodedabsurl TEXT, ows_created TEXT, ows_filedirref TEXT, ows_metainfo TEXT, ows_contenttypeid TEXT, ows_author TEXT, ows_moderationstatus TEXT, ows_level TEXT, ows_created_x0020_date TEXT, ows_progid TEXT, ows_fileleafref TEXT, ows_last_x0020_modified TEXT, ows_filesizedisplay TEXT, ows_categories TEXT, ows_attachments TEXT, ows_description TEXT, parent_list_id INTEGER NOT NULL, parent_list_item_id INTEGER, relative_folder_path_from_site TEXT, is_folder TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, favorite INTEGER, is_searched_result INTEGER, download_status INTEGER, UNIQUE(parent_list_id,relative_folder_path_from_site ),FOREIGN KEY(parent_list_item_id) REFERENCES splist_items(_id) ON DELETE CASCADE,FOREIGN KEY(parent_list_id) REFERENCES splists(_id) ON DELETE CASCADE)");
                db.execSQL("CREATE INDEX splist_items_absurl_index ON splist_items(ows_encodedabsurl)");
                db.execSQL("CREATE INDEX splist_items_favorite_index ON splist_items(favorite)");
                db.execSQL("CREATE INDEX splist_items_search_result_index ON splist_items(is_searched_result)");
                // From here the statements replay the upgrade steps in version order, starting
                // with the version 4 additions. Each ALTER must come after the CREATE of its
                // table, for example splist_items above.
                db.execSQL("ALTER TABLE splist_items ADD download_mgr_id INTEGER DEFAULT -1 ");
                db.execSQL("ALTER TABLE spsites ADD gateway_access_code TEXT DEFAULT '0' ");
                // wfsRootShares is keyed by shareId, so inserting a second share with the same id
                // is a primary-key conflict. Many later ALTERs add columns to this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS wfsRootShares ( createdBy varchar, editable varchar, folder varchar, folderUrl varchar, gatewayCode varchar, gatewayEnabled varchar, gatewayId varchar, gatewayName varchar, accessLevel varchar, groupId varchar, groupName varchar, shareId integer, shareName varchar, shareType varchar, useCorpCred varchar, userGroupEditable varchar, windowsShareEnabled varchar, shareTag varchar, PRIMARY KEY ( shareId ))");
                db.execSQL("ALTER TABLE spsites ADD siteTag TEXT DEFAULT visited");
                db.execSQL("ALTER TABLE spsites ADD lastReqTime INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE splists ADD last_request_time INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE splist_items ADD last_request_time INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE spsites ADD configurationStatus INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE wfsRootShares ADD configurationStatus INTEGER DEFAULT 0");
                // The corpDocsFiles SQL is built before the directories SQL but executed after it.
                // The two CREATE statements do not depend on each other, so the order does not
                // matter.
                String corpDocsFilesSql = buildCorpDocsFilesSql("corpDocsFiles");
                db.execSQL(buildCorpDocsDirectoriesSql("corpDocsDirectories"));
                db.execSQL(corpDocsFilesSql);
                String boxNetFilesSql = buildBoxNetFilesSql("BoxNetFiles");
                String boxNetDirectoriesSql = buildBoxNetDirectoriesSql("BoxNetDirectories");
                db.execSQL(boxNetFilesSql);
                db.execSQL(boxNetDirectoriesSql);
                // Same version 6 tables as in onUpgrade, here with the builder calls inlined into
                // execSQL.
                db.execSQL(buildLocalDocsFilesSql("LocalDocsFiles"));
                db.execSQL(buildLocalDocsDirsSql("LocalDocsDirs"));
                db.execSQL("ALTER TABLE wfsRootShares ADD data_extra TEXT ");
                String userSyncFilesSql = buildUserSyncFilesSql("UserSyncFiles");
                String userSyncDirectoriesSql = buildUserSyncDirectoriesSql("UserSyncDirectories");
                db.execSQL(userSyncFilesSql);
                db.execSQL(userSyncDirectoriesSql);
                // The credentials table is the only builder output with a composite primary key,
                // on item_id and source.
                db.execSQL(buildDocsCredentialsSql("docsCredentialsTable"));
                db.execSQL("ALTER TABLE wfsRootShares ADD lastSyncedTime REAL ");
                db.execSQL("ALTER TABLE wfsRootShares ADD allowUserId STRING ");
                db.execSQL("ALTER TABLE spsites ADD recently_accessed_at INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE splists ADD recently_accessed_at INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE splist_items ADD recently_accessed_at INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE splist_items ADD reporting_action_time REAL ");
                db.execSQL("ALTER TABLE wfsRootShares ADD userGroupBits STRING ");
                String googleDriveFilesSql = buildGoogleDriveFilesSql("GoogleDriveFiles");
                String googleDriveDirectoriesSql = buildGoogleDriveDirectoriesSql("GoogleDriveDirectories");
                db.execSQL(googleDriveFilesSql);
                db.execSQL(googleDriveDirectoriesSql);
                db.execSQL("ALTER TABLE wfsRootShares ADD url varchar");
                db.execSQL("ALTER TABLE wfsRootShares ADD otherSourceType varchar");
                // The version 7 share-link columns for the two BoxNet tables. Their builders must
                // run first, which they do above.
                db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLink TEXT DEFAULT '' ");
                db.execSQL("ALTER TABLE BoxNetFiles ADD shareLink TEXT DEFAULT '' ");
                db.execSQL("ALTER TABLE BoxNetDirectories ADD shareLinkExpiration INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE BoxNetFiles ADD shareLinkExpiration INTEGER DEFAULT -1");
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
                String cmisFilesSql = buildCmisFilesSql("CMISFiles");
                String cmisDirectoriesSql = buildCmisDirectoriesSql("CMISDirectories");
                db.execSQL(cmisFilesSql);
                db.execSQL(cmisDirectoriesSql);
                String ibmConnFilesSql = buildIbmConnFilesSql("IBMConnFiles");
                String ibmConnDirectoriesSql = buildIbmConnDirectoriesSql("IBMConnDirectories");
                db.execSQL(ibmConnFilesSql);
                db.execSQL(ibmConnDirectoriesSql);
                db.execSQL("ALTER TABLE wfsRootShares ADD maasGatewayGUID TEXT ");
                db.execSQL("ALTER TABLE wfsRootShares ADD regionalGatewayEnabled INTEGER DEFAULT '0' ");
                db.execSQL("ALTER TABLE spsites ADD maas_gateway_guid TEXT DEFAULT '' ");
                db.execSQL("ALTER TABLE spsites ADD regional_gateway_enabled INTEGER DEFAULT '0' ");
                String megWfsFilesSql = buildMegWfsFilesSql("MegWFSFiles");
                String megWfsDirectoriesSql = buildMegWfsDirectoriesSql("MegWFSDirectories");
                db.execSQL(megWfsFilesSql);
                db.execSQL(megWfsDirectoriesSql);
                // Version 8 gives each CMIS and IBMConn table a source column whose literal
                // default differs between the two families. Existing rows take that default as
                // well.
                db.execSQL("ALTER TABLE CMISFiles ADD source INTEGER DEFAULT 17 ");
                db.execSQL("ALTER TABLE CMISDirectories ADD source INTEGER DEFAULT 17 ");
                db.execSQL("ALTER TABLE IBMConnFiles ADD source INTEGER DEFAULT 16 ");
                db.execSQL("ALTER TABLE IBMConnDirectories ADD source INTEGER DEFAULT 16 ");
                // megregionalgateways has a fixed name inside its builder, so this call takes no
                // argument.
                db.execSQL(buildMegRegionalGatewaysSql());
                // The four SharePoint-style tables are built first and then run with the lists
                // table before the subsites table. That order is the reverse of the upgrade step
                // for version 9, which is harmless because none of the four statements refers to
                // another.
                String spSubSitesSql = buildSpSubSitesSql("SPSubSites");
                String spListsSql = buildSpListsSql("SPListsNew");
                String spDirectoriesSql = buildSpDirectoriesSql("SPDirectories");
                String spFilesSql = buildSpFilesSql("SPFiles");
                db.execSQL(spListsSql);
                db.execSQL(spSubSitesSql);
                db.execSQL(spDirectoriesSql);
                db.execSQL(spFilesSql);
                db.execSQL("ALTER TABLE wfsRootShares ADD customShareType INTEGER DEFAULT '0' ");
                db.execSQL("ALTER TABLE wfsRootShares ADD parentShareId INTEGER DEFAULT '0' ");
                db.execSQL("ALTER TABLE wfsRootShares ADD secondaryBitmask INTEGER DEFAULT '0' ");
                String oneDriveFilesSql = buildOneDriveFilesSql("OneDriveFiles");
                String oneDriveDirectoriesSql = buildOneDriveDirectoriesSql("OneDriveDirectories");
                db.execSQL(oneDriveFilesSql);
                db.execSQL(oneDriveDirectoriesSql);
                // The version 10 and 11 additions: the locally-created flag and save-to location
                // on corpDocsFiles, plus the client-id column on wfsRootShares.
                db.execSQL("ALTER TABLE corpDocsFiles ADD _locallyCreated INTEGER DEFAULT '0'");
                db.execSQL("ALTER TABLE wfsRootShares ADD cloudSourceClientId TEXT ");
                db.execSQL("ALTER TABLE corpDocsFiles ADD _saveToLocation TEXT DEFAULT '' ");
                db.execSQL("ALTER TABLE wfsRootShares ADD accessLevel1 TEXT ");
                db.execSQL("ALTER TABLE GoogleDriveFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE OneDriveFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE BoxNetFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE MegWFSFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE CMISFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE IBMConnFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE SPFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                // localBitMask goes onto every per-source file table, which needs all ten file
                // tables, SPFiles and OneDriveFiles included, to exist by this point.
                db.execSQL("ALTER TABLE GoogleDriveFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE OneDriveFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE BoxNetFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE MegWFSFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE LocalDocsFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE UserSyncFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE CMISFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE IBMConnFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE SPFiles ADD localBitMask INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE corpDocsFiles ADD localBitMask INTEGER DEFAULT '0'");
                db.execSQL("ALTER TABLE wfsRootShares ADD canShowHiddenFiles INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE wfsRootShares ADD shouldShowHiddenFiles INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE MegWFSDirectories ADD isHidden INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE MegWFSFiles ADD isHidden INTEGER DEFAULT 0 ");
                // These three loops touch every entry of TABLE_NAMES. They must run after all ten
                // file tables exist and before createFavouriteView, whose SELECTs read
                // _protectedFile, _favouriteFile and _source.
                addProtectedColumn(db);
                addFavouriteColumn(db);
                addSourceColumn(db);
                // The view is dropped and recreated at the current definition. On a fresh database
                // the drop finds nothing and does nothing.
                createFavouriteView(db);
                createRecentTable(db);
                // Last of the replayed steps: the version 18 column on wfsRootShares.
                db.execSQL("ALTER TABLE wfsRootShares ADD shouldUseSSO TEXT ");
            } else {
                Logger3.warn(TAG, "DB connection is closed, did not exec the SQL for onCreate");
            }
            // Runs inside the same try and transaction, so if it throws the whole schema creation
            // is rolled back along with it.
            updateKeyStatusAfterSetup();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so callers of onCreate see a normal return
            // even when the transaction rolled back.
            Logger3.logException("DocStoreDbHelper", e);
        } finally {
            // Always runs. It commits only when setTransactionSuccessful was reached, and
            // otherwise rolls back.
            db.endTransaction();
        }
    }

    /**
     * Builds CREATE TABLE SQL from CredentialsDao's column map, then adds a composite primary key
     * over item_id and source. So two rows may share an item_id only when their source differs.
     */
    public static String buildDocsCredentialsSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : CredentialsDao.getColumns().entrySet()) {
            // The builder's return value is assigned back each time, so this works whether
            // addColumn changes the builder in place or returns a new one. The column order
            // follows the map's iteration order.
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        // build() is followed by toString(), so the SQL is read from whatever object build
        // returns.
        return urlBuilder.primaryKey("item_id", "source").build().toString();
    }

    /**
     * Same map-to-columns pattern as buildDocsCredentialsSql, with no primary key added. The
     * shareId, shareToUserId, shareBitmask, isShared, secondaryBitmask and localBitMask columns
     * are added later by ALTER TABLE, so this contract must not list them or those ALTERs fail on
     * a duplicate column.
     */
    public static String buildUserSyncFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        // The contract's inner Files class is not static, so an outer UserSyncContract instance is
        // created just to build it.
        for (Map.Entry<String, String> entry : new UserSyncContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for UserSyncDirectories. It receives the same share columns by ALTER TABLE as the
     * files table, so the same no-duplicate rule holds for this contract.
     */
    public static String buildUserSyncDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new UserSyncContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for LocalDocsFiles, a table that later gains localBitMask and the protected,
     * favourite and source columns through ALTER TABLE.
     */
    public static String buildLocalDocsFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new LocalDocsContract().new FilesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for LocalDocsDirs. No later step in this class alters this table, so its shape
     * comes entirely from the contract's map.
     */
    public static String buildLocalDocsDirsSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new LocalDocsContract().new DirsTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for BoxNetFiles. That table later gains shareLink, shareLinkExpiration,
     * _locallyCreated and localBitMask, and its _localFilePath column is rewritten in upgrade step
     * 7.
     */
    public static String buildBoxNetFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new BoxNetDocstoreContract().new BoxNetFilesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for BoxNetDirectories. Upgrade step 7 adds shareLink and shareLinkExpiration to
     * it.
     */
    public static String buildBoxNetDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new BoxNetDocstoreContract().new BoxNetDirectoriesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for MegWFSFiles. Its isHidden column arrives later by ALTER TABLE, and the
     * favourites view reads that column only from this table.
     */
    public static String buildMegWfsFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new MegWfsContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for MegWFSDirectories, which also gains isHidden in upgrade step 13.
     */
    public static String buildMegWfsDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new MegWfsContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for corpDocsFiles. The rewrite in upgrade step 7 runs UPDATE on _localFilePath,
     * so this contract needs to contain that column.
     */
    public static String buildCorpDocsFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new CorpDocsContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for corpDocsDirectories. No later ALTER touches this table.
     */
    public static String buildCorpDocsDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new CorpDocsContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for GoogleDriveFiles, which later gains _locallyCreated and localBitMask in
     * upgrade step 12.
     */
    public static String buildGoogleDriveFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new GoogleDriveContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for GoogleDriveDirectories, built and run together with the files table in
     * upgrade step 7.
     */
    public static String buildGoogleDriveDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new GoogleDriveContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for CMISFiles, taken from a table class nested in DocStoreCmisProvider rather
     * than in a separate contract class.
     */
    public static String buildCmisFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocStoreCmisProvider().new CmisFilesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for CMISDirectories. Upgrade step 8 then adds its source column by ALTER TABLE.
     */
    public static String buildCmisDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocStoreCmisProvider().new CmisDirectoriesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for IBMConnFiles, which gets its source column in upgrade step 8 and the local
     * flags in upgrade step 12.
     */
    public static String buildIbmConnFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new IbmConnectionsContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for IBMConnDirectories, created in upgrade step 7 and given a source column in
     * step 8.
     */
    public static String buildIbmConnDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new IbmConnectionsContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for OneDriveFiles, first created in upgrade step 10. It must exist before step 12
     * adds columns to it.
     */
    public static String buildOneDriveFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new OneDriveContract().new Files().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for OneDriveDirectories, created alongside OneDriveFiles in upgrade step 10.
     */
    public static String buildOneDriveDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new OneDriveContract().new Directories().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Unlike the other builders, the table name is fixed inside the method instead of passed in.
     */
    public static String buildMegRegionalGatewaysSql() {
        UrlBuilder urlBuilder = new UrlBuilder().createTable("megregionalgateways");
        for (Map.Entry<String, String> entry : new MegRegionalGatewaysContract().new Gateways().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for SPSubSites. This and the next three builders all take their column maps from
     * inner classes of DocsProviderContracts.
     */
    public static String buildSpSubSitesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocsProviderContracts().new SpSubSitesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for the table the callers name SPListsNew. The table name comes from the caller
     * and not from the contract.
     */
    public static String buildSpListsSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocsProviderContracts().new SpListsNewTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for SPDirectories, created in upgrade step 9.
     */
    public static String buildSpDirectoriesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocsProviderContracts().new SpDirectoriesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Column SQL for SPFiles. The favourites view reads shareId and sourceType from it under other
     * names, so this contract must keep those two columns.
     */
    public static String buildSpFilesSql(String tableName) {
        UrlBuilder urlBuilder = new UrlBuilder().createTable(tableName);
        for (Map.Entry<String, String> entry : new DocsProviderContracts().new SpFilesTable().columns.entrySet()) {
            urlBuilder = urlBuilder.addColumn(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build().toString();
    }

    /**
     * Returns -1 unless onUpgrade has run on this instance.
     */
    public int getOldVersion() {
        return oldVersion;
    }

    /**
     * Overwrites the value onUpgrade stored. Nothing in this class reads it back apart from the
     * getter.
     */
    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    /**
     * Applies every version step after fromVersion up to toVersion, in ascending order, inside one
     * transaction. For example, from 16 to 19 it runs case 17 to create the recent table, then
     * case 18 to add shouldUseSSO, then case 19 to rebuild the favourites view. Any version number
     * without its own case falls to default and does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        Logger3.info(TAG, "Upgrading Doc Store database from old version: " + fromVersion + ", new version: " + toVersion);
        Logger3.trace(TAG, "Upgrading Doc Store database from old version: " + fromVersion + ", new version: " + toVersion);
        // Recorded before the transaction starts, so the field holds the starting version even
        // when the upgrade later fails.
        oldVersion = fromVersion;
        try {
            // One transaction spans all steps. An exception in a later step also rolls back the
            // earlier steps of the same run, leaving the database at fromVersion as a whole.
            db.beginTransaction();
            // The loop starts one past the stored version, because that version's own changes are
            // already in place. For instance, fromVersion 9 and toVersion 12 run cases 10, 11 and
            // 12 only.
            int version = fromVersion + 1;
            while (version <= toVersion) {
                // Each case handles exactly one version and ends in break, so there is no
                // fall-through; the version++ below moves to the next step.
                switch (version) {
                    case 2:
                        if (db.isOpen()) {
                            // Rebuilds spsites with the newer definition through rename, create,
                            // copy and drop, because an older SQLite cannot alter the columns of
                            // an existing table in place.
                            db.execSQL("ALTER TABLE spsites RENAME TO spsites_temp");
                            Logger3.trace(TAG, "ExecSql V2_ALTER_TABLE_TEMP");
                            db.execSQL("CREATE TABLE IF NOT EXISTS spsites (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, siteid TEXT, title TEXT, accessible_paths  , parent_site_id INTEGER, restrict_share TEXT, timestamp_created_at INTEGER, timestamp_updated_at INTEGER, UNIQUE(siteid),FOREIGN KEY(parent_site_id) REFERENCES spsites(_id) ON DELETE CASCADE)");
                            Logger3.trace(TAG, "ExecSql SpSites V2_CREATE");
                            // Only six columns are copied. siteid, accessible_paths and
                            // restrict_share start as NULL in the rebuilt rows. Keeping the old
                            // _id values keeps every parent_site_id reference pointing at the
                            // right row. SQLite matches column names without regard to case, so
                            // _ID matches _id.
                            db.execSQL("INSERT INTO spsites (_ID, URL, TITLE, PARENT_SITE_ID, TIMESTAMP_CREATED_AT, TIMESTAMP_UPDATED_AT) SELECT _ID, URL, TITLE, PARENT_SITE_ID, TIMESTAMP_CREATED_AT, TIMESTAMP_UPDATED_AT FROM spsites_temp");
                            Logger3.trace(TAG, "ExecSql SpSites V2_COPY TEMP");
                            // The temporary copy is dropped only after the INSERT has moved its
                            // rows into the rebuilt table.
                            db.execSQL("DROP TABLE spsites_temp");
                            Logger3.trace(TAG, "ExecSql SpSites V2_DROP_TEMP");
                            db.execSQL("DROP TABLE spsite_access_settings");
                            Logger3.trace(TAG, "ExecSql SpSites V2 DROP_AT");
                            break;
                        }
                        break;
                    case 3:
                        if (db.isOpen()) {
                            // Adds a BOOLEAN column to spdocuments. SQLite stores that declared
                            // type with numeric affinity.
                            db.execSQL("ALTER TABLE spdocuments ADD is_encrypted BOOLEAN");
                            Logger3.trace(TAG, "ExecSql V3 ALTER_SPDOCUMENTS add ES");
                            break;
                        } else {
                            break;
                        }
                    case 4:
                        if (db.isOpen()) {
                            // The same version 4 statements that onCreate replays, each followed
                            // by a trace log.
                            db.execSQL("ALTER TABLE splist_items ADD download_mgr_id INTEGER DEFAULT -1 ");
                            Logger3.trace(TAG, "ExecSql V4 ALTER_SPLISTITEMS add DMI");
                            db.execSQL("ALTER TABLE spsites ADD gateway_access_code TEXT DEFAULT '0' ");
                            Logger3.trace(TAG, "ExecSql V4_ALTER_SPSITE add GAC");
                            db.execSQL("CREATE TABLE IF NOT EXISTS wfsRootShares ( createdBy varchar, editable varchar, folder varchar, folderUrl varchar, gatewayCode varchar, gatewayEnabled varchar, gatewayId varchar, gatewayName varchar, accessLevel varchar, groupId varchar, groupName varchar, shareId integer, shareName varchar, shareType varchar, useCorpCred varchar, userGroupEditable varchar, windowsShareEnabled varchar, shareTag varchar, PRIMARY KEY ( shareId ))");
                            Logger3.trace(TAG, "ExecSql V4 Create WFS ROOT Shares");
                            db.execSQL("ALTER TABLE spsites ADD siteTag TEXT DEFAULT visited");
                            Logger3.trace(TAG, "ExecSql V4 Alter SPSite Add IN");
                            db.execSQL("ALTER TABLE spsites ADD lastReqTime INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql V4 Alter SpSites Add LR");
                            db.execSQL("ALTER TABLE splists ADD last_request_time INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql V4 ALTER SpList Add LR");
                            db.execSQL("ALTER TABLE splist_items ADD last_request_time INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql V4 ALTER SPLISTItem Add LR");
                            break;
                        } else {
                            break;
                        }
                    case 5:
                        if (db.isOpen()) {
                            db.execSQL("ALTER TABLE spsites ADD configurationStatus INTEGER DEFAULT 0");
                            Logger3.trace(TAG, "ExecSql V5 ALTER SPSites Add ConfigStatus");
                            db.execSQL("ALTER TABLE wfsRootShares ADD configurationStatus INTEGER DEFAULT 0");
                            Logger3.trace(TAG, "ExecSql V5 ALTER WFS RootShares Add ConfigStatus");
                            break;
                        } else {
                            break;
                        }
                    case 6:
                        if (db.isOpen()) {
                            // Version 6 creates the corp docs, BoxNet, user sync, credentials and
                            // local docs tables through the builders, along with several column
                            // additions. Every ALTER on wfsRootShares here relies on version 4
                            // having created that table.
                            db.execSQL(buildCorpDocsFilesSql("corpDocsFiles"));
                            Logger3.trace(TAG, "ExecSql Create CDF");
                            db.execSQL(buildCorpDocsDirectoriesSql("corpDocsDirectories"));
                            Logger3.trace(TAG, "ExecSql Create CDD");
                            db.execSQL(buildBoxNetFilesSql("BoxNetFiles"));
                            Logger3.trace(TAG, "ExecSql Create BNF");
                            db.execSQL(buildBoxNetDirectoriesSql("BoxNetDirectories"));
                            Logger3.trace(TAG, "ExecSql Create BND");
                            // This trace message names V5 although it runs inside the version 6
                            // step; it is only log text.
                            db.execSQL("ALTER TABLE wfsRootShares ADD data_extra TEXT ");
                            Logger3.trace(TAG, "ExecSql V5 Alter RS Add E");
                            db.execSQL(buildUserSyncFilesSql("UserSyncFiles"));
                            Logger3.trace(TAG, "ExecSql Create USF table");
                            db.execSQL(buildUserSyncDirectoriesSql("UserSyncDirectories"));
                            Logger3.trace(TAG, "ExecSql Create USD table");
                            db.execSQL(buildDocsCredentialsSql("docsCredentialsTable"));
                            Logger3.trace(TAG, "ExecSql Create DC table");
                            db.execSQL("ALTER TABLE wfsRootShares ADD lastSyncedTime REAL ");
                            Logger3.trace(TAG, "ExecSql Alter RS Add LST");
                            db.execSQL("ALTER TABLE wfsRootShares ADD allowUserId STRING ");
                            Logger3.trace(TAG, "ExecSql Alter RS Add AUI");
                            // Both statements are built before either runs, and the files table is
                            // created first.
                            String localDocsFilesSql = buildLocalDocsFilesSql("LocalDocsFiles");
                            String localDocsDirsSql = buildLocalDocsDirsSql("LocalDocsDirs");
                            db.execSQL(localDocsFilesSql);
                            Logger3.trace(TAG, "ExecSql Create LDF");
                            db.execSQL(localDocsDirsSql);
                            Logger3.trace(TAG, "ExecSql Create LDD");
                            db.execSQL("ALTER TABLE splist_items ADD recently_accessed_at INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql Alter SPLI Add LVT");
                            db.execSQL("ALTER TABLE spsites ADD recently_accessed_at INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql Alter SPS Add LVT");
                            db.execSQL("ALTER TABLE splists ADD recently_accessed_at INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql Alter SPL Add LVT");
                            db.execSQL("ALTER TABLE splist_items ADD reporting_action_time REAL ");
                            Logger3.trace(TAG, "ExecSql Alter SPLI Add RAT");
                            Logger3.trace(TAG, "ExecSql Alter WFSRST Add UGB");
                            db.execSQL("ALTER TABLE wfsRootShares ADD userGroupBits STRING ");
                            Logger3.trace(TAG, "ExecSql Altered WFSRST Added UGB");
                            break;
                        } else {
                            Logger3.warn(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.00");
                            Logger3.trace(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.00");
                            break;
                        }
                    case 7:
                        if (db.isOpen()) {
                            db.execSQL(buildGoogleDriveFilesSql("GoogleDriveFiles"));
                            Logger3.trace(TAG, "ExecSql Create GDF");
                            db.execSQL(buildGoogleDriveDirectoriesSql("GoogleDriveDirectories"));
                            Logger3.trace(TAG, "ExecSql Create GDD");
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
                            Logger3.trace(TAG, "ExecSql modified BDF");
                            // This step first adds the share columns that later code reads, then
                            // rewrites file paths before creating the CMIS and IBMConn tables.
                            Context applicationContext = MaaS360DocsApplication.getInstance();
                            // The package name comes from SdkManager despite the variable's name.
                            // It replaces the app's own package name inside the app's files-dir
                            // path to build the path to search for.
                            String currentUsername = SdkManager.getInstance().getMaaS360PackageName();
                            // Rewrites stored local file paths from the container folder to the app's own files dir
                            Object[] updatedParams = {applicationContext.getFilesDir().getAbsolutePath().replace(applicationContext.getPackageName(), currentUsername), applicationContext.getFilesDir().getAbsolutePath()};
                            // Parameter 1 is the path to find and parameter 2 the app's own files
                            // dir. With files dir /data/user/0/pkgA/files and pkgB from
                            // SdkManager, REPLACE turns /data/user/0/pkgB/files/doc.pdf into
                            // /data/user/0/pkgA/files/doc.pdf. Paths without that prefix stay
                            // unchanged, and NULL paths stay NULL.
                            db.execSQL("UPDATE BoxNetFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", updatedParams);
                            db.execSQL("UPDATE corpDocsFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", updatedParams);
                            db.execSQL("UPDATE LocalDocsFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", updatedParams);
                            db.execSQL("UPDATE UserSyncFiles SET _localFilePath = REPLACE(_localFilePath, ?, ?)", updatedParams);
                            // These four tables are created after the path rewrite, so the rewrite
                            // does not include them.
                            db.execSQL(buildCmisFilesSql("CMISFiles"));
                            Logger3.trace(TAG, "ExecSql Create CMISF");
                            db.execSQL(buildCmisDirectoriesSql("CMISDirectories"));
                            Logger3.trace(TAG, "ExecSql Create CMISD");
                            db.execSQL(buildIbmConnFilesSql("IBMConnFiles"));
                            Logger3.trace(TAG, "ExecSql Create IBMF");
                            db.execSQL(buildIbmConnDirectoriesSql("IBMConnDirectories"));
                            Logger3.trace(TAG, "ExecSql Create IBMD");
                            break;
                        } else {
                            Logger3.warn(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.10");
                            Logger3.trace(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.10");
                            break;
                        }
                    case 8:
                        if (db.isOpen()) {
                            // Regional-gateway columns go onto both wfsRootShares and spsites.
                            db.execSQL("ALTER TABLE wfsRootShares ADD maasGatewayGUID TEXT ");
                            db.execSQL("ALTER TABLE wfsRootShares ADD regionalGatewayEnabled INTEGER DEFAULT '0' ");
                            Logger3.trace(TAG, "ExecSql Alter RS");
                            db.execSQL("ALTER TABLE spsites ADD maas_gateway_guid TEXT DEFAULT '' ");
                            db.execSQL("ALTER TABLE spsites ADD regional_gateway_enabled INTEGER DEFAULT '0' ");
                            Logger3.trace(TAG, "ExecSql Alter SPSITE");
                            String megWfsFilesSql = buildMegWfsFilesSql("MegWFSFiles");
                            String megWfsDirectoriesSql = buildMegWfsDirectoriesSql("MegWFSDirectories");
                            db.execSQL(megWfsFilesSql);
                            Logger3.trace(TAG, "ExecSql Create MWFSF");
                            db.execSQL(megWfsDirectoriesSql);
                            Logger3.trace(TAG, "ExecSql Create MWFSD");
                            // These ALTERs need the CMIS and IBMConn tables that version 7
                            // created, which the ascending loop guarantees.
                            db.execSQL("ALTER TABLE CMISFiles ADD source INTEGER DEFAULT 17 ");
                            Logger3.trace(TAG, "ExecSql Alter CMISF");
                            db.execSQL("ALTER TABLE CMISDirectories ADD source INTEGER DEFAULT 17 ");
                            Logger3.trace(TAG, "ExecSql Alter CMISD");
                            db.execSQL("ALTER TABLE IBMConnFiles ADD source INTEGER DEFAULT 16 ");
                            Logger3.trace(TAG, "ExecSql Alter IBMF");
                            db.execSQL("ALTER TABLE IBMConnDirectories ADD source INTEGER DEFAULT 16 ");
                            Logger3.trace(TAG, "ExecSql Alter IBMD");
                            // Creates megregionalgateways from its contract's column map.
                            db.execSQL(buildMegRegionalGatewaysSql());
                            Logger3.trace(TAG, "ExecSql Create MEGRG");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the upgrade SQL for 5.15");
                            break;
                        }
                    case 9:
                        if (db.isOpen()) {
                            // All four SQL strings are built before any of them runs, and here the
                            // subsites table is created before the lists table.
                            String createSubSitesSql = buildSpSubSitesSql("SPSubSites");
                            String createListsSql = buildSpListsSql("SPListsNew");
                            String createDirectoriesSql = buildSpDirectoriesSql("SPDirectories");
                            String createFilesSql = buildSpFilesSql("SPFiles");
                            db.execSQL(createSubSitesSql);
                            Logger3.trace(TAG, "ExecSql Create SPSS");
                            db.execSQL(createListsSql);
                            Logger3.trace(TAG, "ExecSql Create SPL");
                            db.execSQL(createDirectoriesSql);
                            Logger3.trace(TAG, "ExecSql Create SPD");
                            db.execSQL(createFilesSql);
                            Logger3.trace(TAG, "ExecSql Create SPF");
                            db.execSQL("ALTER TABLE wfsRootShares ADD customShareType INTEGER DEFAULT '0' ");
                            db.execSQL("ALTER TABLE wfsRootShares ADD parentShareId INTEGER DEFAULT '0' ");
                            Logger3.trace(TAG, "ExecSql Alter RS");
                            db.execSQL("ALTER TABLE wfsRootShares ADD secondaryBitmask INTEGER DEFAULT '0' ");
                            Logger3.trace(TAG, "ExecSql Alter RSSBM");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.21");
                            break;
                        }
                    case 10:
                        // Called before the isOpen check, so it runs even when this step's SQL is
                        // skipped. An exception from it aborts the whole upgrade transaction.
                        onDatabaseOpened(db);
                        if (db.isOpen()) {
                            db.execSQL(buildOneDriveFilesSql("OneDriveFiles"));
                            Logger3.trace(TAG, "ExecSql Create ODF");
                            db.execSQL(buildOneDriveDirectoriesSql("OneDriveDirectories"));
                            Logger3.trace(TAG, "ExecSql Create ODD");
                            // corpDocsFiles gets _locallyCreated here in version 10. The other
                            // file tables get it in version 12.
                            db.execSQL("ALTER TABLE corpDocsFiles ADD _locallyCreated INTEGER DEFAULT '0'");
                            Logger3.trace(TAG, "ExecSql CORPF");
                            db.execSQL("ALTER TABLE wfsRootShares ADD cloudSourceClientId TEXT ");
                            Logger3.trace(TAG, "ExecSql ODFB");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.25");
                            break;
                        }
                    case 11:
                        if (db.isOpen()) {
                            // Existing corpDocsFiles rows receive an empty string as their save
                            // location.
                            db.execSQL("ALTER TABLE corpDocsFiles ADD _saveToLocation TEXT DEFAULT '' ");
                            Logger3.trace(TAG, "ExecSql CORPF");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.30");
                            break;
                        }
                    case 12:
                        if (db.isOpen()) {
                            // Version 12 adds accessLevel1 to the root shares, then
                            // _locallyCreated and localBitMask to the file tables. It needs every
                            // file table created by versions 6 to 10 to exist.
                            db.execSQL("ALTER TABLE wfsRootShares ADD accessLevel1 TEXT ");
                            Logger3.trace(TAG, "ExecSql GAP");
                            // _locallyCreated goes onto seven of the file tables. LocalDocsFiles
                            // and UserSyncFiles get only localBitMask in this step, and
                            // corpDocsFiles already gained _locallyCreated in version 10.
                            db.execSQL("ALTER TABLE GoogleDriveFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql GDLF");
                            db.execSQL("ALTER TABLE OneDriveFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql ODLF");
                            db.execSQL("ALTER TABLE BoxNetFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql BLF");
                            db.execSQL("ALTER TABLE MegWFSFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql MWLF");
                            db.execSQL("ALTER TABLE CMISFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql CMISLF");
                            db.execSQL("ALTER TABLE IBMConnFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql IBMLF");
                            db.execSQL("ALTER TABLE SPFiles ADD _locallyCreated INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql SPLF");
                            db.execSQL("ALTER TABLE GoogleDriveFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql GDLBM");
                            db.execSQL("ALTER TABLE OneDriveFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql ODLBM");
                            db.execSQL("ALTER TABLE BoxNetFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql BLBM");
                            db.execSQL("ALTER TABLE MegWFSFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql MWLBM");
                            db.execSQL("ALTER TABLE LocalDocsFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql LocalLBM");
                            db.execSQL("ALTER TABLE UserSyncFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql UserLBM");
                            db.execSQL("ALTER TABLE CMISFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql CMISLBM");
                            db.execSQL("ALTER TABLE IBMConnFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql IBMLBM");
                            db.execSQL("ALTER TABLE SPFiles ADD localBitMask INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql SPLBM");
                            db.execSQL("ALTER TABLE corpDocsFiles ADD localBitMask INTEGER DEFAULT '0'");
                            Logger3.trace(TAG, "ExecSql CorpLBM");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.55");
                            break;
                        }
                    case 13:
                        if (db.isOpen()) {
                            // Hidden-file settings go onto the root shares, and an isHidden flag
                            // onto both MegWFS tables. The favourites view later reads isHidden
                            // only from MegWFSFiles.
                            db.execSQL("ALTER TABLE wfsRootShares ADD canShowHiddenFiles INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql add portalHidden");
                            db.execSQL("ALTER TABLE wfsRootShares ADD shouldShowHiddenFiles INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql add userHidden");
                            db.execSQL("ALTER TABLE MegWFSDirectories ADD isHidden INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql dir MEGWFSHidden");
                            db.execSQL("ALTER TABLE MegWFSFiles ADD isHidden INTEGER DEFAULT 0 ");
                            Logger3.trace(TAG, "ExecSql files MEGWFSHidden");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.65");
                            break;
                        }
                    case 14:
                        if (db.isOpen()) {
                            // Adds _protectedFile to all ten TABLE_NAMES entries. SPFiles and
                            // OneDriveFiles must already exist, which versions 9 and 10 ensure.
                            addProtectedColumn(db);
                            Logger3.trace(TAG, "ExecSql protected column");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.75");
                            break;
                        }
                    case 16:
                        if (db.isOpen()) {
                            // The order matters: the favourite and source columns must exist
                            // before createFavouriteView, whose SELECTs read them along with the
                            // version 14 protected column.
                            addFavouriteColumn(db);
                            Logger3.trace(TAG, "ExecSql favourite column");
                            addSourceColumn(db);
                            Logger3.trace(TAG, "ExecSql source column");
                            createFavouriteView(db);
                            Logger3.trace(TAG, "ExecSql favourite view created");
                            break;
                        } else {
                            break;
                        }
                    case 17:
                        if (db.isOpen()) {
                            // CREATE TABLE IF NOT EXISTS makes this step harmless to repeat on a
                            // database that already has recentTable.
                            createRecentTable(db);
                            Logger3.trace(TAG, "ExecSql for creating recent table if does not exist already");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 5.95");
                            break;
                        }
                    case 18:
                        if (db.isOpen()) {
                            // A plain ALTER; running it again on a table that already has the
                            // column would throw and roll back the whole run.
                            db.execSQL("ALTER TABLE wfsRootShares ADD shouldUseSSO TEXT ");
                            Logger3.trace(TAG, "ExecSql for altering root share table");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 6.10");
                            break;
                        }
                    case 19:
                        if (db.isOpen()) {
                            // Drop and create replace whatever view version 16 made with the
                            // current definition from createFavouriteView.
                            createFavouriteView(db);
                            Logger3.trace(TAG, "ExecSql favourite view created");
                            break;
                        } else {
                            Logger3.trace(TAG, "DB connection is closed, did not exec the SQL for 6.30");
                            break;
                        }
                    // Versions with no entry in this switch change nothing.
                    default:
                        break;
                }
                // Advances one version per pass, so every step between fromVersion and toVersion
                // is visited exactly once.
                version++;
            }
            // Reached only when every step succeeded; only then does endTransaction commit.
            db.setTransactionSuccessful();
            // Assigned before the finally block runs, so readers of newVersion see the target
            // version once the loop has finished without error.
            newVersion = toVersion;
        } catch (Exception e) {
            // The exception is logged twice and not rethrown, so the caller returns normally with
            // the schema rolled back to fromVersion.
            Logger3.error(TAG, e, "Exception during upgrade of DocsDB");
            Logger3.traceError(TAG, "Exception during upgrade of DocsDB", e);
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful was reached.
            db.endTransaction();
        }
        // Logged whether the upgrade committed or rolled back.
        Logger3.info(TAG, "Database upgrade completed.");
        Logger3.trace(TAG, "Database upgrade completed.");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Issues one ALTER per table in TABLE_NAMES. Every table must exist and must lack
     * _protectedFile, or the first failing statement throws out of the loop.
     */
    public final void addProtectedColumn(SQLiteDatabase db) {
        for (String tableName : TABLE_NAMES) {
            // Table names are joined into the SQL string directly; they come only from the fixed
            // TABLE_NAMES array.
            db.execSQL("ALTER TABLE " + tableName + " ADD _protectedFile INTEGER DEFAULT 0 ");
        }
    }

    /**
     * Index i names a file table and must line up with SOURCE_TYPES[i]. Reordering, adding or
     * removing an entry here needs the same change in SOURCE_TYPES, or addSourceColumn gives
     * tables the wrong default or runs past the end of that array.
     */
    public static final String[] TABLE_NAMES = {"MegWFSFiles", "corpDocsFiles", "BoxNetFiles", "CMISFiles", "GoogleDriveFiles", "LocalDocsFiles", "OneDriveFiles", "UserSyncFiles", "SPFiles", "IBMConnFiles"};

    /**
     * Adds _favouriteFile with default 0 to every file table, so existing rows start as not
     * favourited. The view selects rows where the value is 1.
     */
    public final void addFavouriteColumn(SQLiteDatabase db) {
        for (String tableName : TABLE_NAMES) {
            db.execSQL("ALTER TABLE " + tableName + " ADD _favouriteFile INTEGER DEFAULT 0 ");
        }
    }

    /**
     * Enum ordinals that parallel TABLE_NAMES entry for entry; for example, index 2 pairs
     * BoxNetFiles with DocsSource.BOX.ordinal(). Reordering the DocsSource constants changes these
     * numbers and so the default that any later _source column gets.
     */
    public static final int[] SOURCE_TYPES = {DocsConstants.DocsSource.MEG_WFS.ordinal(), DocsConstants.DocsSource.CORP_DOCS.ordinal(), DocsConstants.DocsSource.BOX.ordinal(), DocsConstants.DocsSource.CMIS.ordinal(), DocsConstants.DocsSource.GOOGLE_DRIVE.ordinal(), DocsConstants.DocsSource.LOCAL_DOCS.ordinal(), DocsConstants.DocsSource.ONE_DRIVE.ordinal(), DocsConstants.DocsSource.USER_SYNC.ordinal(), DocsConstants.DocsSource.SHARE_POINT.ordinal(), DocsConstants.DocsSource.IBM_CONNECTIONS.ordinal()};

    /**
     * For each index i this runs ALTER TABLE TABLE_NAMES[i] ADD _source INTEGER DEFAULT
     * SOURCE_TYPES[i], so every existing row in that table reports its source number. This relies
     * on the two arrays having the same length and order.
     */
    public final void addSourceColumn(SQLiteDatabase db) {
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            db.execSQL("ALTER TABLE " + TABLE_NAMES[i] + " ADD _source INTEGER DEFAULT " + SOURCE_TYPES[i]);
        }
    }

    /**
     * Rebuilds favouriteFiles as a UNION of the favourited rows from the ten file tables. Each
     * SELECT must list the same 16 columns in the same order, and the view takes its column names
     * from the first SELECT.
     */
    public final void createFavouriteView(SQLiteDatabase db) {
        // The view is dropped first because CREATE VIEW IF NOT EXISTS would otherwise keep an
        // older definition unchanged.
        dropFavouriteView(db);
        String[] otherTables = new String[]{"corpDocsFiles", "BoxNetFiles", "CMISFiles", "GoogleDriveFiles", "OneDriveFiles", "IBMConnFiles"};
        StringBuilder createViewSql = new StringBuilder();
        // A plain UNION, not UNION ALL, so rows identical in all 16 columns collapse into one row
        // of the view.
        createViewSql.append("CREATE VIEW IF NOT EXISTS favouriteFiles AS ");
        // MegWFSFiles is the only table whose real isHidden column is read; every other SELECT
        // fills that slot with NULL.
        createViewSql.append(" SELECT _displayName , localUpdatedAt , recentlyAccessedAt , size , _id , _fileName , _downloadMgrID , _createdTime , _modifiedTime , _docType , _settingsBitMask , _shareId , _docId , _protectedFile , isHidden, _source FROM MegWFSFiles WHERE _favouriteFile=1 ");
        createViewSql.append("UNION");
        // Concatenating a null String inserts the text null, so the SQL reads null as _shareId and
        // null as isHidden, giving SQL NULLs for columns LocalDocsFiles does not supply.
        createViewSql.append(" SELECT _displayName , localUpdatedAt , recentlyAccessedAt , size , _id , _fileName , _downloadMgrID , _createdTime , _modifiedTime , _docType , _settingsBitMask , " + ((String) null) + " as _shareId , _docId , _protectedFile , " + ((String) null) + " as isHidden , _source FROM LocalDocsFiles WHERE _favouriteFile=1 ");
        createViewSql.append("UNION");
        // Each pass appends one SELECT followed by UNION, so after the six tables the string ends
        // in UNION, and the UserSyncFiles SELECT below completes it.
        for (int i = 0; i < otherTables.length; i++) {
            createViewSql.append(" SELECT _displayName , localUpdatedAt , recentlyAccessedAt , size , _id , _fileName , _downloadMgrID , _createdTime , _modifiedTime , _docType , _settingsBitMask , _shareId , _docId , _protectedFile , " + ((String) null) + " as isHidden , _source" + " FROM " + otherTables[i] + " WHERE _favouriteFile=1 ");
            createViewSql.append("UNION");
        }
        // UserSyncFiles supplies its own shareId column, renamed to fit the _shareId slot.
        createViewSql.append(" SELECT _displayName , localUpdatedAt , recentlyAccessedAt , size , _id , _fileName , _downloadMgrID , _createdTime , _modifiedTime , _docType , _settingsBitMask , shareId as _shareId , _docId , _protectedFile , " + ((String) null) + " as isHidden , _source FROM UserSyncFiles WHERE _favouriteFile=1 ");
        createViewSql.append("UNION");
        // SPFiles supplies shareId and takes its source value from sourceType instead of its
        // _source column.
        createViewSql.append(" SELECT _displayName , localUpdatedAt , recentlyAccessedAt , size , _id , _fileName , _downloadMgrID , _createdTime , _modifiedTime , _docType , _settingsBitMask , shareId as _shareId , _docId , _protectedFile , " + ((String) null) + " as isHidden , sourceType as _source FROM SPFiles WHERE _favouriteFile=1 ");
        // Fails if any listed column is absent from a table, which is why callers add the
        // favourite, source and protected columns first.
        db.execSQL(createViewSql.toString());
    }

    /**
     * IF NOT EXISTS lets onCreate and upgrade step 17 both call this without failing on an
     * existing table. The AUTOINCREMENT key keeps ids from being reused after rows are deleted.
     */
    public void createRecentTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS recentTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, ITEM_ID TEXT, PARENT_ID TEXT, ROOT_PARENT_ID TEXT, ITEM_TYPE TEXT, SOURCE TEXT, PARENT_ITEM_TYPE TEXT, SETTINGS_BIT_MASK INTEGER, SECONDARY_BIT_MASK INTEGER, LOCAL_BIT_MASK INTEGER, IS_DOWNLOADED TEXT, IS_HIDDEN TEXT, IS_PROTECTED TEXT, FILE_PATH TEXT, SOURCE_CATEGORY TEXT, SPECIAL_ITEM_TYPE TEXT, UNIQUE_URI TEXT, MIME_TYPE TEXT, MODIFIED_TIME INTEGER )");
    }

    /**
     * IF EXISTS makes the drop a no-op when the view has not been created yet, as on a fresh
     * database.
     */
    public final void dropFavouriteView(SQLiteDatabase db) {
        db.execSQL(new StringBuilder().append("DROP VIEW IF EXISTS favouriteFiles").toString());
    }
}
