/*
 * Reads and writes rows of the wfsRootShares table in a SQLCipher database. Each row becomes a
 * DocsRootShare through readRootShare, and each DocsRootShare becomes column values through
 * toContentValues or toUpdateValues. Queries open a readable database, walk a Cursor and close it
 * in finally. Writes open a writable database and wrap their statements in a transaction that
 * commits only once setTransactionSuccessful is reached. Database errors inside each method are
 * logged and swallowed, so callers get an empty list, null, false or zero instead of an exception.
 * Per-share deletions go through deleteRootShare, which also cleans up data stored for the share
 * outside this table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class RootShareStore {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String logTag = "Om";
    /**
     * Matches the four MEG share types and leaves out rows whose customShareType holds the
     * PLACEHOLDER ordinal. Because that ordinal is concatenated into the SQL, reordering the enum
     * changes which stored value gets filtered out.
     */
    public static final String megRootSharesQuery = "SELECT * FROM wfsRootShares WHERE shareType IN ( \"WFS_MEG\" ,  \"SHAREPOINT_MEG\" ,  \"OTHER_RES_MEG\" ,  \"IBM_MEG\" ) and customShareType != "
            + DocsConstants.ItemKind.PLACEHOLDER.ordinal();

    /**
     * Helper obtained from DocStoreDbHelper.getInstance. Every method except dropDocsTables gets
     * its database from it, and each one checks the returned database for null before using it.
     */
    public DocStoreDbHelper dbHelper;
    /**
     * Kept for deleteRootShare, which hands it to ShareWriter and ShareTypeHelper when cleaning up
     * after a deleted share.
     */
    public Context context;

    /**
     * Resolves the database helper once from the given context; no database is opened until a
     * method asks for one.
     */
    public RootShareStore(Context context) {
        dbHelper = DocStoreDbHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Returns how many rows have regionalGatewayEnabled set to 1, or 0 when the database is null
     * or the query throws.
     */
    public int getRegionalGatewayShareCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        int cnt = 0;
        String query = "SELECT COUNT(*) FROM wfsRootShares WHERE regionalGatewayEnabled = 1";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting number of root shares with  regional gateways enabled");
                cursor = db.rawQuery(query, null);
                // COUNT(*) yields one row with one column, so column 0 of the first row is the
                // count; the guards only keep cnt at 0 for an unexpected empty result.
                if (cursor.getCount() > 0
                        && cursor.getColumnCount() > 0) {
                    cursor.moveToFirst();
                    cnt=cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading number of root shares with regional gateways from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }

    /**
     * Looks up a share by shareId alone and maps the first matching row; returns null when nothing
     * matches or the lookup fails.
     */
    public DocsRootShare getRootShareById(String shareId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        DocsRootShare share = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "fetching rootShare for id " + shareId);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareId = ? ", new String[] { shareId });
                // Only the first row is mapped, so if several rows carry this id under different
                // types, the rest are ignored.
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    share = readRootShare(cursor);
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Fetching root share from db failed with error : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return share;
    }

    /**
     * Same as getRootShareById but also matches shareType, so a row with this id under another
     * type is not returned.
     */
    public DocsRootShare getRootShareByIdAndType(String shareId, String shareType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        DocsRootShare share = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "fetching rootShare for id ", shareId);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareId = ? AND shareType = ? ", new String[] { shareId, shareType });
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    share = readRootShare(cursor);
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Fetching root share from db failed with error : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return share;
    }

    /**
     * Matches shareName, which toContentValues fills from getName, together with shareType;
     * returns the first match or null.
     */
    public DocsRootShare getRootShareByNameAndType(String shareName, String shareType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        DocsRootShare share = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "fetching rootShare for name ", shareName);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareName = ? AND shareType = ? ", new String[] { shareName, shareType });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    share = readRootShare(cursor);
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Fetching root share from db failed with error : ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return share;
    }

    /**
     * Inserts all shares in one transaction using the full column set, including shareId and
     * shareTag. Returns true only when the loop finished and the transaction was marked
     * successful.
     */
    public boolean insertRootShares(List<DocsRootShare> docsRootShares) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean insertStatus = false;
        try {
            if (db != null) {
                // An exception anywhere in the loop skips setTransactionSuccessful, so
                // endTransaction in finally rolls back every insert of the batch. For example, a
                // rec id or parent id that Long.valueOf cannot parse in toContentValues does this.
                db.beginTransaction();
                Logger3.debug(logTag, "inserting " + docsRootShares.size() + " root shares in db");
                for (DocsRootShare share : docsRootShares) {
                    Logger3.debug(logTag, "Name:" + share.getName() + "id:" + share.getRecId() + " Type:" + share.getShareType());
                    db.insert("wfsRootShares", null, toContentValues(share, true));
                }
                db.setTransactionSuccessful();
                insertStatus = true;
                Logger3.debug(logTag, "Inserting operation for root shares successful");
                insertStatus = true;
            }
        }
        catch (Exception e) {
            Logger3.error(logTag, e, "Inserting root shares errored out with : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return insertStatus;
    }

    /**
     * Maps the row at the cursor's current position to a new DocsRootShare. The caller must
     * already have moved onto a row. Every query feeding this method selects all columns, because
     * getColumnIndex returns -1 for a column the result lacks.
     */
    public DocsRootShare readRootShare(Cursor cursor) {
        DocsRootShare share = new DocsRootShare();
        share.setCreatedBy(cursor.getString(cursor.getColumnIndex("createdBy")));
        share.setEditable(cursor.getString(cursor.getColumnIndex("editable")));
        share.setFolder(cursor.getString(cursor.getColumnIndex("folder")));
        share.setFolderUrl(cursor.getString(cursor.getColumnIndex("folderUrl")));

        share.setGatewayCode(cursor.getString(cursor.getColumnIndex("gatewayCode")));
        share.setGatewayEnabled(cursor.getString(cursor.getColumnIndex("gatewayEnabled")));
        share.setGatewayId(cursor.getString(cursor.getColumnIndex("gatewayId")));
        share.setGatewayName(cursor.getString(cursor.getColumnIndex("gatewayName")));
        share.setShareAccessLevel(cursor.getString(cursor.getColumnIndex("accessLevel")));
        share.setShareGroupIdString(cursor.getString(cursor.getColumnIndex("groupId")));
        share.setShareGroupNameString(cursor.getString(cursor.getColumnIndex("groupName")));
        share.setUserGroupBitsString(cursor.getString(cursor.getColumnIndex("userGroupBits")));
        // shareId is read as a long and turned back into text, so recId holds the decimal form of
        // a long, which the delete methods parse again with Long.valueOf.
        share.setRecId(String.valueOf(cursor.getLong(cursor.getColumnIndex("shareId"))));
        share.setName(cursor.getString(cursor.getColumnIndex("shareName")));
        share.setShareType(cursor.getString(cursor.getColumnIndex("shareType")));
        share.setUseCorpCred(cursor.getString(cursor.getColumnIndex("useCorpCred")));
        share.setUserGroupEditable(cursor.getString(cursor.getColumnIndex("userGroupEditable")));
        share.setWindowsShareEnabled(cursor.getString(cursor.getColumnIndex("windowsShareEnabled")));
        share.setShareTag(cursor.getString(cursor.getColumnIndex("shareTag")));
        share.setConfigurationStatus(cursor.getInt(cursor.getColumnIndex("configurationStatus")));
        share.setDataExtra(cursor.getString(cursor.getColumnIndex("data_extra")));
        share.setLastSyncedTime(cursor.getLong(cursor.getColumnIndex("lastSyncedTime")));
        share.setAllowUserId(cursor.getString(cursor.getColumnIndex("allowUserId")));
        share.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        share.setOtherSourceType(cursor.getString(cursor.getColumnIndex("otherSourceType")));
        share.setMaasGatewayGUID(cursor.getString(cursor.getColumnIndex("maasGatewayGUID")));
        share.setRegionalGatewayEnabled(cursor.getInt(cursor.getColumnIndex("regionalGatewayEnabled")));
        share.setCustomShareType(cursor.getInt(cursor.getColumnIndex("customShareType")));
        // parentShareId is read the same way, so it round-trips with the Long.valueOf conversion
        // in toContentValues.
        share.setParentShareId(String.valueOf(cursor.getLong(cursor.getColumnIndex("parentShareId"))));
        share.setSecondaryBitMask(cursor.getInt(cursor.getColumnIndex("secondaryBitmask")));
        share.setCloudSourceClientId(cursor.getString(cursor.getColumnIndex("cloudSourceClientId")));
        // accessLevel1 holds the read/write permission and is kept apart from accessLevel.
        share.setReadWriteAccessPermission(cursor.getString(cursor.getColumnIndex("accessLevel1")));
        // canShowHiddenFiles feeds setHidden and shouldShowHiddenFiles feeds setUserHidden;
        // isHiddenFilesAllowed and hasUserDefinedShare test these same two columns.
        share.setHidden(cursor.getInt(cursor.getColumnIndex("canShowHiddenFiles")));
        share.setUserHidden(cursor.getInt(cursor.getColumnIndex("shouldShowHiddenFiles")));
        share.setUseSSO(cursor.getString(cursor.getColumnIndex("shouldUseSSO")));
        return share;
    }

    /**
     * Returns true only when a row with this id has both canShowHiddenFiles and
     * shouldShowHiddenFiles equal to 1. A missing row, either flag not 1, or a failure all give
     * false.
     */
    public boolean hasUserDefinedShare(String shareId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean isUserDefinedShare = false;
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all userdefined shares");
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareId = ? AND canShowHiddenFiles = 1 AND shouldShowHiddenFiles = 1 ", new String[] { shareId });
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    isUserDefinedShare = true;
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all userdefined Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isUserDefinedShare;
    }

    /**
     * For each given parent, copies its updatable fields onto every row whose parentShareId equals
     * the parent's rec id. A null list does nothing.
     */
    public void updateChildrenShares(List<DocsRootShare> docsRootShares) {
        if (docsRootShares == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db != null) {
                // One transaction covers all parents, so a failure on any parent also undoes the
                // child updates already made for earlier parents.
                db.beginTransaction();
                for (DocsRootShare share : docsRootShares) {
                    Logger3.debug(logTag, new String[] {"updating children shares for share id: " + share.getRecId()});
                    // The parent's own shareType is passed in, and toUpdateValues uses it to
                    // decide whether the children's url or folder column is written.
                    db.update("wfsRootShares", toUpdateValues(share, share.getShareType()), "parentShareId=?", new String[] { share.getRecId() });
                }
                db.setTransactionSuccessful();
                Logger3.debug(logTag, "Update operation for children shares successful");
            }
        }
        catch (Exception e) {
            Logger3.error(logTag, e, "Updating of children shares failed with error : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Runs one UPDATE on wfsRootShares with caller-built values and where clause inside its own
     * transaction; several single-column updaters below route through here. A null whereClause
     * updates every row, as usual for Android-style update calls.
     */
    public final void updateRootShare(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db != null) {
                db.beginTransaction();
                // updated is the row count the update reports; zero means no row matched, and that
                // case is still logged as success.
                int updated = db.update("wfsRootShares", values, whereClause, whereArgs);
                db.setTransactionSuccessful();
                Logger3.debug(logTag, new String[] { "Updating rootshare succeeded : " + updated });
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Updating rootshare failed : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Overwrites only data_extra on rows with this shareId. shareType plays no part in the match,
     * so rows of any type with the same id change together.
     */
    public void updateDataExtra(String id, String dataExtra, String shareType) {
        ContentValues values = new ContentValues();
        values.put("data_extra", dataExtra);
        updateRootShare(values, "shareId=?", new String[] { id });
        Logger3.debug(logTag, "Updating data extra succeeded");
    }

    /**
     * Stores the user's hidden-files choice in shouldShowHiddenFiles for the given share in its
     * own transaction; canShowHiddenFiles is left as it was.
     */
    public void updateHiddenPreference(String shareId, boolean canShowHiddenFiles) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("shouldShowHiddenFiles", canShowHiddenFiles);
        String where = "shareId=?";
        // Here the null check wraps the whole try, so a null database skips the transaction and
        // the logging entirely.
        if (db != null) {
            try {
                db.beginTransaction();
                int updated = db.update("wfsRootShares", values, where, new String[] { shareId });
                db.setTransactionSuccessful();
                Logger3.debug(logTag, new String[] { "Updating rootshare succeeded for hidden pref : " + updated } );
            } catch (Exception e) {
                Logger3.error(logTag, e, "Updating rootshare failed for hidden pref : ");
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Sets the long lastSyncedTime on rows with this shareId; shareType is not used in the match.
     */
    public void updateLastSyncedTime(String id, long time, String shareType) {
        ContentValues values = new ContentValues();
        values.put("lastSyncedTime", time);
        updateRootShare(values, "shareId=?", new String[] { id });
        Logger3.debug(logTag, "Updating last synced time succeeded");
    }

    /**
     * Sets configurationStatus, the column getSharesByConfigurationStatus later compares with 1 or
     * -1.
     */
    public void updateConfigurationStatus(String shareId, int value) {
        ContentValues values = new ContentValues();
        values.put("configurationStatus", value);
        updateRootShare(values, "shareId=?", new String[] { shareId });
        Logger3.debug(logTag, "Updating config status operation for wfs root shares successful");
    }

    /**
     * Replaces secondaryBitmask as a whole value rather than setting or clearing single bits.
     */
    public void updateSecondaryBitmask(int newBitmask, String shareId) {
        ContentValues values = new ContentValues();
        values.put("secondaryBitmask", newBitmask);
        updateRootShare(values, "shareId=?", new String[] { shareId });
        Logger3.debug(logTag, "Updating secondary bitmask in rootshare succeeded");
    }

    /**
     * Rewrites every column toContentValues produces for each share, matched by its rec id. asNew
     * is false, so shareId and shareTag stay untouched. A share whose id matches no row changes
     * nothing, because update never inserts.
     */
    public void updateRootShares(List<DocsRootShare> docsRootShares) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db != null) {
                // One transaction covers the whole list: an exception on one share, such as an
                // unparseable parent id, rolls back every update of the call.
                db.beginTransaction();
                Logger3.debug(logTag, "updating " + docsRootShares.size() + "wfs root shares in db");
                for (DocsRootShare share : docsRootShares) {
                    db.update("wfsRootShares", toContentValues(share, false), "shareId=?", new String[] { share.getRecId() });
                }
                db.setTransactionSuccessful();
                Logger3.debug(logTag, "Updating operation for wfs root shares successfull");
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Updating of wfs root shares failed with error : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns true as soon as the query yields a first row of the given type; moveToFirst alone
     * decides, so no count is needed.
     */
    public boolean hasSharesOfType(String shareType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean hasRoot = false;
        try {
            if (db != null) {
                Logger3.debug(logTag, "Querying if shares are available in the DB of type:", shareType);
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ?";
                cursor = db.rawQuery(query, new String[] { shareType });
                if (cursor != null && cursor.moveToFirst()) {
                    hasRoot = true;
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all wfs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasRoot;
    }

    /**
     * True only when the row with this id has canShowHiddenFiles equal to 1, whatever the user's
     * own shouldShowHiddenFiles choice is.
     */
    public boolean isHiddenFilesAllowed(String shareId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean showHidden = false;
        String query = "SELECT * FROM wfsRootShares WHERE shareId = ? AND canShowHiddenFiles = 1";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Checking hidden files/folders allowed for share");
                cursor = db.rawQuery(query, new String[] { shareId });
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    showHidden = true;
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Checking hidden files/folders allowed for share failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showHidden;
    }

    /**
     * Deletes the non-MEG Other Resources shares, then the connection shares whose otherSourceType
     * is Connection. Each goes through deleteRootShare with its own transaction and cleanup, so a
     * failure midway leaves the earlier deletions in place.
     */
    public void deleteCmisAndOtherShares() {
        for (DocsRootShare share : getSharesOfType("Other Resources")) {
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
        for (DocsRootShare share : getIbmCmisShares()) {
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
    }

    /**
     * Deletes the non-MEG connection shares whose otherSourceType is NULL. These are the
     * counterpart of the Connection-typed ones removed by deleteCmisAndOtherShares.
     */
    public void deleteNonCmisIbmShares(){
        List<DocsRootShare> shares = getIbmShares();
        for (DocsRootShare share : shares){
           deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
    }

    /**
     * MEG counterpart of deleteCmisAndOtherShares: removes OTHER_RES_MEG shares, then the MEG
     * connection shares whose otherSourceType is Connection.
     */
    public void deleteMegOtherAndCmisShares() {
        for (DocsRootShare share : getSharesOfType("OTHER_RES_MEG")) {
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
        for (DocsRootShare share : getMegIbmCmisShares()) {
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
    }

    /**
     * MEG counterpart of deleteNonCmisIbmShares: removes MEG connection shares whose
     * otherSourceType is NULL.
     */
    public void deleteMegNonCmisShares(){
        List<DocsRootShare> shares = getMegIbmShares();
        for (DocsRootShare share : shares){
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
    }

    /**
     * Deletes every share of one exact type through one deleteRootShare call each; if the type has
     * no rows, nothing happens.
     */
    public void deleteSharesOfType(String type) {
        List<DocsRootShare> shares = getSharesOfType(type);
        for (DocsRootShare share : shares) {
            deleteRootShare(Long.valueOf(share.getRecId()), share.getShareType());
        }
    }

    /**
     * Removes every row that has a gatewayCode with one statement. Unlike deleteRootShare, it runs
     * no ShareWriter call or per-type data cleanup for those shares.
     */
    public void deleteGatewayShares() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db != null) {
                Logger3.info(logTag, "Deleting root share with not null gateway code");
                db.beginTransaction();
                db.execSQL("DELETE FROM wfsRootShares WHERE gatewayCode is not NULL");
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Deleting root share failed with error : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes the direct children of each given share, found by parentShareId. The parents
     * themselves stay, and grandchildren are not reached because only one level is looked up. A
     * null list does nothing.
     */
    public void deleteChildrenShares(List<DocsRootShare> docsRootShares) {
        if (docsRootShares == null) {
            return;
        }
        for (DocsRootShare share : docsRootShares) {
            List<DocsRootShare> shares = getChildrenShares(share.getRecId());
            for (DocsRootShare childrenShare : shares) {
                deleteRootShare(Long.valueOf(childrenShare.getRecId()), childrenShare.getShareType());
            }
        }
    }

    /**
     * Deletes the row matching both id and type in a transaction. Returns true only when the
     * DELETE ran without an exception, even if it matched no row.
     */
    public boolean deleteRootShare(Long shareId, String shareType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean deleteStatus = false;
        try {
            if (db != null) {
                Logger3.info(logTag, new String[] { "Deleting root share by id "+ shareId });
                db.beginTransaction();
                // Bind arguments keep the id and type out of the SQL text; the Long id binds as an
                // integer.
                db.execSQL("DELETE FROM wfsRootShares WHERE shareId = ? AND shareType = ? ", new Object[] { shareId, shareType });
                db.setTransactionSuccessful();
                deleteStatus=true;
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Deleting root share failed with error : ");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        // These cleanup calls sit outside the try, so they run even when the database was null or
        // the delete failed, and an exception from them reaches the caller. MEG types are removed
        // through ShareWriter, and every type then asks the helper that
        // ShareTypeHelper.createDbHelper returns to delete the share's data.
        if (ShareTypeHelper.isMegShareType(shareType)) {
            new ShareWriter(context).removeShare(String.valueOf(shareId));
        }
        ShareTypeHelper.createDbHelper(context, shareType).deleteShareData(String.valueOf(shareId));
        return deleteStatus;
    }

    /**
     * Drops dsdirectories and dsfiles in one transaction, so on failure neither drop is kept. The
     * database comes from the helper for the application instance rather than from the stored
     * dbHelper.
     */
    public void dropDocsTables() {
        SQLiteDatabase db = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance()).getWritableDatabase();
        try {
            if (db != null) {
                Logger3.info(logTag, "Dropping Rover Wfs dir and folder table");
                db.beginTransaction();
                db.execSQL("DROP TABLE IF EXISTS dsdirectories");
                db.execSQL("DROP TABLE IF EXISTS dsfiles");
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Dropping of table failed");
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns every row whose parentShareId equals the given id, in query order. Returns an empty
     * list when there are none or the read fails.
     */
    public List<DocsRootShare> getChildrenShares(String parentShareId) {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT * FROM wfsRootShares WHERE parentShareId = ? ";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all root shares from db with parent share id:" + parentShareId);
                cursor = db.rawQuery(query, new String[] { parentShareId });
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Starting at the first row and stepping until isAfterLast reads each row
                    // exactly once; the same loop appears in the other list readers.
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all children shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Lists each non-null gatewayCode once: DISTINCT collapses shares on the same gateway, so
     * three shares spread over two gateways give two codes.
     */
    public List<String> getGatewayCodes() {
        List<String> gatewayCodes = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT DISTINCT gatewayCode FROM wfsRootShares WHERE gatewayCode is not NULL";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all gateway access code from db");
                cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    // moveToNext from the cursor's starting position before the first row visits
                    // every row, so no separate count check is needed.
                    while (cursor.moveToNext()) {
                        gatewayCodes.add(cursor.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading gateway codes from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gatewayCodes;
    }

    /**
     * Returns shares of the non-MEG connection type whose otherSourceType is Connection;
     * deleteCmisAndOtherShares removes exactly these.
     */
    public final List<DocsRootShare> getIbmCmisShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if(db != null) {
                Logger3.debug(logTag, "Getting all IBM Connections as CMIS");
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType = ?";
                cursor = db.rawQuery(query, new String[] { "IBM Connection", "Connection" });
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Same type as getIbmCmisShares but with otherSourceType NULL, so the two lists never overlap.
     */
    public final List<DocsRootShare> getIbmShares(){
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if(db != null) {
                Logger3.debug(logTag, "Getting all IBM Connections not as CMIS");
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType IS NULL";
                cursor = db.rawQuery(query, new String[]{"IBM Connection"});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        }catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * MEG version of getIbmCmisShares, applying the same otherSourceType Connection filter to the
     * MEG connection type.
     */
    public final List<DocsRootShare> getMegIbmCmisShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if(db != null) {
                Logger3.debug(logTag, "Getting all MEG IBM Connections as CMIS");
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType = ?";
                cursor = db.rawQuery(query, new String[] { "IBM_MEG", "Connection" });
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * MEG version of getIbmShares. Together with getMegIbmCmisShares, it covers the MEG connection
     * rows whose otherSourceType is NULL or Connection, but no other values.
     */
    public final List<DocsRootShare> getMegIbmShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if(db != null) {
                Logger3.debug(logTag, "Getting all MEG IBM Connections not as CMIS");
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType IS NULL";
                cursor = db.rawQuery(query, new String[]{"IBM_MEG"});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Runs megRootSharesQuery and returns the MEG shares of the four listed types, with
     * placeholders left out.
     */
    public List<DocsRootShare> getMegRootShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all root shares from db of meg type ");
                cursor = db.rawQuery(megRootSharesQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // The count check leaves the cursor before the first row, so the first
                    // moveToNext still lands on row one.
                    while (cursor.moveToNext()) {
                        rootShares.add(readRootShare(cursor));
                    }
                }
            }
        }
        catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Returns every row in the table, mapped in query order, with no filter.
     */
    public List<DocsRootShare> getAllShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all shares from db");
                cursor = db.rawQuery("SELECT * FROM wfsRootShares", null);
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all wfs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Returns all rows whose shareType equals the argument exactly; the delete helpers call it
     * with names such as Other Resources and OTHER_RES_MEG.
     */
    public List<DocsRootShare> getSharesOfType(String shareType) {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, new String[] { "Getting all root shares from db of type: ", shareType });
                String query = "SELECT * FROM wfsRootShares WHERE shareType = ?";
                cursor = db.rawQuery(query, new String[] { shareType });
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Returns shares on one gateway by exact gatewayCode. A share without a code is never
     * returned, because = does not match NULL in SQL.
     */
    public List<DocsRootShare> getSharesByGateway(String gatewayCode) {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all root shares from db for :", gatewayCode);
                String query = "SELECT * FROM wfsRootShares WHERE gatewayCode = ?";
                cursor = db.rawQuery(query, new String[] { gatewayCode });
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all wfs root shares on a gateway from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * User-defined shares are the rows with a negative shareId, the range getNextUserShareId hands
     * out.
     */
    public List<DocsRootShare> getUserDefinedShares() {
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT * FROM wfsRootShares WHERE shareId < 0";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all userdefined shares");
                cursor = db.rawQuery(query, null);
                // moveToFirst feeds the do-while, so the first row is read before moveToNext
                // advances.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // loop thru results
                    do {
                        rootShares.add(readRootShare(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all userdefined Docs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * true looks for configurationStatus 1 and false for -1, so a row holding any other value, 0
     * for example, appears in neither list.
     */
    public List<DocsRootShare> getSharesByConfigurationStatus(boolean isConfigured) {
        String statusValue = isConfigured ? Integer.toString(1) : Integer.toString(-1);
        List<DocsRootShare> rootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        String query = "SELECT * FROM wfsRootShares WHERE configurationStatus = ? ";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting all root shares from db which configured status as :" + statusValue);
                cursor = db.rawQuery(query, new String[] { statusValue });
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        rootShares.add(readRootShare(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading all wfs root shares from db failed with error ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootShares;
    }

    /**
     * Builds the values updateChildrenShares copies from a parent onto its children. It writes no
     * shareId, shareName, shareTag, customShareType, parentShareId, secondaryBitmask,
     * cloudSourceClientId or configurationStatus, so each child keeps its own values for those.
     */
    public final ContentValues toUpdateValues(DocsRootShare docsRootShare, String shareType) {
        ContentValues valuesToReturn = new ContentValues();

        valuesToReturn.put("createdBy", docsRootShare.getCreatedBy());
        valuesToReturn.put("editable", docsRootShare.getEditable());
        valuesToReturn.put("folderUrl", docsRootShare.getFolderUrl());

        valuesToReturn.put("gatewayCode", docsRootShare.getGatewayCode());
        valuesToReturn.put("gatewayEnabled", docsRootShare.getGatewayEnabled());
        valuesToReturn.put("gatewayId", docsRootShare.getGatewayId());
        valuesToReturn.put("gatewayName", docsRootShare.getGatewayName());
        valuesToReturn.put("accessLevel", docsRootShare.getShareAccessLevel());
        valuesToReturn.put("groupId", docsRootShare.getShareGroupIdString());
        valuesToReturn.put("groupName", docsRootShare.getShareGroupNameString());
        valuesToReturn.put("shareType", docsRootShare.getShareType());
        valuesToReturn.put("useCorpCred", docsRootShare.getUseCorpCred());
        valuesToReturn.put("userGroupEditable", docsRootShare.getUserGroupEditable());
        valuesToReturn.put("windowsShareEnabled", docsRootShare.getWindowsShareEnabled());
        valuesToReturn.put("data_extra", docsRootShare.getDataExtra());
        valuesToReturn.put("lastSyncedTime", docsRootShare.getLastSyncedTime());
        valuesToReturn.put("allowUserId", docsRootShare.getAllowUserId());
        valuesToReturn.put("userGroupBits", docsRootShare.getUserGroupBitsString());
        valuesToReturn.put("otherSourceType", docsRootShare.getOtherSourceType());
        valuesToReturn.put("maasGatewayGUID", docsRootShare.getMaasGatewayGUID());
        valuesToReturn.put("regionalGatewayEnabled", docsRootShare.getRegionalGatewayEnabled());
        valuesToReturn.put("accessLevel1", docsRootShare.getReadWriteAccessPermission());
        valuesToReturn.put("canShowHiddenFiles", docsRootShare.getHidden());
        valuesToReturn.put("shouldShowHiddenFiles", docsRootShare.getUserHidden());
        valuesToReturn.put("shouldUseSSO", docsRootShare.getUseSSO());

        // For WFS_MEG, the url column is refreshed. For every other type, the folder column
        // receives the folder URL and url is left alone; for example, a SHAREPOINT_MEG parent sets
        // its children's folder to its own folderUrl.
        if ("WFS_MEG".equals(shareType)) {
            valuesToReturn.put("url", docsRootShare.getUrl());
        } else {
            valuesToReturn.put("folder", docsRootShare.getFolderUrl());
        }
        return valuesToReturn;
    }

    /**
     * Maps a share to the columns that insertRootShares writes with asNew true and
     * updateRootShares writes with asNew false.
     */
    public final ContentValues toContentValues(DocsRootShare docsRootShare, boolean asNew) {

        ContentValues valuesToReturn = new ContentValues();

        valuesToReturn.put("createdBy", docsRootShare.getCreatedBy());
        valuesToReturn.put("editable", docsRootShare.getEditable());
        valuesToReturn.put("folder", docsRootShare.getFolder());
        valuesToReturn.put("folderUrl", docsRootShare.getFolderUrl());

        valuesToReturn.put("gatewayCode", docsRootShare.getGatewayCode());
        valuesToReturn.put("gatewayEnabled", docsRootShare.isGatewayEnabled());
        valuesToReturn.put("gatewayId", docsRootShare.getGatewayId());
        valuesToReturn.put("gatewayName", docsRootShare.getGatewayName());
        valuesToReturn.put("accessLevel", docsRootShare.getShareAccessLevel());
        valuesToReturn.put("groupId", docsRootShare.getShareGroupIdString());
        valuesToReturn.put("groupName", docsRootShare.getShareGroupNameString());
        valuesToReturn.put("shareName", docsRootShare.getName());
        valuesToReturn.put("shareType", docsRootShare.getShareType());
        valuesToReturn.put("useCorpCred", docsRootShare.getUseCorpCred());
        valuesToReturn.put("userGroupEditable", docsRootShare.getUserGroupEditable());
        valuesToReturn.put("windowsShareEnabled", docsRootShare.getWindowsShareEnabled());
        valuesToReturn.put("data_extra", docsRootShare.getDataExtra());
        valuesToReturn.put("lastSyncedTime", docsRootShare.getLastSyncedTime());
        valuesToReturn.put("allowUserId", docsRootShare.getAllowUserId());
        valuesToReturn.put("userGroupBits", docsRootShare.getUserGroupBitsString());

        valuesToReturn.put("url", docsRootShare.getUrl());
        valuesToReturn.put("otherSourceType", docsRootShare.getOtherSourceType());
        valuesToReturn.put("maasGatewayGUID", docsRootShare.getMaasGatewayGUID());
        valuesToReturn.put("regionalGatewayEnabled", docsRootShare.getRegionalGatewayEnabled());
        valuesToReturn.put("customShareType", docsRootShare.getCustomShareType());
        // parentShareId must be decimal text: Long.valueOf throws on null or non-numeric input,
        // which aborts the surrounding insert or update batch.
        valuesToReturn.put("parentShareId", Long.valueOf(docsRootShare.getParentShareId()));
        valuesToReturn.put("secondaryBitmask", docsRootShare.getSecondaryBitMask());
        valuesToReturn.put("cloudSourceClientId", docsRootShare.getCloudSourceClientId());
        valuesToReturn.put("accessLevel1", docsRootShare.getReadWriteAccessPermission());
        valuesToReturn.put("canShowHiddenFiles", docsRootShare.getHidden());
        valuesToReturn.put("shouldShowHiddenFiles", docsRootShare.getUserHidden());
        valuesToReturn.put("shouldUseSSO", docsRootShare.getUseSSO());

        // Only new rows get shareId and shareTag, so an update by id never changes the key it
        // matched on or the tag set at insert.
        if (asNew) {
            valuesToReturn.put("shareId", Long.valueOf(docsRootShare.getRecId()));
            valuesToReturn.put("shareTag", docsRootShare.getShareTag());
        }
        return valuesToReturn;
    }

    /**
     * Returns the id for a new user-defined share as text, one below the smallest shareId and
     * never higher than -1.
     */
    public String getNextUserShareId() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        int minVal = 0;
        String query = "SELECT MIN(shareId) FROM wfsRootShares";
        try {
            if (db != null) {
                Logger3.debug(logTag, "Getting minimum value of shareId");
                cursor = db.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                    cursor.moveToFirst();
                    minVal = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Reading minimum value of shareId from db failed ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // User-defined shares take negative ids, one below the current minimum
        if (minVal >= 0) {
            // With a minimum of 0 or more, the result becomes -1; a minimum of -3 stays as it is
            // and yields -4.
            minVal = 0;
        }
        return String.valueOf(minVal - 1);
    }
}
