/*
 * Stores and reads corporate documents, both files and directories, through two content provider
 * tables reached by URI, and turns cursor rows into CorpFileDao and CorpDirectoryDao objects.
 * Files cross the IDocsDBItem boundary wrapped by DocsDBItemAdapter.of and are unwrapped before
 * writing, while directory objects are passed through unwrapped. Rows are addressed three ways: by
 * parentFolderId for listings, by server id (_docId or _folderId) for lookups, deletes and
 * updateItem, and by local _id for row-URI updates and local-id lookups. Viewing and clearing a
 * download stamp _reportingActionTime, which getAllDocumentsToReport later selects on. Most
 * database methods catch and log their exceptions and return an empty list, null, false or -1
 * instead of throwing.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.DocsDBItemAdapter;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * Corporate-docs implementation of AbstractDbHelper; the context and both table URIs it uses are
 * inherited fields set in the constructor, so every query here depends on that constructor having
 * run.
 */
public class CorporateDocsDBHelper extends AbstractDbHelper {

    /**
     * Tag passed to every Maas360Logger call in this class.
     */
    private static final String loggerName = CorporateDocsDBHelper.class.getSimpleName();

    /**
     * Shared by all instances and filled once by the static block; values are SQL ORDER BY
     * fragments keyed by the UI sort choice.
     */
    private static final Map<DocsSortOrder, String> sortOrderMap = new HashMap<DocsSortOrder, String>();

    static {
        sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
        sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
        // TAG_NAME sorts exactly like MODIFIED_DATE, by localUpdatedAt newest first.
        sortOrderMap.put(DocsSortOrder.TAG_NAME, "localUpdatedAt DESC ");
        sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
    }

    /**
     * Hands out a read-only view so callers cannot alter the shared static map; a sort order with
     * no entry yields null, which getData passes on as a null sort order and so leaves row order
     * to the provider.
     */
    private Map<DocsSortOrder, String> getSortOrderStringMap() {
        return Collections.unmodifiableMap(sortOrderMap);
    }

    /**
     * Both URIs share one provider authority and differ only in the table path, which is why row
     * URIs can later be built by appending a local id to either one.
     */
    public CorporateDocsDBHelper(Context mContext) {
        this.mContext = mContext;
        fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");
        directoryTableUri = Uri.parse(
                "content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories");
    }

    @Override
    public List<? extends IDocsDBItem> getData(String dirId, DOCUMENT_TYPE mCurrentViewType,
            String currentSearchKeyword, int selectedFilters, DocsSortOrder selectedSortByOrder,
            String passcode) {
        // Convenience overload that asks for both directories and files.
        return getData(dirId, mCurrentViewType, currentSearchKeyword, selectedFilters,
                selectedSortByOrder, passcode, true, true);
    }

    /**
     * Only dirId, selectedFilters and selectedSortByOrder shape the queries. Directories are read
     * first and files second, so in the returned list all directories come before all files. Each
     * part has its own try block: if the directory query fails, files are still listed, and a
     * failure partway through a cursor keeps the rows already added. Files are wrapped with
     * DocsDBItemAdapter.of while directories are added as raw CorpDirectoryDao, so callers must
     * unwrap file items before casting.
     */
    @Override
    public List<? extends IDocsDBItem> getData(String dirId, DOCUMENT_TYPE mCurrentViewType,
            String currentSearchKeyword, int selectedFilters, DocsSortOrder selectedSortByOrder,
            String passcode, boolean getFiles, boolean getDirs) {

        Cursor mCursor = null;
        List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();

        if (getDirs) {
            try {
                String[] dirBasedQueryArgs = new String[] {
                        dirId
                };
                // The same sort fragment is used for both tables, so the sort columns it names
                // must exist in both.
                String dirSortOrder = getSortOrderStringMap().get(selectedSortByOrder);
                mCursor = mContext.getContentResolver().query(
                        this.directoryTableUri,
                        null,
                        "parentFolderId = ? ", dirBasedQueryArgs, dirSortOrder);

                // moveToFirst returning false means an empty result, which leaves the list
                // unchanged rather than failing.
                if (null != mCursor && mCursor.moveToFirst()) {
                    do {
                        CorpDirectoryDao directoryDao = CorpDirectoryDao.loadFromCursor(mCursor);
                        docsDBItems.add(directoryDao);
                    } while (mCursor.moveToNext());
                }
            } catch (Exception ex) {
                Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
            } finally {
                if (null != mCursor)
                    mCursor.close();
            }
        }

        if (getFiles) {
            // Reset so that if the file query throws before assignment, the finally block does not
            // close the already closed directory cursor a second time.
            mCursor = null;
            try {
                String fileSortOrder = getSortOrderStringMap().get(selectedSortByOrder);
                String[] queryArgs = new String[] {
                        dirId
                };

                String selection = "parentFolderId = ? ";

                // A filter value of zero or less means no filtering; a positive value has
                // DocStoreCommonUtils extend the selection, while the single parentFolderId
                // argument stays the same, so the added filter clause must not add placeholders.
                if (selectedFilters > 0) {
                    selection = DocStoreCommonUtils.appendFilterToQuery(selection, selectedFilters);
                    mCursor = mContext.getContentResolver().query(this.fileTableUri,
                            null, selection, queryArgs, fileSortOrder);
                } else {
                    mCursor = mContext.getContentResolver().query(this.fileTableUri,
                            null, selection, queryArgs, fileSortOrder);
                }

                if (null != mCursor && mCursor.moveToFirst()) {
                    do {
                        CorpFileDao corpDocsFile = CorpFileDao.loadFromCursor(mCursor);
                        // Wrapped here and unwrapped again in putData, updateData and
                        // updateDbItem, so the adapter round trip has to give back the same
                        // CorpFileDao.
                        docsDBItems.add(DocsDBItemAdapter.of(corpDocsFile));
                    } while (mCursor.moveToNext());
                }
            } catch (Exception ex) {
                Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
            } finally {
                if (null != mCursor)
                    mCursor.close();
            }
        }

        return docsDBItems;
    }

