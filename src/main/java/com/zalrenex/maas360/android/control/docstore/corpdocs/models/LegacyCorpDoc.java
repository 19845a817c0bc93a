/*
 * Holds one row of the older media table as public fields, filled in by getObjectFromCursor. That
 * method reads each column by name and maps the stored encryption type name onto
 * CorpFileDao.ENCRYPTION_TYPE. It also decrypts the stored user name, password and key with
 * AesCrypto, and builds a content URI from the row id. Read errors are logged rather than thrown,
 * so a caller can receive an object whose later fields still hold their defaults. isDocRestricted
 * reads the restrictShare text as a yes/no flag.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.models;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.AesCrypto;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Model to hold data from the old media table.
 */
public class LegacyCorpDoc{

    private static final String loggerName = LegacyCorpDoc.class.getSimpleName();
    /**
     * Base URI of the media table; getObjectFromCursor appends each row id to it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.maas360.zalrenex/media");

    // Fields used by corp docs.
    public String description;
    public String sha1;
    public long size;
    public String type;
    public String category;
    public String url;
    public long lastModifiedTime;
    public String displayName;
    public String fileName;

    public boolean bAuthRequired;
    public String imageUrl;
    public String source;
    public String appId;
    public int status;
    public String reason;
    public long publishTime;
    public String errorCode;
    public String authType;
    public String enforceAuth;
    public String encSha1;
    /**
     * username, password and encKey hold decrypted text after getObjectFromCursor; the row itself
     * stores them encrypted.
     */
    public String username;
    public String password;
    public String encKey;
    public String categories;
    public String instantInstall;
    public String path;
    public int id;
    public Uri contentUri;
    
    /**
     * bUpdateAvailable and bEnabled are not read from the cursor, so loaded docs keep these
     * defaults until a caller sets them.
     */
    public boolean bUpdateAvailable = false;
    public boolean bEnabled = true;

    public String parentId;
    public String parentFolderPath;
    public String docType;
    public String instantDownloadTransportType;
    
    public long creationTime;
    public long recentAccessedTime;
    public String blockWhenOOC;
    public String restrictShare;
    public String docUpdateRequired;
    public String docRevision;
    
    public long settingsBitMask;
    public String shareType;
    public String shareId;
    public int folderItemCount;
    public long syncedTime;
    
    //Encryption related fields
    public CorpFileDao.ENCRYPTION_TYPE encryptionType;
    
    /**
     * Long value representing the id with Download manager for this particular
     * item.
     */
    public long downloadMgrId = -1L;

    /**
     * @param c cursor positioned on a row of the media table
     * @return the doc read from the row; fields may stay unset on read errors
     */
    public static LegacyCorpDoc getObjectFromCursor(Cursor c) {
        // The instance is created before the first column is read, so a failure after that point
        // still returns a non-null object. Fields the code had not reached at the failure keep
        // their defaults.
        LegacyCorpDoc corpDev = null;
        try {
            corpDev = new LegacyCorpDoc();
            corpDev.authType = c.getString(c.getColumnIndex("_authType"));
            corpDev.bAuthRequired = c.getInt(c.getColumnIndex("_authrequired")) == 1;
            corpDev.description = c.getString(c.getColumnIndex("_desc"));
            corpDev.displayName = c.getString(c.getColumnIndex("_name"));
            corpDev.encSha1 = c.getString(c.getColumnIndex("_encsha1"));
            corpDev.fileName = c.getString(c.getColumnIndex("_filename"));
            corpDev.size = c.getLong(c.getColumnIndex("_size"));
            corpDev.id = c.getInt(c.getColumnIndex("_id"));
            corpDev.appId = c.getString(c.getColumnIndex("_app_id"));
            corpDev.imageUrl = c.getString(c.getColumnIndex("_iconUrl"));
            corpDev.publishTime = c.getLong(c.getColumnIndex("_publishTime"));
            corpDev.reason = c.getString(c.getColumnIndex("_reason"));
            corpDev.sha1 = c.getString(c.getColumnIndex("_sha1"));
            corpDev.source = c.getString(c.getColumnIndex("_source"));
            corpDev.status = c.getInt(c.getColumnIndex("_status"));
            corpDev.type = c.getString(c.getColumnIndex("_type"));
            corpDev.url = c.getString(c.getColumnIndex("_downloadUrl"));
            corpDev.errorCode = c.getString(c.getColumnIndex("_error"));
            corpDev.reason = c.getString(c.getColumnIndex("_reason"));
            corpDev.path = c.getString(c.getColumnIndex("_data"));
            corpDev.lastModifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));

