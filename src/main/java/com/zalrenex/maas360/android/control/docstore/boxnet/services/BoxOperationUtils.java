package com.zalrenex.maas360.android.control.docstore.boxnet.services;

import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxDirDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;

/**
 * Utility Methods
 */
public class BoxOperationUtils {

    /**
     * This method is to fill the Dir object(from the server) with local params.
     * 
     * @param mLocalDirDao
     *            DirDAo received from the server response, but not same as the one in DB.
     * @param dirToBeUpdated
     *            DirDao with local params extracted from db.
     * @return Dir which can be used to update the DB
     */
    public static BoxDirDao getDirToUpdate(BoxDirDao mLocalDirDao, BoxDirDao dirToBeUpdated) {
        // Copies the server-side fields onto the DB-loaded object in place and returns that same
        // instance. Fields not set here keep their DB values. Both arguments must be non-null.
        dirToBeUpdated.setFolderId(mLocalDirDao.getServerId());
        dirToBeUpdated.setDisplayName(mLocalDirDao.getDisplayName());
        dirToBeUpdated.setModifiedTime(mLocalDirDao.getModifiedTime());
        dirToBeUpdated.setSecondaryBitmask(mLocalDirDao.getSecondaryBitmask());
        dirToBeUpdated.setFolderId(mLocalDirDao.getServerId());
        dirToBeUpdated.setCreatedTime(mLocalDirDao.getCreatedTime());
        dirToBeUpdated.setModifiedTime(mLocalDirDao.getModifiedTime());
        dirToBeUpdated.setCreatedBy(mLocalDirDao.getCreatedBy());
        dirToBeUpdated.setParentFolderId(mLocalDirDao.getParentId());
        // Stamped with the device clock in epoch milliseconds at merge time, not taken from the
        // server.
        dirToBeUpdated.setLocalUpdatedTime(System.currentTimeMillis());
        return dirToBeUpdated;
    }

    /**
     * This method is to fill the File object(from the server) with local params.
     * 
     * @param mLocalFileDao
     *            FileDao received from the server response, but not same as the one in DB.
     * @param fileToBeUpdated
     *            FileDao with local params extracted from db.
     * @return File which can be used to update the DB
     */
    public static BoxFileDao getFileToUpdate(BoxFileDao mLocalFileDao, BoxFileDao fileToBeUpdated) {
        // Same merge as for dirs, plus name, size, version, path and doc type. The second argument
        // is changed in place and returned.
        fileToBeUpdated.setDocId(mLocalFileDao.getServerId());
        fileToBeUpdated.setDisplayName(mLocalFileDao.getDisplayName());
        fileToBeUpdated.setModifiedTime(mLocalFileDao.getModifiedTime());
        fileToBeUpdated.setFileName(mLocalFileDao.getName());
        fileToBeUpdated.setItemSize(mLocalFileDao.getSize());
        fileToBeUpdated.setSecondaryBitmask(mLocalFileDao.getSecondaryBitmask());
        fileToBeUpdated.setItemVersion(mLocalFileDao.getItemVersion());
        fileToBeUpdated.setCreatedTime(mLocalFileDao.getCreatedTime());
        fileToBeUpdated.setModifiedTime(mLocalFileDao.getModifiedTime());
        fileToBeUpdated.setPathToReach(mLocalFileDao.getPathToReach());
        fileToBeUpdated.setDocId(mLocalFileDao.getServerId());
        fileToBeUpdated.setCreatedBy(mLocalFileDao.getCreatedBy());
        fileToBeUpdated.setDocType(mLocalFileDao.getDocType());
        fileToBeUpdated.setParentFolderId(mLocalFileDao.getParentId());
        // As for dirs, the local update time is the moment of the merge, not a server value.
        fileToBeUpdated.setLocalUpdatedTime(System.currentTimeMillis());
        return fileToBeUpdated;
    }

}