    /**
     * Inserts every file and directory in the map as new rows, one provider insert per item. A
     * null or empty map returns at once, and a missing FILE or DIR key simply skips that part.
     */
    @Override
    public void putData(String mCurrentFolderId, String passcode,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> docsDBItems) {
        if (null == docsDBItems || docsDBItems.size() <= 0) {
            return;
        }

        List<? extends IDocsDBItem> tempDocsDBFiles;
        IDocsDBItem file;
        ContentValues contentValues;
        try {
            // A list of other item types fails at the per-item cast below. Files
            // and directories sit in separate try blocks, so a failure among files does not stop
            // the directory inserts. A failing item does skip the rest of its own list.
            tempDocsDBFiles = docsDBItems.get(DOCUMENT_TYPE.FILE);
            if (null != tempDocsDBFiles && tempDocsDBFiles.size() > 0) {
                for (int i = 0; i < tempDocsDBFiles.size(); i++) {
                    file = tempDocsDBFiles.get(i);
                    contentValues = ((CorpFileDao) DocsDBItemAdapter.unwrap(file)).getContentValuesForFile();
                    mContext.getContentResolver().insert(this.fileTableUri, contentValues);
                }
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while inserting Corp Files", ex);
        }

        List<? extends IDocsDBItem> nestedDirs;
        IDocsDBItem folder;
        try {
            // The list cast is unchecked and cannot fail by itself; a wrong element type surfaces
            // at the per-item cast inside the loop.
            nestedDirs = (List<CorpDirectoryDao>) docsDBItems.get(DOCUMENT_TYPE.DIR);
            if (null != nestedDirs && nestedDirs.size() > 0) {
                for (int i = 0; i < nestedDirs.size(); i++) {
                    folder = nestedDirs.get(i);
                    // Directory items are cast directly, without DocsDBItemAdapter.unwrap, so the
                    // DIR list must hold raw CorpDirectoryDao objects, as getData produces them.
                    contentValues = ((CorpDirectoryDao) folder).getContentValuesForDir();
                    mContext.getContentResolver().insert(this.directoryTableUri, contentValues);
                }
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while inserting Corp Directories", ex);
        }

    }

    /**
     * Rewrites existing rows from the given items. Each row is found by its local row id (getId)
     * appended to the table URI, with no selection, so items must have been loaded from the
     * database with that id set; the server id plays no part in choosing the row. Files and
     * directories fail independently, as in putData.
     */
    @Override
    public void updateData(String dirId, String passcode,
            Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> dataToBeUpdated) {

        if (null == dataToBeUpdated || dataToBeUpdated.size() <= 0) {
            return;
        }

        List<? extends IDocsDBItem> newFilesList;
        IDocsDBItem corpDocsFile;
        Uri corpDocsFileUri;
        ContentValues contentValues;
        try {
            newFilesList = dataToBeUpdated.get(DOCUMENT_TYPE.FILE);
            if (null != newFilesList && newFilesList.size() > 0) {
                for (int i = 0; i < newFilesList.size(); i++) {
                    corpDocsFile = newFilesList.get(i);
                    contentValues = ((CorpFileDao) DocsDBItemAdapter.unwrap(corpDocsFile)).getContentValuesForFile();
                    String currentSelectionArgs[] = new String[] {
                            ((CorpFileDao) DocsDBItemAdapter.unwrap(corpDocsFile)).getItemId()
                    };
                    // For example a file item whose getId is 42 updates the row at the file table
                    // URI ending in /42.
                    corpDocsFileUri = ContentUris.withAppendedId(fileTableUri,
                            ((CorpFileDao) DocsDBItemAdapter.unwrap(corpDocsFile)).getId());
                    mContext.getContentResolver().update(corpDocsFileUri, contentValues, null, null);
                }
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while updating Corp Files ", ex);
        }

        List<? extends IDocsDBItem> newDirList;
        IDocsDBItem corpDocsDir;
        Uri corpDocsDirUri;
        try {
            newDirList = dataToBeUpdated.get(DOCUMENT_TYPE.DIR);
            if (null != newDirList && newDirList.size() > 0) {
                for (int i = 0; i < newDirList.size(); i++) {
                    corpDocsDir = newDirList.get(i);
                    contentValues = ((CorpDirectoryDao) corpDocsDir).getContentValuesForDir();
                    String currentSelectionArgs[] = new String[] {
                            ((CorpDirectoryDao) corpDocsDir).getItemId()
                    };
                    corpDocsDirUri = ContentUris.withAppendedId(directoryTableUri,
                            ((CorpDirectoryDao) corpDocsDir).getId());
                    mContext.getContentResolver().update(corpDocsDirUri, contentValues, null, null);
                }
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while updating Corp Directories ", ex);
        }
    }

    /**
     * Looks a file up by its server document id and returns the first matching row wrapped as an
     * IDocsDBItem, or null when nothing matches or the query throws.
     */
    public IDocsDBItem getFileInfoFor(String fileId, String passcode) {
        Cursor mCursor = null;
        try {
            mCursor = mContext.getContentResolver().query(this.fileTableUri,
                    null,
                    "_docId = ? ", new String[] {
                        fileId
                    }, null);

            if (mCursor != null && mCursor.moveToFirst()) {
                CorpFileDao docsFileDao = CorpFileDao.loadFromCursor(mCursor);
                return DocsDBItemAdapter.of(docsFileDao);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return null;
    }

    /**
     * A query failure also produces false here, because getFileInfoFor turns errors into null.
     */
    public boolean isFilePresent(String fileId, String passcode) {
        IDocsDBItem fileDbItem = getFileInfoFor(fileId, passcode);
        if (fileDbItem != null) {
            return true;
        }
        return false;
    }

    /**
     * Counterpart of getFileInfoFor for directories, matched on _folderId; the result is a raw
     * CorpDirectoryDao, not wrapped by DocsDBItemAdapter.
     */
    public IDocsDBItem getDirInfoFor(String dirId, String passcode) {
        Cursor mCursor = null;
        try {
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null,
                    "_folderId = ? ", new String[] {
                        dirId
                    }, null);

            if (mCursor != null && mCursor.moveToFirst()) {
                CorpDirectoryDao dirDao = CorpDirectoryDao.loadFromCursor(mCursor);
                return dirDao;
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes a file/document entry from the table
     * 
     * @param docId
     *            server id of the document to be deleted
     */
    public void deleteCorporateFile(String docId) {
        try {
            String[] queryArgs = new String[] {
                    docId
            };
            // Removes every row carrying this server id; failures are only logged, so callers get
            // no signal that nothing was deleted.
            mContext.getContentResolver().delete(fileTableUri,
                    "_docId = ? ",
                    queryArgs);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    /**
     * Deletes a directory subtree depth first: the directory's file rows, then each subdirectory
     * through a recursive call, and only then the directory's own row. For a folder A holding
     * files f1 and f2 and subfolder B with file f3, the deletes run f1, f2, f3, B, A. Each
     * recursive call catches its own exceptions, so a failure inside B is logged there and A's
     * deletion still continues; a failure at A's own level stops A's remaining steps.
     */
    public void deleteCorporateDir(String dirId) {
        try {
            // getFilesByParentID returns raw CorpFileDao objects, which is why getItemId can be
            // called on each element without unwrapping.
            List<CorpFileDao> filesTobeDeleted = getFilesByParentID(dirId);
            if (filesTobeDeleted != null && filesTobeDeleted.size() > 0) {
                for (CorpFileDao file : filesTobeDeleted) {
                    deleteCorporateFile(file.getItemId());
                }
                Maas360Logger.i(loggerName, "Deleted " + filesTobeDeleted.size()
                        + " files from folderId : " + dirId);
            } else {
                Maas360Logger.i(loggerName, "No files to delete from folderId : " + dirId);
            }

            List<CorpDirectoryDao> subDirs = getDirectoriesByParentID(dirId);
            if (subDirs != null && subDirs.size() > 0) {
                for (CorpDirectoryDao dir : subDirs) {
                    deleteCorporateDir(dir.getItemId());
                }
                Maas360Logger.d(loggerName, "Deleted " + subDirs.size()
                        + " folders from folderId : " + dirId);
            } else {
                Maas360Logger.d(loggerName, "No folders to delete from folderId : " + dirId);
            }

            String[] queryArgs = new String[] {
                    dirId
            };
            mContext.getContentResolver().delete(
                    directoryTableUri,
                    "_folderId = ? ", queryArgs);

        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    /**
     * Returns a list of all the corp docs sub-directories
     */
    public List<CorpDirectoryDao> getDirectoriesByParentID(String parentID) {
        Cursor mCursor = null;
        List<CorpDirectoryDao> corpDocsDirectories;
        corpDocsDirectories = new ArrayList<CorpDirectoryDao>();
        try {
            String[] queryArgs = new String[] {
                    parentID
            };
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null,
                    "parentFolderId = ? ",
                    queryArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpDirectoryDao corpDocsDir = CorpDirectoryDao.loadFromCursor(mCursor);
                    corpDocsDirectories.add(corpDocsDir);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        return corpDocsDirectories;
    }

    /**
     * @return A list containing all the corporate directories on the device
     */
    public List<IDocsDBItem> getAllDirectories() {
        Cursor mCursor = null;
        List<IDocsDBItem> corpDocsDirectories;
        corpDocsDirectories = new ArrayList<IDocsDBItem>();
        try {
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null, null, null, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpDirectoryDao corpDocsDir = CorpDirectoryDao.loadFromCursor(mCursor);
                    corpDocsDirectories.add(corpDocsDir);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        return corpDocsDirectories;
    }

    /**
     * Returns list of Files under specified directoryID
     */
    public List<CorpFileDao> getFilesByParentID(String dirId) {
        Cursor mCursor = null;
        List<CorpFileDao> corpDocsFiles = new ArrayList<CorpFileDao>();
        try {
            String[] queryArgs = new String[] {
                    dirId
            };
            mCursor = mContext.getContentResolver().query(this.fileTableUri,
                    null,
                    "parentFolderId = ? ", queryArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpFileDao files = CorpFileDao.loadFromCursor(mCursor);
                    corpDocsFiles.add(files);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }
        return corpDocsFiles;
    }

    /**
     * @return A list containing all the corporate files on the device
     */
    public List<IDocsDBItem> getAllFiles() {
        Cursor mCursor = null;
        List<IDocsDBItem> corpDocsFiles = new ArrayList<IDocsDBItem>();
        try {
            mCursor = mContext.getContentResolver().query(this.fileTableUri,
                    null, null, null, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpFileDao files = CorpFileDao.loadFromCursor(mCursor);
                    corpDocsFiles.add(DocsDBItemAdapter.of(files));
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }
        return corpDocsFiles;
    }

    /**
     * Update DB content to set the received DbItem
     */
    public void updateDbItem(DOCUMENT_TYPE type, IDocsDBItem docsDBItem) {
        try {
            Uri uri;
            ContentValues contentValues;
            if (DOCUMENT_TYPE.DIR.equals(type)) {
                contentValues = ((CorpDirectoryDao) docsDBItem).getContentValuesForDir();
                uri = ContentUris.withAppendedId(directoryTableUri, ((CorpDirectoryDao) docsDBItem).getId());
                mContext.getContentResolver().update(uri, contentValues, null, null);
            } else if (DOCUMENT_TYPE.FILE.equals(type)) {
                contentValues = ((CorpFileDao) DocsDBItemAdapter.unwrap(docsDBItem)).getContentValuesForFile();
                uri = ContentUris.withAppendedId(fileTableUri, ((CorpFileDao) DocsDBItemAdapter.unwrap(docsDBItem)).getId());
                mContext.getContentResolver().update(uri, contentValues, null, null);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while updating DB item " + docsDBItem, e);
        }
    }

    /**
     * True when either table has at least one row. The directory query runs first, but the file
     * query still runs even after directories were found, so both tables are always queried.
     */
    public boolean areDocsAvailableForUI() {
        boolean isAvailable = false;
        Cursor mCursor = null;
        try {
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null, null, null, null);
            if (null != mCursor && mCursor.moveToFirst()) {
                isAvailable = true;
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        try {
            mCursor = mContext.getContentResolver().query(this.fileTableUri,
                    null, null, null, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                isAvailable = true;
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }
        Maas360Logger.i(loggerName, "Corp Docs Available returned as " + isAvailable);
        return isAvailable;
    }

    /**
     * Collects every directory and file row whose _showNotification column equals 1, directories
     * first; files are wrapped, directories are not. The same one-element argument array serves
     * both queries.
     */
    public List<IDocsDBItem> getItemsToNotify() {
        Cursor mCursor = null;
        List<IDocsDBItem> corpDocsItems = new ArrayList<IDocsDBItem>();
        String[] queryArgs = new String[] {
                "1"
        };

        try {
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null,
                    "_showNotification = ? ",
                    queryArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpDirectoryDao corpDocsDir = CorpDirectoryDao.loadFromCursor(mCursor);
                    corpDocsItems.add(corpDocsDir);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        try {
            mCursor = mContext.getContentResolver()
                    .query(this.fileTableUri,
                            null,
                            "_showNotification = ? ",
                            queryArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    CorpFileDao corpFile = CorpFileDao.loadFromCursor(mCursor);
                    corpDocsItems.add(DocsDBItemAdapter.of(corpFile));
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        return corpDocsItems;
    }

    /**
     * The numeric id is turned back into a string and matched against the server id column (_docId
     * or _folderId), not the local _id. Any type other than FILE or DIR gives null.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long docID, DOCUMENT_TYPE type, String passcode) {
        if (DOCUMENT_TYPE.FILE == type) {
            return getFileInfoFor(String.valueOf(docID), passcode);
        } else if (DOCUMENT_TYPE.DIR == type) {
            return getDirInfoFor(String.valueOf(docID), passcode);
        }
        return null;
    }

    /**
     * Updates by server id, so every row sharing that id receives the values. Success means at
     * least one row changed: a type other than FILE or DIR leaves the count at zero and returns
     * false, as does an exception.
     */
    @Override
    public boolean updateItem(String docId, DOCUMENT_TYPE type, ContentValues contentValues) {
        boolean isSuccess = false;
        try {
            Uri tableUri = null;
            String selection = null;
            String[] selectionArg = null;
            int rowEffected = 0;

            if (DOCUMENT_TYPE.FILE == type) {
                tableUri = this.fileTableUri;
                selection = "_docId = ?";
                selectionArg = new String[] {
                        docId
                };
                rowEffected = mContext.getContentResolver().update(tableUri, contentValues,
                        selection, selectionArg);
            } else if (type == DOCUMENT_TYPE.DIR) {
                tableUri = this.directoryTableUri;
                selection = "_folderId = ?";
                selectionArg = new String[] {
                        docId
                };
                rowEffected = mContext.getContentResolver().update(tableUri, contentValues,
                        selection, selectionArg);
            }

            if (rowEffected > 0) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Update Item failed for Id " + docId + " itemType " + type);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Editing is rejected for this source: an error entry is logged and no row changes.
     */
    @Override
    public void updateFileAfterEdit(String fileId, long newSize, String sha1,
            String encSha1, String rootParentId) {
        Maas360Logger.e(loggerName, " File Editing not supported for Corp Docs");
        return;
    }

    /**
     * Stamps recentlyAccessedAt and _reportingActionTime with the same current time, so the item
     * will be picked up by the next getAllDocumentsToReport call whose cutoff is earlier. For
     * files the stored item version is also copied into _viewedVersion. The row is then written
     * through updateItem, matched by server id.
     */
    @Override
    public void updateLastViewedTime(String itemId, DOCUMENT_TYPE type) {
        ContentValues recentlyAccessedValues = new ContentValues();
        long currentTime = System.currentTimeMillis();
        recentlyAccessedValues.put("recentlyAccessedAt", currentTime);
        if (type == DOCUMENT_TYPE.FILE) {
            recentlyAccessedValues.put("_reportingActionTime", currentTime);
            // Long.parseLong throws NumberFormatException for a non-numeric itemId, and this
            // method does not catch it. If the file row cannot be found, the update goes ahead
            // without _viewedVersion.
            CorpFileDao corpFileDao = (CorpFileDao) DocsDBItemAdapter.unwrap(getItemDetailsByItemId(Long.parseLong(itemId),
                    type, "0"));
            if (corpFileDao != null) {
                recentlyAccessedValues.put("_viewedVersion",
                        corpFileDao.getItemVersion());
            }
        } else {
            recentlyAccessedValues.put("_reportingActionTime", currentTime);
        }
        updateItem(itemId, type, recentlyAccessedValues);
    }

    /**
     * Clears local copies of downloaded corporate files. Rows whose _downloadMgrID is not -1 are
     * visited; when shouldRespectDocPolicy is true, files whose settings bitmask restricts
     * deletion after download are skipped. For every other row the download entry is removed, the
     * local file and its folder are deleted, and the row's _localFilePath is blanked with a fresh
     * _reportingActionTime, so the clearing is reported later.
     */
    public void deleteDownloadedFiles(boolean shouldRespectDocPolicy) {
        String where = "_downloadMgrID != -1";
        Cursor mCursor = null;
        int filesDeletedCount = 0;
        try {
            Maas360Logger.w(loggerName, "Deleting All Corp Docs Files from the device");
            mCursor = mContext.getContentResolver().query(fileTableUri,
                    null, where, null, null);
            if (null != mCursor && mCursor.moveToFirst()) {
                DownloadManager downLoadManager = DownloadManager.getInstance();
                do {
                    CorpFileDao corpDocsFiles = CorpFileDao.loadFromCursor(mCursor);
                    boolean isRestrictDeleteAfterDownload = false;
                    if (shouldRespectDocPolicy) {
                        isRestrictDeleteAfterDownload = DocRestrictionHelper
                                .isRestrictDeleteAfterDownload(corpDocsFiles.getSettingsBitMask());
                    }
                    if (!isRestrictDeleteAfterDownload) {
                        long downLoadMgrId = corpDocsFiles.getDownloadManagerId();
                        // The query also returns rows with a download id of 0; for those no
                        // download entry is removed, but the local file and path are still
                        // cleared.
                        if (downLoadMgrId > 0) {
                            downLoadManager.deleteDownload(downLoadMgrId);
                        }
                        File corpDocsLocalFile = new File(corpDocsFiles.getFilePath());
                        if (corpDocsLocalFile != null && corpDocsLocalFile.exists()) {
                            File parentDir = corpDocsLocalFile.getParentFile();
                            // File.delete on a directory succeeds only when it is empty, so the
                            // parent folder goes away only if this file was its last entry.
                            corpDocsLocalFile.delete();

                            if (parentDir.exists()) {
                                parentDir.delete();
                            }
                        }
                        // Counts rows processed, whether or not a local file actually existed.
                        filesDeletedCount++;
                        ContentValues values = new ContentValues();
                        values.put("_localFilePath", "");
                        values.put("_reportingActionTime",
                                System.currentTimeMillis());
                        updateItem(corpDocsFiles.getItemId(), DOCUMENT_TYPE.FILE, values);
                    }
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception Deleting CorpDocs Files from device ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();

            // Logged in finally so the count is reported even when an exception ended the loop
            // early.
            Maas360Logger.i(loggerName, filesDeletedCount
                    + " Corp Docs files removed from the device");
        }
    }

    @Override
    public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType,
            String rootParentId) {
        // Always false for this helper, whatever name and parent are given.
        return false;
    }

    /**
     * Looks a file up by the provider's local _id rather than the server id; same null-on-failure
     * behaviour as getFileInfoFor.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long id) {
        Cursor mCursor = null;
        try {

            mCursor = mContext.getContentResolver()
                    .query(this.fileTableUri,
                            null,
                            "_id = ? ",
                            new String[] {
                                Long.toString(id)
                            }, null);

            if (mCursor != null && mCursor.moveToFirst()) {
                CorpFileDao corpFileDao = CorpFileDao.loadFromCursor(mCursor);
                return DocsDBItemAdapter.of(corpFileDao);
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return null;
    }

    /**
     * Local-id counterpart of getDirInfoFor; returns the raw CorpDirectoryDao.
     */
    public IDocsDBItem getDirByLocalId(long id) {
        Cursor mCursor = null;
        try {

            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null,
                    "_id = ? ", new String[] {
                        Long.toString(id)
                    }, null);

            if (mCursor != null && mCursor.moveToFirst()) {
                CorpDirectoryDao dirDao = CorpDirectoryDao.loadFromCursor(mCursor);
                return dirDao;
            }
        } catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
            Maas360Logger.e(loggerName, "Error retrieving cursor, Index OOB Exception : ",
                    curIndxOOBoundEx);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error retrieving cursor : ", e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return null;
    }

    /**
     * Long.valueOf throws NumberFormatException for a non-numeric docID, and it is not caught
     * here.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String docID, DOCUMENT_TYPE type,
            String currentFolderId) {
        // Corporate Docs are looked up by their server ID
        return getItemDetailsByItemId(Long.valueOf(docID), type, currentFolderId);
    }

    /**
     * Inserts one item as a new row and returns its local row id. The result stays -1 when the
     * type is neither FILE nor DIR, when the insert throws or returns no URI, or when the last
     * path segment is not a number.
     */
    public long insertNewDocument(IDocsDBItem item, DOCUMENT_TYPE type) {
        Uri uri = null;
        long insertedId = -1;

        if (type == DOCUMENT_TYPE.FILE) {
            try {
                ContentValues values = ((CorpFileDao) DocsDBItemAdapter.unwrap(item)).getContentValuesForFile();
                uri = mContext.getContentResolver().insert(fileTableUri, values);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting CorpDocs Files", e);
            }
        }

        if (type == DOCUMENT_TYPE.DIR) {
            try {
                ContentValues values = ((CorpDirectoryDao) item).getContentValuesForDir();
                uri = mContext.getContentResolver().insert(directoryTableUri, values);
            } catch (Exception e) {
                Maas360Logger.e(loggerName, "Exception while inserting CorpDocs Directories", e);
            }
        }

        // For example an insert returning the file table URI ending in /42 has path segments
        // corpDocsFiles and 42, giving 42.
        if (uri != null) {
            try {
                // The inserted row id is the second path segment of the returned uri
                insertedId = Long.valueOf(uri.getPathSegments().get(1));
                if (insertedId <= 0) {
                    Maas360Logger.e(loggerName, "New doc insert failed");
                } else {
                    Maas360Logger.i(loggerName, "New doc insert successful ");
                }
            } catch (NumberFormatException e) {
                Maas360Logger.e(loggerName, "Inserting request failed");
            }
        }
        return insertedId;
    }

    /**
     * Acts only for a download id above zero: it removes the download entry, the local file and
     * its folder if empty, blanks _localFilePath, stamps _reportingActionTime, then notifies UI
     * listeners for the corporate docs source. A zero or negative id only logs a warning and
     * leaves the row unchanged.
     */
    @Override
    public void deleteDownloadedFile(long downLoadMgrId, String itemId, String filePath,
            String itemName) {
        if (downLoadMgrId > 0) {
            DownloadManager.getInstance().deleteDownload(downLoadMgrId);
            File corpDocsLocalFile = new File(filePath);
            if (corpDocsLocalFile != null && corpDocsLocalFile.exists()) {
                File parentDir = corpDocsLocalFile.getParentFile();
                corpDocsLocalFile.delete();

                if (parentDir.exists()) {
                    parentDir.delete();
                }
            }

            ContentValues values = new ContentValues();
            values.put("_reportingActionTime", System.currentTimeMillis());
            values.put("_localFilePath", "");
            updateItem(itemId, DOCUMENT_TYPE.FILE, values);
            Maas360Logger.i(loggerName, "Document with Id: " + itemId + " ,DownloadMgrId: "
                    + downLoadMgrId + " ,FileName: " + itemName + " succesfully cleared");
            DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.CORP_DOCS);
        } else {
            Maas360Logger.w(loggerName, "DownloadMgr ID is less than 0 for document with Id: "
                    + itemId + " ,DownloadMgrId: " + downLoadMgrId + " ,FileName: " + itemName);
        }
    }

    /**
     * Builds reporting records for every directory and file row whose _reportingActionTime is
     * later than reportUptoTime, directories first. All records share one event time taken at the
     * start. Each table has its own try block, so a failure in directories still lets files be
     * reported.
     */
    public List<DocReportingInfo> getAllDocumentsToReport(String reportUptoTime) {
        Maas360Logger.d(loggerName, "Collecting Docs to report");
        Cursor mCursor = null;
        List<DocReportingInfo> docsToReport = new ArrayList<DocReportingInfo>();
        long currentTimeStamp = System.currentTimeMillis();
        // Selection arguments are bound as strings; the CAST turns the cutoff into an integer so
        // the comparison against the millisecond timestamp is numeric rather than textual.
        String selection = "_reportingActionTime > CAST(? AS INTEGER)";
        String[] selectionArgs = new String[] {
                reportUptoTime
        };
        try {
            mCursor = mContext.getContentResolver().query(this.directoryTableUri,
                    null, selection, selectionArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    DocReportingInfo docReportInfo = new DocReportingInfo();
                    docReportInfo.setEventTimeStamp(currentTimeStamp);
                    docReportInfo.setFileId(mCursor.getString(mCursor.getColumnIndex(
                            "_folderId")));
                    docReportInfo.setDocumentName(mCursor.getString(
                            mCursor.getColumnIndex("_displayName")));
                    // Directory records get a fixed download status of 23, use _localCreatedAt as
                    // the download time, and take their viewed status only from _updateRequired: 1
                    // when it is set, otherwise 3.
                    docReportInfo.setDocSource("Maas");
                    docReportInfo.setDwldTime(
                            mCursor.getLong(mCursor.getColumnIndex("_localCreatedAt")));
                    docReportInfo.setDocDownloadStatus(23);
                    boolean isDocUpdateRequired = mCursor
                            .getInt(mCursor.getColumnIndex("_updateRequired")) == 1;
                    docReportInfo.setCurrentDownloadedVersion(
                            mCursor.getString(mCursor.getColumnIndex("version")));
                    if (isDocUpdateRequired) {
                        docReportInfo.setDocViewedStatus(1);
                    } else {
                        docReportInfo.setDocViewedStatus(3);
                    }
                    docsToReport.add(docReportInfo);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpDirectories ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        try {
            mCursor = mContext.getContentResolver().query(this.fileTableUri,
                    null, selection, selectionArgs, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                DownloadManager dwnldMgr = DownloadManager.getInstance();
                do {
                    DocReportingInfo docReportInfo = new DocReportingInfo();
                    docReportInfo.setEventTimeStamp(currentTimeStamp);
                    docReportInfo.setFileId(
                            mCursor.getString(mCursor.getColumnIndex("_docId")));
                    docReportInfo.setDocumentName(mCursor.getString(
                            mCursor.getColumnIndex("_displayName")));
                    docReportInfo.setDocSource("Maas");
                    long downLoadMgrId = mCursor
                            .getLong(mCursor.getColumnIndex("_downloadMgrID"));
                    // Status codes come from processDownloadState and processViewedState; the
                    // downloaded version is reported only for download status 23 or 24, and the
                    // viewed version only for viewed status 3, so other states report no version.
                    int downLoadStatus = processDownloadState(dwnldMgr, docReportInfo,
                            downLoadMgrId);
                    if (downLoadStatus == 23
                            || downLoadStatus == 24) {
                        docReportInfo.setCurrentDownloadedVersion(mCursor.getString(mCursor
                                .getColumnIndex("_downloadedVersion")));
                    }
                    docReportInfo.setDocDownloadStatus(downLoadStatus);
                    long lastAccessed = mCursor
                            .getLong(mCursor.getColumnIndex("recentlyAccessedAt"));
                    int docViewedStatus = processViewedState(lastAccessed, docReportInfo);
                    if (docViewedStatus == 3) {
                        docReportInfo.setCurrentViewedVersion(mCursor.getString(
                                mCursor.getColumnIndex("_viewedVersion")));
                    }
                    docReportInfo.setDocViewedStatus(docViewedStatus);
                    docsToReport.add(docReportInfo);
                } while (mCursor.moveToNext());
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Exception while querying CorpFiles ", ex);
        } finally {
            if (null != mCursor)
                mCursor.close();
        }

        Maas360Logger.i(loggerName, docsToReport.size() + " Docs collected to report");
        return docsToReport;
    }

    /**
     * Item id "0" is the corporate root and takes its title from the localized string resource;
     * any other id is resolved by the parent class, to which parentdirId is not passed.
     */
    @Override
    public String getItemTitle(String itemId, String parentdirId, String currentFolderId,
            DOCUMENT_TYPE type) {
        return "0".equals(itemId)
                ? mContext.getString(R.string.corporate)
                : super.getItemTitle(itemId, type, currentFolderId);
    }

    /**
     * Same root rule as getItemTitle: id "0" pairs the localized corporate title with a bitmask of
     * 0, and other ids go to the parent class.
     */
    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String parentdirId,
            String currentFolderId, DOCUMENT_TYPE type) {
        return "0".equals(itemId)
                ? new Pair<String, Integer>(mContext.getString(R.string.corporate), 0)
                : super.getItemNameAndBitMask(itemId, type, currentFolderId);
    }
}
