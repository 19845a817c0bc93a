/*
 * Reads one media row from a Cursor into public fields, decrypting the stored username, password
 * and key with AesCrypto, and builds the row's content URI under MEDIA_URI. The class only reads
 * rows; isShareRestricted interprets the stored restrictShare text. Errors during loading are
 * logged through Logger3 under TAG rather than thrown, so callers get an item filled up to the
 * point where reading stopped.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.models;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.AesCrypto;
import unnamed.Logger3;

/**
 * Database Access Object for Media Docs
 * 
 */

public class MediaItem {

	/**
	 * Log tag passed to Logger3 for both decryption errors and load errors.
	 */
	public static final String TAG = "a";

	/**
	 * Base URI to which fromCursor appends mediaId for contentUri: id 7 gives a URI ending in
	 * /media/7.
	 */
	public static final Uri MEDIA_URI = Uri.parse("content://com.maas360.zalrenex/media");

    public int mediaId;
    public String appId;
    
	public String iconUrl;
	public String name;
	public String description;
	public String type;
	public String downloadUrl;
    public String docType;

    public String category;

    public String enforceAuth;

    public String categories;

    public String instantInstall;

    public String instantDownloadTransportType;

    public String docRevision;

    public String updateRequired;

    public String blockWhenOoc;

    public long creationTime;

    public long recentAccessedTime;

    public String restrictShare;

	public long size;
	public String fileName;
	public long publishTime;
	public String authType;
	public String source;
    public String parentId;
    public String folderPath;
    public int folderItemCount;

	public long modifiedTime;
	public String data;
	public String sha1;
	public String encSha1;
	public String encKey;
	public String username;
	public String password;
	public String error;
	public int status;
	public boolean authRequired;
	public String reason;

	public Uri contentUri;
	public boolean locked = false;
	public boolean enabled = true;
	/**
	 * -1 until fromCursor reads _downloadManagerId, which replaces it whenever loading gets that
	 * far.
	 */
	public long downloadManagerId = -1L;
	/**
	 * Null on a new instance. fromCursor sets NONE when the column is null, so only an item whose
	 * load stopped before that step keeps null.
	 */
	public CorpFileDao.ENCRYPTION_TYPE encryptionType;
	
	public String shareType;
	public String shareId;
	public long settingsBitMask;
        public long folderSyncedTime;
	
