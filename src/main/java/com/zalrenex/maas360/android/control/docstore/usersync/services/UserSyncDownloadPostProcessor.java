/*
 * Checks a freshly downloaded user-sync file against the expected SHA-1 from its record and then
 * registers its encryption details. process compares the hash of the file on disk with the
 * record's encSha1. Only on a match does it compute the cipher padding, save it to the file's
 * database row, and insert the record's EncryptionInfo into the key store under USER_SYNC, keyed
 * by the file path. It returns true only on a match, and returns false for a null record, an empty
 * expected hash or a mismatch.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;
import com.zalrenex.maas360.android.utilities.CommonFileUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.Encryptionhelper;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;

/**
 * Class to perform any user sync related post download functionality
 */
public class UserSyncDownloadPostProcessor implements IDownloadPostProcessor {
	
	private static final String loggerName = UserSyncDownloadPostProcessor.class.getSimpleName();
    private UserSyncFileDao fileInfo;
    private String filePath;
	
    public UserSyncDownloadPostProcessor(UserSyncFileDao fileInfo, String downloadedFilePath) {
	    this.filePath = downloadedFilePath;
	    this.fileInfo = fileInfo;
	}
	
	@Override
    public boolean process() {
		boolean shaMatches = false;
		if (fileInfo != null) {
			String receivedEncSha1 = fileInfo.getEncSha1();
			if (!TextUtils.isEmpty(receivedEncSha1)) {
				// Hashes the bytes as stored at filePath. The comparison below uses String.equals,
				// so it is case-sensitive.
				String sha = CommonFileUtils.sha1(filePath);
				if (receivedEncSha1.equals(sha)) {
					Maas360Logger.d(loggerName, "Sha values match for the downloaded file. " + fileInfo);
					// Must run before insertEncryptionInfo, because that call reads fileInfo's
					// EncryptionInfo afterwards and so stores the padding when one was computed.
					addPaddingInformation();
					MaaS360DocsApplication.getApplication().getKeyStoreService().insertEncryptionInfo(KEY_SOURCE.USER_SYNC, filePath,
							fileInfo.getEncryptionInfo());
					// Set even when padding could not be computed, because that failure is only
					// logged.
					shaMatches = true;
				} else {
					Maas360Logger.w(loggerName, "Sha values don't match for file. " + fileInfo);
					Maas360Logger.w(loggerName, "Calculated Sha: " + sha + " Received sha: " + receivedEncSha1);
				}
			} else {
				Maas360Logger.e(loggerName, "EncSha field empty for the User Sync File. " + fileInfo);
			}
		}
        return shaMatches;
    }
	
	private void addPaddingInformation() {
		EncryptionInfo encryptionInfo = fileInfo.getEncryptionInfo();
		// The key and IV are kept Base64-encoded in EncryptionInfo and are decoded to raw bytes
		// for the padding computation with AES-256-CBC and PKCS7.
		byte[] key = Base64.decode(encryptionInfo.getEncodedKey(), Base64.DEFAULT);
		byte[] iv = Base64.decode(encryptionInfo.getInitVector(), Base64.DEFAULT);
		int padding = Encryptionhelper.computePadding(new File(filePath),
				EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, key, iv);
		// A result of -1 means the padding could not be computed. In that case neither the record
		// nor the database is changed.
		if (padding == -1) {
			Maas360Logger.w(loggerName, "Error computing padding for file: " + fileInfo);
		} else {
			Maas360Logger.d(loggerName, "Updating padding for: " + fileInfo + " to " + padding);
			encryptionInfo.setPadding(padding);
			fileInfo.setEncryptionInfo(encryptionInfo);
			
			Context context = MaaS360DocsApplication.getApplication();
            UserSyncDBHelper userSyncDBHelper = new UserSyncDBHelper(context);
            // Writes the whole file record back, so any other in-memory changes to fileInfo are
            // saved with the padding.
            userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, fileInfo);
			Maas360Logger.d(loggerName, "Padding updated to " + padding + " in User Sync Files Table for File with ID: " + fileInfo.getItemId());
		}
	}

}
