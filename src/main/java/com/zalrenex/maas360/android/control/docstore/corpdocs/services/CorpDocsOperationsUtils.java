package com.zalrenex.maas360.android.control.docstore.corpdocs.services;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppSettings;

/**
 * Static helpers that map server file and folder details into DAOs and keep folder sizes in the DB
 * up to date.
 */
public class CorpDocsOperationsUtils {

	/**
	 * This function caluclate the size of the MaaS360 Directory and goes t
	 * update the size of all the parents directory.
	 * 
	 * @param corpDocsDBHelper
	 * @param updatedFolder
	 */
	public static CorpDirectoryDao calculateFolderSize(
			CorporateDocsDBHelper corpDocsDBHelper,
			CorpDirectoryDao updatedFolder, int encType) {
		// Stays false when the SDK is not activated, so export-restricted children are then left
		// out of the sizes and counts.
		boolean isSecureViewerEnabled = false;
		try {
			isSecureViewerEnabled = MaaS360SDK.getPolicy() != null
					&& AppSettings.getInstance().isSecureViewerEnabled();
		} catch (MaaS360SDKNotActivatedException e) {
			// Do nothing
		}
		// A null or empty list adds nothing, so a folder with no children ends up with size 0 and
		// counts 0.
		List<CorpDirectoryDao> dirList = corpDocsDBHelper
				.getDirectoriesByParentID(updatedFolder.getItemId());
		List<CorpFileDao> fileList = corpDocsDBHelper
				.getFilesByParentID(updatedFolder.getItemId());
		long itemCount = 0;
		int fileCount = 0;
		int dirCount = 0;

		/*
		 * Export-restricted files/folders are counted only when the secure
		 * viewer is enabled.
		 */
		if (dirList != null && dirList.size() > 0) {
			for (CorpDirectoryDao dir : dirList) {
				// Unrestricted children are always counted; restricted ones only when the secure
				// viewer is enabled.
				if (DocRestrictionHelper.isDocRestrictExport(dir
						.getSettingsBitMask())) {
					if (isSecureViewerEnabled
							&& DocRestrictionHelper.isDocRestrictExport(dir
									.getSettingsBitMask())) {
						// Do nothing, Sonar Simplify comment
					} else {
						continue;
					}
				}
				dirCount += 1;
				// A child folder adds its stored size; it is not recounted here.
				itemCount += dir.getSize();
			}
		}

		if (fileList != null && fileList.size() > 0) {
			for (CorpFileDao corpFile : fileList) {
				if (DocRestrictionHelper.isDocRestrictExport(corpFile
						.getSettingsBitMask())) {
					if (isSecureViewerEnabled
							&& DocRestrictionHelper.isDocRestrictExport(corpFile
									.getSettingsBitMask())) {
						// Do nothing, Sonar Simplify comment
					} else {
						continue;
					}
				}
				fileCount += 1;
				itemCount += corpFile.getSize();
			}
		}
		/*
		 * size before the update, used to adjust the parent folders
		 */
		long intermediateSize = updatedFolder.getSize();

		/* setting folder size */
		updatedFolder.setItemSize(itemCount);
		updatedFolder.setDirCount(dirCount);
		updatedFolder.setFileCount(fileCount);
		// Parents change by the difference between the new and old size. For example, if this
		// folder goes from 100 to 150, a parent of 500 becomes 550, and the grandparent then adds
		// 550 - 500.
		updateParentFolderSize(updatedFolder, intermediateSize, corpDocsDBHelper);
		return updatedFolder;
	}

	/**
	 * The share id, share type and user group bits come from the directory, while the settings
	 * bitmask comes from the file itself.
	 */
	public static Share createShareFromFile(DocFileDetails corpFileDetails,
			CorpDirectoryDao corpDirectoryDao) {
		Share corpFileShare = new Share();
		corpFileShare.setDocShareId(corpDirectoryDao.getShareId());
		corpFileShare.setFileDetails(corpFileDetails);
		corpFileShare.setShareType(corpDirectoryDao.getShareType());
		corpFileShare.setSettingsBitMask(corpFileDetails.getSettingsBitMask());
		corpFileShare.setUserGroupBitsString(corpDirectoryDao
				.getUserGroupBits());
		return corpFileShare;
	}

	public static Share createShareFromFolder(
			DocFolderDetails corpFolderDetails,
			CorpDirectoryDao corpDirectoryDao) {
		Share corpFolderShare = new Share();
		corpFolderShare.setDocShareId(corpDirectoryDao.getShareId());
		corpFolderShare.setFolderDetails(corpFolderDetails);
		corpFolderShare.setShareType(corpDirectoryDao.getShareType());
		corpFolderShare
				.setSettingsBitMask(corpFolderDetails.getSettingsBitMask());
		corpFolderShare.setUserGroupBitsString(corpDirectoryDao
				.getUserGroupBits());
		return corpFolderShare;
	}

