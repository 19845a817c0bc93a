package com.zalrenex.maas360.android.control.docstore.googledrive.services;

import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveDirDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;

/**
 * Class to contain utility functions which are common for all
 * operations on google drive.
 *
 */
public class GoogleDriveOperationUtils {

	/**
	 * This function calculates and returns the directory object to be updated for
	 * the folder which is present both in DB and is fetched from google drive server.
	 *
	 * @param dirFromServer
	 *            Directory object fetched from server.
	 * @param dirToUpdate
	 *            Directory object to be updated by this function.
	 * @return The directory object which is to be updated in the DB.
	 */
	public static GoogleDriveDirDao getDirToUpdate(
			GoogleDriveDirDao dirFromServer, GoogleDriveDirDao dirToUpdate) {
		
		// Copies the server's metadata onto the DB object in place and returns that same instance.
		// Fields not set here keep their DB values.
		dirToUpdate.setDisplayName(dirFromServer.getDisplayName());
		dirToUpdate.setName(dirFromServer.getName());
		dirToUpdate.setLastModifiedTime(dirFromServer.getLastModifiedTime());
		dirToUpdate.setSecondaryBitmask(dirFromServer.getSecondaryBitmask());
		dirToUpdate.setLocalParentId(dirFromServer.getLocalParentId());
		
		return dirToUpdate;
	}

	/**
	 * This function calculates and returns the file object to be updated for
	 * the file which is present both in DB and is fetched from google drive server.
	 *
	 * @param fileFromServer
	 *            File object fetched from server.
	 * @param fileToUpdate
	 *            File object to be updated by this function.
	 * @return The file object which is to be updated in the DB.
	 */
	public static GoogleDriveFileDao getFileToUpdate(
			GoogleDriveFileDao fileFromServer, GoogleDriveFileDao fileToUpdate){
		
		// Verifying the download status of each document element
		long downloadId = fileToUpdate.getDownloadManagerId();
		
		// Comparing Checksums 
		if (downloadId > 0) {
			// Checksums are compared only when both sides have one. Otherwise the ETags decide
			// whether the downloaded copy still matches the server.
			if (fileToUpdate.getChecksum() != null
					&& fileFromServer.getChecksum() != null) {
				
				if (!fileToUpdate.getChecksum().equals(fileFromServer.getChecksum())) {
					// A changed checksum removes the existing download. The id becomes -2, so a
					// later pass no longer meets the downloadId > 0 test.
					DownloadManager.getInstance().deleteDownload(downloadId);
					fileToUpdate.setDownloadManagerId(-2L);
				}
				
			} else {
				
				// Check here for ETag
				if(!DocStoreCommonUtils.compareStrings(fileToUpdate.getEtag(), fileFromServer.getEtag())){
					DownloadManager.getInstance().deleteDownload(downloadId);
					fileToUpdate.setDownloadManagerId(-2L);
					}
			}
		}

		// Server values are copied only after the comparison above, because the checksum is
		// overwritten below. Doing this first would make the comparison always match.
		fileToUpdate.setDisplayName(fileFromServer.getDisplayName());
		fileToUpdate.setName(fileFromServer.getName());
		fileToUpdate.setLastModifiedTime(fileFromServer.getLastModifiedTime());
		fileToUpdate.setCreatedTime(fileFromServer.getCreateTime());
		fileToUpdate.setItemSize(fileFromServer.getItemSize());
		fileToUpdate.setUrl(fileFromServer.getUrl());
		fileToUpdate.setChecksum(fileFromServer.getChecksum());
		fileToUpdate.setEtag(fileFromServer.getEtag());
		fileToUpdate.setWebContentLink(fileFromServer.getWebContentLink());
		fileToUpdate.setSecondaryBitmask(fileFromServer.getSecondaryBitmask());
		fileToUpdate.setLocalParentId(fileFromServer.getLocalParentId());
		
		return fileToUpdate;
	}
}