            corpDev.category = c.getString(c.getColumnIndex("_category"));
            corpDev.enforceAuth = c.getString(c.getColumnIndex("_enforceAuth"));
            corpDev.categories = c.getString(c.getColumnIndex("_categories"));
            corpDev.instantInstall = c.getString(c.getColumnIndex("_instantInstall"));
            corpDev.instantDownloadTransportType = c.getString(c
                    .getColumnIndex("_instantDownloadTransportType"));

            corpDev.docRevision = c.getString(c.getColumnIndex("_docRevision"));
            corpDev.docUpdateRequired = c.getString(c.getColumnIndex("_updateRequired"));
            corpDev.blockWhenOOC = c.getString(c.getColumnIndex("_blockWhenOOC"));
            corpDev.creationTime = c.getLong(c.getColumnIndex("_creationTime"));
            corpDev.recentAccessedTime = c.getLong(c.getColumnIndex("_recentAccessedTime"));
            corpDev.restrictShare = c.getString(c.getColumnIndex("_restrictShare"));

            corpDev.docType = c.getString(c.getColumnIndex("_docType"));
            corpDev.parentId = c.getString(c.getColumnIndex("_parentId"));
            corpDev.parentFolderPath = c.getString(c.getColumnIndex("_folderPath"));

            corpDev.shareType = c.getString(c.getColumnIndex("_shareType"));
            corpDev.shareId = c.getString(c.getColumnIndex("_shareId"));
            corpDev.settingsBitMask = c.getLong(c.getColumnIndex("_settingsBitMask"));

            corpDev.folderItemCount = c.getInt(c.getColumnIndex("_folderItemCount"));
            corpDev.syncedTime = c.getLong(c.getColumnIndex("_folderSyncedTime"));

            // A null column yields NONE. A name that is not in the enum makes valueOf throw, and
            // the outer catch logs it. In that case the credentials, contentUri and downloadMgrId
            // stay unset, with downloadMgrId left at -1.
            String encryptionTypeStr = c.getString(c.getColumnIndex("_encryptionType"));
            if(encryptionTypeStr != null) {
                corpDev.encryptionType = CorpFileDao.ENCRYPTION_TYPE.valueOf(encryptionTypeStr);
            } else {
                corpDev.encryptionType = CorpFileDao.ENCRYPTION_TYPE.NONE;
            }


            String encryptedUserName = c.getString(c.getColumnIndex("_username"));
            String encryptedPassWord = c.getString(c.getColumnIndex("_password"));
            String encryptedKey = c.getString(c.getColumnIndex("_enckey"));
            // The inner catch keeps a decryption failure from skipping the URI and download id
            // below. Values decrypted before the failure are kept, and the later ones stay null.
            try {
                corpDev.username = AesCrypto.decrypt(encryptedUserName);
                corpDev.password = AesCrypto.decrypt(encryptedPassWord);
                corpDev.encKey = AesCrypto.decrypt(encryptedKey);
            } catch (Exception e) {
                // The row id is included so the failing media row can be found from the log.
                Maas360Logger.e(loggerName, "Error decrypting media credentials " + corpDev.id, e);
            }
            // Row id 7 yields CONTENT_URI with /7 appended.
            corpDev.contentUri = ContentUris.withAppendedId(CONTENT_URI, corpDev.id);
            // Stays at the default of -1 when an earlier exception ends the read before this line.
            corpDev.downloadMgrId = c.getLong(c.getColumnIndex("_downloadManagerId"));
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
        return corpDev;

    }

    /**
     * @return if doc is restricted.
     */
    public boolean isDocRestricted() {
        // A null or empty value means the document is not restricted.
        if (TextUtils.isEmpty(restrictShare)) {
            return false;
        }

        // Compared case-insensitively, so "YES" and "True" give true, while "1" or "no" give
        // false.
        return restrictShare.equalsIgnoreCase("yes") || restrictShare.equalsIgnoreCase("true");
    }
}
