/*
 * Stores and reads document-source root share records in the wfsRootShares table of the SQLCipher
 * database supplied by DocStoreDbHelper, converting between table rows and DocsRootShare objects.
 * Writes run inside a transaction that commits only after setTransactionSuccessful, so a failing
 * row rolls back the whole batch. Readers run raw SELECTs and turn each row into an object through
 * populateShareFromCursor. The bulk delete methods first select matching rows with a query method,
 * then remove them one at a time through deleteRootShareById, which also clears each share's
 * stored contents or signs out of it. Database errors inside each query or write are logged and
 * not rethrown, so callers see only false, null or empty results.
 */
package com.zalrenex.maas360.android.control.docstore.docsourcesrootshares;

import android.content.Context;
import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.db.DocStoreDbHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.WFSDBHelper;
import com.zalrenex.maas360.android.control.docstore.factories.DocsRootShareFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class DocsRootShareDaoImpl {
    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = DocsRootShareDaoImpl.class.getSimpleName();
    /**
     * Database helper obtained once in the constructor; every method opens its readable or
     * writable database from it on each call.
     */
    unnamed.DocStoreDbHelper dbHelper;
    /**
     * Used only by deleteRootShareById, which needs it to build the helpers that clear or sign out
     * of a share's contents.
     */
    Context context;

    public DocsRootShareDaoImpl(Context c) {
        dbHelper = DocStoreDbHelper.getDocStoreDbHelperInstance(c);
        this.context = c;
    }

    /**
     * Inserts each share as a new row in a single transaction and returns true only when all rows
     * were written and the transaction was marked successful. An empty list commits nothing and
     * still returns true; a null database returns false without touching anything.
     */
    public boolean insertRootShares(List<DocsRootShare> rootShares) {
        boolean bRet = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                // Batching all inserts in one transaction means endTransaction commits either
                // every row or none: if any row throws, setTransactionSuccessful is skipped and
                // the earlier rows roll back.
                db.beginTransaction();
                Maas360Logger.d(TAG, "inserting " + rootShares.size() + " root shares in db");
                for (DocsRootShare rootShare : rootShares) {
                    Maas360Logger.d(TAG, "Name:" + rootShare.getName() + " Type:" + rootShare.getShareType());
                    // The 24 values must stay in the same order as the 24 columns named in the
                    // INSERT below. The record id is parsed with Long.valueOf so shareId is stored
                    // as a number; a non-numeric id throws NumberFormatException, which the catch
                    // logs, leaving the batch rolled back and the method returning false.
                    Object[] arBindParams = new Object[] {

                    rootShare.getCreatedBy(), rootShare.getEditable(), rootShare.getFolder(), rootShare.getFolderUrl(),
                            rootShare.getGatewayCode(), rootShare.getGatewayEnabled(), rootShare.getGatewayId(),
                            rootShare.getGatewayName(), rootShare.getShareAccessLevel(), rootShare.getShareGroupIdString(),
                            rootShare.getShareGroupNameString(), Long.valueOf(rootShare.getRecId()), rootShare.getName(),
                            rootShare.getShareType(), rootShare.getUseCorpCred(), rootShare.getUserGroupEditable(),
                            rootShare.getWindowsShareEnabled(), rootShare.getShareTag(), rootShare.getDataExtra(),
                            rootShare.getLastSyncedTime(), rootShare.getAllowUserId(), rootShare.getUserGroupBitsString(),
                            rootShare.getUrl(), rootShare.getOtherSourceType()
                    };

                    // configurationStatus is not among these columns; within this class it is
                    // written only by updateRootShareConfig.
                    String insertWFSRootSharesSQL = "INSERT INTO wfsRootShares"
                            + " ( createdBy , editable , folder , folderUrl , gatewayCode , gatewayEnabled , gatewayId "
                            + ", gatewayName , accessLevel , groupId , groupName , shareId , shareName , shareType ,"
                            + " useCorpCred , userGroupEditable , windowsShareEnabled , shareTag , data_extra , lastSyncedTime ," +
                            " allowUserId , userGroupBits , url , otherSourceType ) VALUES"
                            + "(? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ?, ?, ?, ?, ?, ?, ?)";
                    db.execSQL(insertWFSRootSharesSQL, arBindParams);
                }
                db.setTransactionSuccessful();
                bRet = true;
                Maas360Logger.d(TAG, "Inserting operation for root shares successful");
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Inserting root shares errored out with : ", e);
            } finally {
                // endTransaction in finally runs on both the success and the exception path, so
                // the transaction never stays open after an error.
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
        return bRet;
    }

    /**
     * Sets the configuration status on every row with this shareId, whatever its shareType, since
     * the WHERE clause has no type condition. getConfiguredShares later selects rows by the values
     * 1 and -1.
     */
    public void updateRootShareConfig(String shareId, int configStatus) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db != null) {
                db.beginTransaction();
                Maas360Logger.d(TAG, "updating " + shareId + "with configuration status: " + configStatus);
                // Bind order matches the placeholders: the status fills SET, then shareId fills
                // WHERE.
                Object[] arBindParams = new Object[] {
                        configStatus, shareId
                };
                String updateWFSRootSharesSQL = "UPDATE wfsRootShares SET configurationStatus = ? "
                        + "  WHERE shareId = ? ";
                db.execSQL(updateWFSRootSharesSQL, arBindParams);
                db.setTransactionSuccessful();
            }
            Maas360Logger.d(TAG, "Updating config status operation for wfs root shares successful");
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Updating config of wfs root shares failed with error : ", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Rewrites the stored fields of each existing row matched by shareId and shareType, all in one
     * transaction that rolls back entirely if any row fails. A share with no matching row changes
     * nothing and raises no error, so new shares must go through insertRootShares. shareTag and
     * configurationStatus are not in the SET list and keep their stored values.
     */
    public void updateRootShares(List<DocsRootShare> rootShares) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                Maas360Logger.d(TAG, "updating " + rootShares.size() + "wfs root shares in db");
                for (DocsRootShare rootShare : rootShares) {
                    // The first 22 values fill the SET placeholders in order; the last two, the
                    // parsed record id and the share type, fill the WHERE clause. shareType
                    // therefore appears twice and is set to the same value it is matched on, so a
                    // Windows Share row stays a Windows Share row.
                    Object[] arBindParams = new Object[] {

                    rootShare.getCreatedBy(), rootShare.getEditable(), rootShare.getFolder(), rootShare.getFolderUrl(),
                            rootShare.getGatewayCode(), rootShare.getGatewayEnabled(), rootShare.getGatewayId(),
                            rootShare.getGatewayName(), rootShare.getShareAccessLevel(), rootShare.getShareGroupIdString(),
                            rootShare.getShareGroupNameString(), rootShare.getName(),rootShare.getShareType(), rootShare.getUseCorpCred(), rootShare.getUserGroupEditable(),
                            rootShare.getWindowsShareEnabled(), rootShare.getDataExtra(), rootShare.getLastSyncedTime(),
                            rootShare.getAllowUserId(), rootShare.getUserGroupBitsString(), rootShare.getUrl(), rootShare.getOtherSourceType(),Long.valueOf(rootShare.getRecId()), rootShare.getShareType()
                    };

                    String updateWFSRootSharesSQL = "UPDATE wfsRootShares SET createdBy = ? , editable = ? "
                            + ", folder = ? , folderUrl = ? , gatewayCode = ? , gatewayEnabled = ? , gatewayId = ? "
                            + ", gatewayName = ? , accessLevel = ? , groupId = ? , groupName = ? "
                            + ", shareName = ? , shareType = ? , useCorpCred = ? , userGroupEditable = ? , windowsShareEnabled = ? "
                            + ",data_extra = ? ,lastSyncedTime = ? , allowUserId = ? , userGroupBits = ? , url = ? , otherSourceType = ? "
                            + " WHERE shareId = ? AND shareType = ?";
                    db.execSQL(updateWFSRootSharesSQL, arBindParams);
                }
                db.setTransactionSuccessful();
                Maas360Logger.d(TAG, "Updating operation for wfs root shares successfull");
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Updating of wfs root shares failed with error : ", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Deletes the row for this id and type in its own transaction, returning true when the DELETE
     * ran without error, even if no row matched. Afterwards, whatever the delete's outcome, it
     * clears the share's contents elsewhere; that step sits outside the try, so an exception from
     * it reaches the caller.
     */
    public boolean deleteRootShareById(Long shareId, String shareType) {
        boolean bRet = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                Maas360Logger.i(TAG, "Deleting root share by id " + shareId);
                db.beginTransaction();
                String deleteRootSharesSQL = "DELETE FROM wfsRootShares WHERE shareId = ? AND shareType = ? ";
                db.execSQL(deleteRootSharesSQL, new Object[] {
                        shareId, shareType
                });
                db.setTransactionSuccessful();
                bRet = true;
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Deleting root share failed with error : ", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        // Windows shares keep their contents in the WFS tables; other sources sign out through their own helper.
        if ("Windows Share".equals(shareType)) {
            WFSDBHelper wfsDBHelper = new WFSDBHelper(context);
            wfsDBHelper.deleteShareContents(String.valueOf(shareId));
        } else {
            // The factory picks the helper for this share type; its sign-out receives the id in
            // string form, so 42 is passed as "42".
            IDocsDBHelper docsDbHelper = DocsRootShareFactory.getDBHelper(context, shareType);
            docsDbHelper.signOutFromShare(String.valueOf(shareId));
        }

        return bRet;
    }

    /**
     * Returns every row whose shareType equals the argument, each turned into a DocsRootShare. An
     * unknown type, a null database or a query error gives an empty list, and an error partway
     * through the loop returns the rows read so far.
     */
    public List<DocsRootShare> getAllRootShares(String shareType) {
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all root shares from db of type:" + shareType);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareType = ?", new String[] {
                    shareType
                });
                // getCount guards the loop so an empty result skips moveToFirst; isAfterLast then
                // ends the walk once the last row has been read.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all Docs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }
    
    /**
     * Selects IBM Connection rows whose otherSourceType is "Connection"; deleteAllCMISShares uses
     * it to clear them along with the Other Resources shares.
     */
    private List<DocsRootShare> getAllIBMConnAsCMIS() {
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all IBM Connections as CMIS");
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType = ?",
                        new String[] {"IBM Connection", "Connection" });
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all Docs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }
    
    /**
     * Selects IBM Connection rows with no otherSourceType. IS NULL is needed because a comparison
     * with NULL using = never matches in SQL; an IBM Connection row holding any other
     * otherSourceType value matches neither this query nor getAllIBMConnAsCMIS.
     */
    private List<DocsRootShare> getAllIBMConnNotCMIS() {
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all IBM Connections not as CMIS");
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareType = ? AND otherSourceType IS NULL",
                        new String[] {"IBM Connection"});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
             
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all Docs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }

    /**
     * Reports whether at least one row of the type exists. moveToFirst returns false on an empty
     * cursor, so no count is needed; a query error or null database also yields false.
     */
    public boolean areSharesOfTypeAvailable(String shareType) {
        boolean areSharesAvailable = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Querying if shares are available in the DB of type:"+shareType);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareType = ?",
                        new String[] {shareType});
                if(cursor != null && cursor.moveToFirst()){
                    areSharesAvailable = true;
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all wfs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return areSharesAvailable;
    }

    /**
     * Returns every stored share regardless of type, with the same empty-list and partial-result
     * behaviour as the typed overload.
     */
    public List<DocsRootShare> getAllRootShares() {
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all shares from db");
                // The selection-args array is null because this query has no placeholders.
                cursor = db.rawQuery("SELECT * FROM wfsRootShares", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all wfs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }

    /**
     * Looks up one share by id and type; null means no match, no database or a query error.
     */
    public DocsRootShare getRootShareForId(String shareId, String shareType) {
        DocsRootShare rootShare = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "fetching rootShare for id " + shareId);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE shareId = ? AND shareType = ? ", new String[] {
                        shareId, shareType
                });
                // If several rows share the same id and type, only the first one the cursor
                // returns is used.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    rootShare = populateShareFromCursor(cursor);
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Fetching wfs root share from db failed with error : ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rootShare;
    }

    /**
     * Builds a DocsRootShare from the cursor's current row, so the cursor must already sit on a
     * row and the result must contain every column named here, as SELECT * on wfsRootShares gives.
     * Columns are found by name, so their order in the table does not matter. The cursor is not
     * advanced; callers move it.
     */
    public DocsRootShare populateShareFromCursor(Cursor c) {
        DocsRootShare rootShare = new DocsRootShare();
        rootShare.setCreatedBy(c.getString(c.getColumnIndex("createdBy")));
        rootShare.setEditable(c.getString(c.getColumnIndex("editable")));
        rootShare.setFolder(c.getString(c.getColumnIndex("folder")));
        rootShare.setFolderUrl(c.getString(c.getColumnIndex("folderUrl")));
        rootShare.setGatewayCode(c.getString(c.getColumnIndex("gatewayCode")));
        rootShare.setGatewayEnabled(c.getString(c.getColumnIndex("gatewayEnabled")));
        rootShare.setGatewayId(c.getString(c.getColumnIndex("gatewayId")));
        rootShare.setGatewayName(c.getString(c.getColumnIndex("gatewayName")));
        rootShare.setShareAccessLevel(c.getString(c.getColumnIndex("accessLevel")));

        rootShare.setShareGroupIdString(c.getString(c.getColumnIndex("groupId")));
        rootShare.setShareGroupNameString(c.getString(c.getColumnIndex("groupName")));

        rootShare.setUserGroupBitsString(c.getString(c.getColumnIndex("userGroupBits")));
        // shareId is read as a long and turned back into the string record id, so a stored 42
        // becomes "42", mirroring the Long.valueOf parse done when writing.
        rootShare.setRecId(String.valueOf(c.getLong(c.getColumnIndex("shareId"))));
        rootShare.setName(c.getString(c.getColumnIndex("shareName")));

        rootShare.setShareType(c.getString(c.getColumnIndex("shareType")));
        rootShare.setUseCorpCred(c.getString(c.getColumnIndex("useCorpCred")));
        rootShare.setUserGroupEditable(c.getString(c.getColumnIndex("userGroupEditable")));
        rootShare.setWindowsShareEnabled(c.getString(c.getColumnIndex("windowsShareEnabled")));
        rootShare.setShareTag(c.getString(c.getColumnIndex("shareTag")));
        // configurationStatus carries the value written by updateRootShareConfig, the same column
        // getConfiguredShares filters on.
        rootShare.setConfigurationStatus(c.getInt(c.getColumnIndex("configurationStatus")));
        rootShare.setDataExtra(c.getString(c.getColumnIndex("data_extra")));
        // lastSyncedTime is read as a long, the type updateLastSyncedTime binds.
        rootShare.setLastSyncedTime(c.getLong(c.getColumnIndex("lastSyncedTime")));
        rootShare.setAllowUserId(c.getString(c.getColumnIndex("allowUserId")));
        rootShare.setUrl(c.getString(c.getColumnIndex("url")));
        rootShare.setOtherSourceType(c.getString(c.getColumnIndex("otherSourceType")));

        return rootShare;
    }

    /**
     * Removes every stored share one at a time through deleteRootShareById, so each row gets its
     * own transaction and its own content cleanup; a failed delete leaves earlier deletions in
     * place, and an exception from a cleanup step stops the loop.
     */
    public void deleteAllData() {
        List<DocsRootShare> rootShares = getAllRootShares();
        for (DocsRootShare rootShare : rootShares) {
            // Long.valueOf reverses the conversion populateShareFromCursor made from the stored
            // numeric shareId.
            deleteRootShareById(Long.valueOf(rootShare.getRecId()), rootShare.getShareType());
        }
    }

    /**
     * Updates lastSyncedTime for the row matched by id and type in a single-statement transaction;
     * a missing row changes nothing and is not reported.
     */
    public void updateLastSyncedTime(String shareId, long lastSyncedTime, String shareType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.beginTransaction();
                Object[] arBindParams = new Object[] {
                        lastSyncedTime, shareId, shareType
                };
                String updateWFSRootSharesSQL = "UPDATE wfsRootShares SET lastSyncedTime = ? "
                        + "  WHERE shareId = ? AND shareType = ? ";
                db.execSQL(updateWFSRootSharesSQL, arBindParams);
                db.setTransactionSuccessful();
                Maas360Logger.d(TAG, "Updating last synced time succeeded");
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Updating last synced time failed : ", e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Returns all shares, of any type, whose gatewayCode equals the given access code; no match
     * gives an empty list.
     */
    public List<DocsRootShare> getAllRootSharesOnGateway(String accessCode) {
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all root shares from db for :" + accessCode);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE gatewayCode = ?", new String[] {
                        accessCode
                });
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all wfs root shares on a gateway from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }

    /**
     * Deletes every share of one type by reusing getAllRootShares(shareType) and
     * deleteRootShareById, so each share's contents are cleared as well.
     */
    public void deleteAllRootShares(String shareType) {
        List<DocsRootShare> rootShares = getAllRootShares(shareType);
        for (DocsRootShare rootShare : rootShares) {
            deleteRootShareById(Long.valueOf(rootShare.getRecId()), rootShare.getShareType());
        }
    }
    
    /**
     * Clears two groups in turn: all Other Resources shares, then IBM Connection shares whose
     * otherSourceType is "Connection". IBM Connection shares without that value are left for
     * deleteAllIBMShares.
     */
    public void deleteAllCMISShares() {
        List<DocsRootShare> rootShares = getAllRootShares("Other Resources");
        for (DocsRootShare rootShare : rootShares) {
            deleteRootShareById(Long.valueOf(rootShare.getRecId()), rootShare.getShareType());
        }
        rootShares = getAllIBMConnAsCMIS();
        for (DocsRootShare rootShare : rootShares) {
            deleteRootShareById(Long.valueOf(rootShare.getRecId()), rootShare.getShareType());
        }
    }

    /**
     * Deletes only IBM Connection shares with a null otherSourceType, the other IBM group besides
     * the one deleteAllCMISShares handles.
     */
    public void deleteAllIBMShares() {
        List<DocsRootShare> rootShares = getAllIBMConnNotCMIS();
        for (DocsRootShare rootShare : rootShares) {
            deleteRootShareById(Long.valueOf(rootShare.getRecId()), rootShare.getShareType());
        }
    }
    
    /**
     * Maps the flag to a status value: true selects rows with configurationStatus 1, false selects
     * rows with -1. A row holding any other value is returned by neither call.
     */
    public List<DocsRootShare> getConfiguredShares(boolean configured) {
        String status;
        if (!configured) {
            status = Integer.toString(-1);
        } else {
            status = Integer.toString(1);
        }
        List<DocsRootShare> returnedRootShares = new ArrayList<DocsRootShare>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            try {
                Maas360Logger.d(TAG, "Getting all root shares from db which configured status as :" + status);
                cursor = db.rawQuery("SELECT * FROM wfsRootShares WHERE configurationStatus = ? ",
                        new String[] {
                            status
                        });
                // Same walk as the other list readers: an empty result returns an empty list, and
                // an error mid-loop returns the rows collected before it.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        DocsRootShare rootShare = populateShareFromCursor(cursor);
                        returnedRootShares.add(rootShare);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Reading all wfs root shares from db failed with error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return returnedRootShares;
    }

}
