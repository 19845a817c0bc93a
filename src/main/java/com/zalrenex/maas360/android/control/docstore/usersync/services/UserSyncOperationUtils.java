/*
 * Holds static helpers for user sync. They recompute a folder's size and child counts from its
 * direct children in the database, and push the size change up through every ancestor folder. They
 * copy server response fields onto local file and folder records. They also turn a failed
 * webservice response into an ERROR_TYPES value, using the HTTP status first and the server's
 * error entries only when the status is not recognised.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.services;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsErrorCode;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Entry;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;
import com.zalrenex.maas360.util.Maas360Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UserSyncOperationUtils {
    private static final String loggerName = UserSyncOperationUtils.class.getSimpleName();

    /**
     * Calculates the folder size and child counts, and updates the parent
     * folder sizes in the DB
     * 
     * @param userSyncDbHelper
     * @param dirInfo
     * @param totalSize
     */
    public static UserSyncDirDao calculateFolderSize(UserSyncDBHelper userSyncDbHelper, UserSyncDirDao dirInfo,
            int totalSize) {

        // Reads only the direct children and uses their stored sizes, so nested folders must
        // already hold correct sizes for the total to be right.
        List<UserSyncDirDao> directories = userSyncDbHelper.getDirectoriesByParentID(dirInfo.getItemId());
        List<UserSyncFileDao> files = userSyncDbHelper.getFilesByParentID(dirInfo.getItemId());

        long size = 0;
        int dirCount = 0;
        int fileCount = 0;
        if (directories != null && directories.size() > 0) {
            for (UserSyncDirDao dir : directories) {
                dirCount++;
                size += dir.getSize();
            }
        }

        if (files != null && files.size() > 0) {
            for (UserSyncFileDao file : files) {
                fileCount++;
                size += file.getSize();
            }
        }
        // The old size is saved before it is overwritten, so that only the difference is applied
        // to each ancestor.
        long earlierSize = dirInfo.getSize();
        dirInfo.setItemSize(size);
        dirInfo.setDirCount(dirCount);
        dirInfo.setFileCount(fileCount);
        // Only the ancestors are written to the database here. The new size and counts of dirInfo
        // itself stay in memory on the returned object.
        updateParentFolderSize(dirInfo, earlierSize, userSyncDbHelper);

        return dirInfo;
    }

    private static void updateParentFolderSize(UserSyncDirDao updatedFolder, long earlierSize,
            UserSyncDBHelper userSyncDbHelper) {
        // Walks up until a folder whose parent id is "0". Each parent id must be a numeric local
        // id of a folder in the database.
        while (!updatedFolder.getParentId().equals("0")) {
            UserSyncDirDao parentDir = (UserSyncDirDao) userSyncDbHelper.getDirByLocalId(Long.valueOf(updatedFolder
                    .getParentId()));
            long parentEarlierSize = parentDir.getSize();
            // New parent size = old parent size - child's old size + child's new size. For
            // example, a child going from 100 to 150 under a parent of 1000 gives 1050.
            long size = parentDir.getSize() - earlierSize + updatedFolder.getSize();
            parentDir.setItemSize(size);
            userSyncDbHelper.updateDbItem(DOCUMENT_TYPE.DIR, parentDir);
            // Carrying the parent's old size upward passes the same +50 difference to the
            // grandparent on the next pass.
            earlierSize = parentEarlierSize;
            updatedFolder = parentDir;
        }
    }

    public static UserSyncFileDao populateFileServerFields(DocFileDetails receivedFile, String docId,
            UserSyncFileDao userSyncFileDao, String parentId, boolean isRootLevel) {

        userSyncFileDao.setDocId(docId);
        userSyncFileDao.setDisplayName(receivedFile.getName());
        userSyncFileDao.setDescription(receivedFile.getDescription());
        String docType = MimeTypeUtils.getCustomFileTypes(receivedFile.getFileType());
        userSyncFileDao.setDocType(docType);
        userSyncFileDao.setEncSha1(receivedFile.getShaChecksumEnc());
        // For example, display name "report" with doc type "pdf" gives "report.pdf".
        String fileName = userSyncFileDao.getDisplayName() + "." + userSyncFileDao.getDocType();
        userSyncFileDao.setFileName(fileName);
        // getMaaSEncryptionInfo() is dereferenced directly, so the server details must include
        // encryption info.
        userSyncFileDao.setEncryptionInfo(receivedFile.getMaaSEncryptionInfo().getEncryptionInfo());
        userSyncFileDao.setItemVersion(receivedFile.getVersion());
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // MimeTypeMap returns null for an extension it does not know, and that null is stored.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(userSyncFileDao.getDocType());
        userSyncFileDao.setMimeType(mimeType);
        userSyncFileDao.setPathToReach(receivedFile.getPath());
        try{
        	// An unparsable value is logged and leaves the record's previous settings mask
        	// unchanged.
        	userSyncFileDao.setSettingsBitMask(Long.parseLong(receivedFile.getSettingsBitMask()));
        } catch(NumberFormatException e) {
        	Maas360Logger.e(loggerName, 
        			"Exception while parsing SettingsBitMask with value " 
        			+ receivedFile.getSettingsBitMask(), e);
        }
        
        userSyncFileDao.setSha1(receivedFile.getShaChecksum());
        userSyncFileDao.setTags(receivedFile.getCategory());
        userSyncFileDao.setStatus(2);
        
        int publicShareCount = 0;
        try{
        	// Falls back to 0 when the count cannot be parsed.
        	publicShareCount = Integer.parseInt(receivedFile.getPublicShareCount());
        } catch(NumberFormatException e) {
        	Maas360Logger.e(loggerName, 
        			"Exception while parsing Public Share Count with value " 
        			+ receivedFile.getPublicShareCount(), e);
        }
        userSyncFileDao.setPublicShareCount(publicShareCount);
        
        
        String publishTime = receivedFile.getUpdatedDate();
        if (publishTime != null) {
            // Expects ISO-8601 text with milliseconds and a literal Z, read as UTC. A new
            // formatter is created on each call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = formatter.parse(publishTime);
                userSyncFileDao.setModifiedTime(date.getTime());
            } catch (ParseException e) {
                // On a parse failure, or when updatedDate is null, the file's modifiedTime keeps
                // its previous value.
                Maas360Logger.e(loggerName, e);
            }
        }
        userSyncFileDao.setOwnerId(receivedFile.getOwnerId());
        userSyncFileDao.setCreateUser(receivedFile.getCreateUser());
        userSyncFileDao.setResponseFileUrl(receivedFile.getFileUrl());
        try {
            // An unparsable size is logged and leaves the previous itemSize.
            userSyncFileDao.setItemSize(Long.parseLong(receivedFile.getFileSize()));
        } catch (NumberFormatException e) {
            Maas360Logger.e(loggerName, e);
        }
        userSyncFileDao.setMaasShareId(receivedFile.getShareId());
        userSyncFileDao.setShareBitmask(receivedFile.getShareBitMask());
        userSyncFileDao.setShared(receivedFile.isShared());
        userSyncFileDao.setSharedToUserId(receivedFile.getSharedToUserId());
        // With a share id, secondaryBitmask is replaced by a value built from 0 with only bit 4
        // set, so any other bits are lost. Without one, the existing mask is kept.
        if(!TextUtils.isEmpty(userSyncFileDao.getMaasShareId())){
        	int secondaryBitmask = 0;
        	secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
        	userSyncFileDao.setSecondaryBitmask(secondaryBitmask);
        }
        return userSyncFileDao;
    }

    public static UserSyncDirDao populateDirServerFields(DocFolderDetails receivedDir, String folderId,
            UserSyncDirDao userSyncDirDao, String parentId, boolean isRootLevel) {

        userSyncDirDao.setDescription(receivedDir.getDescription());
        userSyncDirDao.setDisplayName(receivedDir.getName());
        userSyncDirDao.setFolderId(folderId);
        userSyncDirDao.setItemVersion(receivedDir.getObjVersion());
        userSyncDirDao.setPathToReach(receivedDir.getPath());
        // Unlike the file version, a NumberFormatException here is not caught and propagates to
        // the caller.
        userSyncDirDao.setSettingsBitMask(Long.parseLong(receivedDir.getSettingsBitMask()));
        userSyncDirDao.setTags(receivedDir.getCategory());
        userSyncDirDao.setOwnerId(receivedDir.getOwnerId());
        userSyncDirDao.setCreateUser(receivedDir.getCreateUser());

        String publishTime = receivedDir.getUpdatedDate();
        if (publishTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = formatter.parse(publishTime);
                userSyncDirDao.setModifiedTime(date.getTime());
            } catch (ParseException e) {
                // Unlike files, a folder with an unparsable date gets the current time as its
                // modification time.
                userSyncDirDao.setModifiedTime(System.currentTimeMillis());
                Maas360Logger.e(loggerName, "Parse Exception in parsing date for folder" + folderId);
            }
        }
        userSyncDirDao.setMaasShareId(receivedDir.getShareId());
        userSyncDirDao.setShareBitmask(receivedDir.getShareBitMask());
        userSyncDirDao.setShared(receivedDir.isShared());
        userSyncDirDao.setSharedToUserId(receivedDir.getSharedToUserId());
        if(!TextUtils.isEmpty(userSyncDirDao.getMaasShareId())){
        	int secondaryBitmask = 0;
        	secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
    		userSyncDirDao.setSecondaryBitmask(secondaryBitmask);
        }
        return userSyncDirDao;
    }
    
    public static ERROR_TYPES getUserSyncErrorFromResource(AbstractWebserviceResource resource, long syncId, String classTAG) {
		ERROR_TYPES error = ERROR_TYPES.UNKNOWN;

		// The HTTP status decides the error when it is one of the listed codes. Any other status
		// leaves UNKNOWN, which lets the error entries below decide.
		switch (resource.getHttpStatusCode()) {
		case 403:
		case 401:
			error = ERROR_TYPES.AUTHENTICATION;
			break;
		case 404:
			error = ERROR_TYPES.NOT_FOUND;
			break;
		case 500:
		case 502:
			// Server error
			error = ERROR_TYPES.SERVER_SIDE;
			break;
		case 504:
		case 408:
			error = ERROR_TYPES.NETWORK;
			break;
		case 409:
			error = ERROR_TYPES.CONFLICT;
			break;
		case 507:
		case 419:
			error = ERROR_TYPES.OUT_OF_SPACE;
			break;
		default:
			break;
		}

		
		// Throws ClassCastException if the resource holds an error object of another type.
		Error errorResource = (Error) resource
				.getErrorResource();
		if (errorResource != null && errorResource.getErrors() != null && error == ERROR_TYPES.UNKNOWN) {
			List<Entry> entryList = errorResource.getErrors().getEntryList();
			if (entryList != null && !entryList.isEmpty()) {
				// Each entry overwrites the error, so the last entry wins. For example,
				// [INSUFFICIENT_SPACE, DUPLICATE_FILE_NAME] gives DUPLICATE_OR_INVALID_NAME, and
				// an unrecognised last name resets the result to UNKNOWN.
				for (Entry entry : entryList) {
					try {

						Maas360Logger.e(loggerName, "User Sync error for sync from " + classTAG + " " + syncId + " : " + entry);
						// Throws IllegalArgumentException for a name not in DocsErrorCode, which is
						// caught below. A null value throws NullPointerException, which is not
						// caught.
						DocsErrorCode code = DocsErrorCode.valueOf(entry.getValue());
						if (DocsErrorCode.INSUFFICIENT_SPACE == code) {
							error = ERROR_TYPES.OUT_OF_SPACE;
						} else if (DocsErrorCode.UNAUTHORISED_ACTION == code
								|| DocsErrorCode.INSUFFICIENT_PRIVILEGES == code) {
							error = ERROR_TYPES.PERMISSION;
						} else if (DocsErrorCode.MAX_COUNT_EXCEEDED == code) {
							error = ERROR_TYPES.TOO_LARGE;
						} else if (DocsErrorCode.PARENT_ID_INVALID == code) {
							error = ERROR_TYPES.NOT_FOUND;
						} else if (DocsErrorCode.DUPLICATE_FILE_NAME == code
								|| DocsErrorCode.DUPLICATE_FOLDER_NAME == code) {
							error = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
						} else {
							// Any recognised code without its own mapping is reported as
							// CLIENT_SIDE.
							error = ERROR_TYPES.CLIENT_SIDE;
						}

					} catch (IllegalArgumentException e) {
						error = ERROR_TYPES.UNKNOWN;
						Maas360Logger.e(loggerName, "Unidentified error from server");
					}
				}
			}

		}

		return error;
	}

}