	/**
	 * Everything after the constructor sits in one try block. The first exception stops reading,
	 * is logged, and the partly filled item is still returned rather than null. For example, an
	 * _encryptionType value that is not an enum name makes valueOf throw, leaving username,
	 * password, encKey, contentUri and downloadManagerId at their defaults.
	 */
	public static MediaItem fromCursor(Cursor cursor) {
		MediaItem item = null;
		try {
			item = new MediaItem();
			item.authType = cursor.getString(cursor.getColumnIndex("_authType"));
			item.authRequired = cursor.getInt(cursor.getColumnIndex("_authrequired")) == 1;
			item.description = cursor.getString(cursor.getColumnIndex("_desc"));
			item.name = cursor.getString(cursor.getColumnIndex("_name"));
			item.encSha1 = cursor.getString(cursor.getColumnIndex("_encsha1"));
			item.fileName = cursor.getString(cursor.getColumnIndex("_filename"));
			item.size = cursor.getLong(cursor.getColumnIndex("_size"));
			item.mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
			item.appId = cursor.getString(cursor.getColumnIndex("_app_id"));
			item.iconUrl = cursor.getString(cursor.getColumnIndex("_iconUrl"));
			item.publishTime = cursor.getLong(cursor.getColumnIndex("_publishTime"));
			item.reason = cursor.getString(cursor.getColumnIndex("_reason"));
			item.sha1 = cursor.getString(cursor.getColumnIndex("_sha1"));
			item.source = cursor.getString(cursor.getColumnIndex("_source"));
			item.status = cursor.getInt(cursor.getColumnIndex("_status"));
			item.type = cursor.getString(cursor.getColumnIndex("_type"));
			item.downloadUrl = cursor.getString(cursor.getColumnIndex("_downloadUrl"));
			item.error = cursor.getString(cursor.getColumnIndex("_error"));
			item.reason = cursor.getString(cursor.getColumnIndex("_reason"));
			item.data = cursor.getString(cursor.getColumnIndex("_data"));
			item.modifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
            item.category = cursor.getString(cursor.getColumnIndex("_category"));

            item.enforceAuth = cursor.getString(cursor.getColumnIndex("_enforceAuth"));

            item.categories = cursor.getString(cursor.getColumnIndex("_categories"));

            item.instantInstall = cursor.getString(cursor.getColumnIndex("_instantInstall"));

            item.instantDownloadTransportType = cursor.getString(cursor.getColumnIndex("_instantDownloadTransportType"));


            item.docRevision = cursor.getString(cursor.getColumnIndex("_docRevision"));

            item.updateRequired = cursor.getString(cursor.getColumnIndex("_updateRequired"));

            item.blockWhenOoc = cursor.getString(cursor.getColumnIndex("_blockWhenOOC"));

            item.creationTime = cursor.getLong(cursor.getColumnIndex("_creationTime"));

            item.recentAccessedTime = cursor.getLong(cursor.getColumnIndex("_recentAccessedTime"));

            item.restrictShare = cursor.getString(cursor.getColumnIndex("_restrictShare"));

            item.docType = cursor.getString(cursor.getColumnIndex("_docType"));

            item.parentId = cursor.getString(cursor.getColumnIndex("_parentId"));

            item.folderPath = cursor.getString(cursor.getColumnIndex("_folderPath"));
            item.shareType = cursor.getString(cursor.getColumnIndex("_shareType"));
            item.shareId = cursor.getString(cursor.getColumnIndex("_shareId"));
            item.settingsBitMask = cursor.getLong(cursor.getColumnIndex("_settingsBitMask"));
            item.folderItemCount = cursor.getInt(cursor.getColumnIndex("_folderItemCount"));
            item.folderSyncedTime = cursor.getLong(cursor.getColumnIndex("_folderSyncedTime"));

            // Parsed with CorpFileDao's enum, so this column must hold one of that enum's names.
            String encType = cursor.getString(cursor.getColumnIndex("_encryptionType"));
            if (encType != null) {
                item.encryptionType = CorpFileDao.ENCRYPTION_TYPE.valueOf(encType);
            } else {
                item.encryptionType = CorpFileDao.ENCRYPTION_TYPE.NONE;
            }

			// Credentials are stored encrypted.
			String username = cursor.getString(cursor.getColumnIndex("_username"));
			String password = cursor.getString(cursor.getColumnIndex("_password"));
			String key = cursor.getString(cursor.getColumnIndex("_enckey"));
			// Decryption has its own try block, so a failure does not end the load. Fields are set
			// in order: if the password fails to decrypt, username is already set while password
			// and encKey stay null.
			try {

				item.username = AesCrypto.decrypt(username);
				item.password = AesCrypto.decrypt(password);
				item.encKey = AesCrypto.decrypt(key);
			} catch (Exception e) {
				Logger3.logExceptionWithMessage(TAG, e, "Error decrypting media credentials " + item.mediaId);
			}
			// Set after the credential step, so it is filled even when decryption fails.
			item.contentUri = ContentUris.withAppendedId(MEDIA_URI, item.mediaId);
			long downloadId = cursor.getLong(cursor.getColumnIndex("_downloadManagerId"));
			item.downloadManagerId = downloadId;
		} catch (Exception e) {
			Logger3.logException(TAG, e);
		}
		return item;
	}

	// Sharing is restricted when the flag reads "yes" or "true".
	public boolean isShareRestricted() {
		// Compares without regard to case, so YES and True count as restricted. Null, an empty
		// string or any other text, such as 1, gives false.
		return (!TextUtils.isEmpty(restrictShare) &&
				(restrictShare.equalsIgnoreCase("yes") || restrictShare.equalsIgnoreCase("true")));
	}
}
