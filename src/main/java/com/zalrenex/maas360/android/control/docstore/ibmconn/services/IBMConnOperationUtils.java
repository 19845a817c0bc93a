/*
 * Copies server-reported metadata from a freshly fetched directory or file object onto the
 * matching object already loaded from the database, stamps the local update time, and returns that
 * same database object for saving. For files it first releases the tracked download when the
 * version string differs, so downloaded content from the old version is not kept under the new
 * one.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.services;

import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnDirDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnFileDao;
import com.zalrenex.maas360.android.downloads.DownloadManager;

public class IBMConnOperationUtils {
    /**
     * Mutates and returns dirEntryInDB itself; dir is only read, and fields not copied here keep
     * their stored values.
     */
    public static IBMConnDirDao getDirToUpdate(IBMConnDirDao dir, IBMConnDirDao dirEntryInDB) {
        dirEntryInDB.setDisplayName(dir.getDisplayName());
        dirEntryInDB.setName(dir.getName());
        dirEntryInDB.setLastModifiedTime(dir.getLastModifiedTime());
        dirEntryInDB.setSecondaryBitmask(dir.getSecondaryBitmask());
        dirEntryInDB.setCreatedBy(dir.getCreatedBy());
        dirEntryInDB.setLocalUpdatedTime(System.currentTimeMillis());
        dirEntryInDB.setLocalParentId(dir.getLocalParentId());
        return dirEntryInDB;
    }

    public static IBMConnFileDao getFileToUpdate(IBMConnFileDao file, IBMConnFileDao fileEntryInDB) {
        // Unregister the download record if the file version has changed.
        if (fileEntryInDB.getDownloadManagerId() > 0
                && !file.getItemVersion().equals(fileEntryInDB.getItemVersion())) {
            DownloadManager.getInstance().deleteDownload(
                    fileEntryInDB.getDownloadManagerId());
            // -2 replaces the deleted id, so the entry no longer points at the removed download
            // and fails the check above next time.
            fileEntryInDB.setDownloadManagerId(-2L);
        }
        fileEntryInDB.setDisplayName(file.getDisplayName());
        fileEntryInDB.setName(file.getName());
        fileEntryInDB.setLastModifiedTime(file.getLastModifiedTime());
        fileEntryInDB.setCreatedTime(file.getCreateTime());
        fileEntryInDB.setItemSize(file.getItemSize());
        fileEntryInDB.setSecondaryBitmask(file.getSecondaryBitmask());
        fileEntryInDB.setLocalUpdatedTime(System.currentTimeMillis());
        // Copied only after the comparison above, which needs the old stored version.
        fileEntryInDB.setItemVersion(file.getItemVersion());
        fileEntryInDB.setLocalParentId(file.getLocalParentId());
        return fileEntryInDB;
    }
}