	/**
	 * Updates the size of all parent folders of the updated folder.
	 * 
	 * @param updatedFolder
	 * @param oldSize
	 * @param corpDocsDBHelper
	 */
	private static void updateParentFolderSize(CorpDirectoryDao updatedFolder,
			long oldSize, CorporateDocsDBHelper corpDocsDBHelper) {
		/* Traverse up to the root and update the folder size */
		while (!(updatedFolder.getParentId().equals("0"))) {
			// The walk stops when a parent id of "0" is reached; each level passes its own old
			// size on to the next.
			CorpDirectoryDao parentDir = (CorpDirectoryDao) corpDocsDBHelper
					.getDirInfoFor(updatedFolder.getParentId(), "0");
			long parentOldSize = parentDir.getSize();
			long parentFolderSize = parentDir.getSize() - oldSize
					+ updatedFolder.getSize();
			parentDir.setItemSize(parentFolderSize);
			corpDocsDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, parentDir);
			updatedFolder = parentDir;
			oldSize = parentOldSize;
		}
	}

	/**
	 * This method populates all the fileserver related fields into the DAO
	 * object.
	 */
	public static CorpFileDao populateFileServerFields(
			Share corpFileShare, DocFileDetails corpFileDetails, String dataId,
			CorpFileDao dao) {
		dao.setDescription(corpFileDetails.getDescription());
		dao.setDisplayName(corpFileDetails.getName());
		dao.setDocId(dataId);
		String extension = MimeTypeUtils.getCustomFileTypes(corpFileDetails
				.getFileType());
		dao.setDocType(extension);
		MaasEncryptionInfo encInfo = corpFileDetails.getMaaSEncryptionInfo();
		/*
		 * Build the encryption info from the file level encKey when no
		 * encryption info with a key is present.
		 */
		if( (encInfo == null || encInfo.getEncKey() == null) && !TextUtils.isEmpty(corpFileDetails.getEncKey())  ){
			encInfo =  new MaasEncryptionInfo(corpFileDetails.getEncKey());
		}
		dao.setMaaSEncryptionInfo(encInfo);
		dao.setEncSha1(corpFileDetails.getShaChecksumEnc());
		// For example, display name "Report" with doc type "pdf" gives "Report.pdf".
		String fileName = dao.getDisplayName() + "." + dao.getDocType();
		dao.setFileName(fileName);
		dao.setFileUrl(corpFileDetails.getFileUrl());
		String size = corpFileDetails.getFileSize();
		if (!TextUtils.isEmpty(size)) {
			// A null or empty size leaves the item size as it was; a non-numeric size throws
			// NumberFormatException.
			dao.setItemSize(Long.valueOf(size));
		}
		dao.setItemVersion(corpFileDetails.getVersion());
		String mimeType = MimeTypeUtils.getMimeTypeForExtension(dao.getDocType());
		dao.setMimeType(mimeType);
		dao.setParentFolderId(corpFileDetails.getFolderId());
		dao.setPathToReach(corpFileDetails.getPath());
		// The share bitmask must be a numeric string; Long.parseLong throws on null or non-numeric
		// input.
		dao.setSettingsBitMask(Long.parseLong(corpFileShare
				.getSettingsBitMask()));
		dao.setSha1(corpFileDetails.getShaChecksum());
		dao.setShareId(corpFileShare.getDocShareId());
		dao.setShareType(corpFileShare.getShareType());
		dao.setTags(corpFileDetails.getCategory());
		dao.setUserGroupBits(corpFileShare.getUserGroupBitsString());
		dao.setSaveToLocation(corpFileDetails.getPathToSave());
		String publishTime = corpFileDetails.getUpdatedDate();
		if (publishTime != null) {
			// 'Z' is quoted as a literal, so the formatter is set to parse the time in UTC.
			// If parsing fails, the error is logged and the modified time stays unchanged.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date updatedDate = format.parse(publishTime);
				dao.setModifiedTime(updatedDate.getTime());
			} catch (ParseException e) {
				Maas360Logger.e("CorpDocsOperationsUtils", e);
			}
		}
		CorpFileDao.ENCRYPTION_TYPE encType = CorpFileDao.ENCRYPTION_TYPE.NONE;
		/*
		 * A sha1 of the encrypted file means the file is re-encrypted after
		 * download, otherwise it is encrypted while downloading.
		 */
		if (!TextUtils.isEmpty(dao.getEncSha1())) {
			encType = CorpFileDao.ENCRYPTION_TYPE.POST_PROCESSING;
		} else {
			encType = CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING;
		}
		dao.setEncType(encType);
		return dao;
	}

	/**
	 * This method populates all the fileserver related fields into the DAO
	 * object.
	 */
	public static CorpDirectoryDao populateDirServerFields(
			Share corpFileShare, DocFolderDetails corpFolderDetails,
			String folderId, CorpDirectoryDao dao) {
		// Same mapping as for files, but with no encryption, size, mime type or sha fields.
		dao.setDescription(corpFolderDetails.getDescription());
		dao.setDisplayName(corpFolderDetails.getName());
		dao.setFolderId(folderId);
		dao.setItemVersion(corpFolderDetails.getObjVersion());
		dao.setParentFolderId(corpFolderDetails.getParentFolderId());
		dao.setPathToReach(corpFolderDetails.getPath());
		dao.setTags(corpFolderDetails.getCategory());
		dao.setSettingsBitMask(Long.parseLong(corpFileShare
				.getSettingsBitMask()));
		dao.setShareId(corpFileShare.getDocShareId());
		dao.setShareType(corpFileShare.getShareType());
		dao.setUserGroupBits(corpFileShare.getUserGroupBitsString());
		String publishTime = corpFolderDetails.getUpdatedDate();
		if (publishTime != null) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date updatedDate = format.parse(publishTime);
				dao.setModifiedTime(updatedDate.getTime());
			} catch (ParseException e) {
				Maas360Logger.e("CorpDocsOperationsUtils", "Parse Exception in parsing date for share id" + corpFileShare.getDocShareId());
			}
		}
		return dao;
	}

}
