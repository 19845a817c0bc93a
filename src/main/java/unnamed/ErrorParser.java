package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Copies the server's details of a user sync file or folder onto the local item that stores it
 * (DocShareSync). The item's fields hold the columns as its fromCursor/toContentValues pair them,
 * e.g. revision holds _settingsBitMask and checksum holds shareId.
 */
public class ErrorParser {

    public static final String TAG = "ErrorParser";

    /** A folder or file shared with the user gets this secondary bit. */
    private static final int SHARED_ITEM_SECONDARY_BIT = 4;

    public static UserSyncFile toDocsFile(DocFileDetails details, String docId, UserSyncFile file,
            String parentId, boolean isRootItem) {
        file.setDocId(docId);
        file.setDisplayName(details.getName());
        file.setDescription(details.getDescription());
        String docType = FileExtensions.fromFileType(details.getFileType());
        file.setDocType(docType);
        file.setShaChecksumEnc(details.getShaChecksumEnc());
        // Depends on the display name and doc type set above: "report" and "pdf" give "report.pdf".
        file.setFileName(file.getDisplayName() + "." + docType);
        MaasEncryptionInfo encryptionInfo = details.getMaaSEncryptionInfo();
        if (encryptionInfo != null) {
            file.setEncryptionInfo(encryptionInfo.getEncryptionInfo());
        }
        file.setItemVersion(details.getVersion());
        file.setMimeType(FileExtensions.getMimeType(docType));
        file.setPath(details.getPath());
        // On a bad or missing value the previous settings bitmask is kept.
        try {
            file.setRevision(Long.parseLong(details.getSettingsBitMask()));
        } catch (NumberFormatException e) {
            Logger3.error(TAG, "Exception while parsing SettingsBitMask with value " + details.getSettingsBitMask());
        }
        file.setShaChecksum(details.getShaChecksum());
        file.setTagString(details.getCategory());
        // 2: the file is committed on the server.
        file.setStatus(2);
        int publicShareCount = 0;
        try {
            publicShareCount = Integer.parseInt(details.getPublicShareCount());
        } catch (NumberFormatException e) {
            Logger3.error(TAG, "Exception while parsing Public Share Count with value " + details.getPublicShareCount());
        }
        file.setPublicShareCount(publicShareCount);
        String updatedDate = details.getUpdatedDate();
        // A missing or unparsable date leaves the modified time unchanged for files.
        if (updatedDate != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                file.setModifiedTime(format.parse(updatedDate).getTime());
            } catch (ParseException e) {
                Logger3.logException(TAG, e);
            }
        }
        file.setOwnerName(details.getOwnerId());
        file.setCreatedBy(details.getCreateUser());
        file.setResponseFileUrl(details.getFileUrl());
        // On a bad or missing value the previous size is kept.
        try {
            file.setTotalSize(Long.parseLong(details.getFileSize()));
        } catch (NumberFormatException e) {
            Logger3.logException(TAG, e);
        }
        file.setChecksum(details.getShareId());
        file.setFileSize(details.getShareBitMask());
        file.setFolder(details.isShared());
        file.setContentType(details.getSharedToUserId());
        if (!TextUtils.isEmpty(details.getShareId())) {
            file.setSecondaryBitmask(BitFlags.addFlags(0, SHARED_ITEM_SECONDARY_BIT));
        }
        return file;
    }

    public static DocsFolderItem toFolderItem(DocFolderDetails details, String folderId, DocsFolderItem folder,
            String parentId, boolean isRootItem) {
        folder.setDescription(details.getDescription());
        folder.setDisplayName(details.getName());
        folder.setFolderId(folderId);
        folder.setItemVersion(details.getObjVersion());
        folder.setPath(details.getPath());
        // A null or non-numeric value throws; DocShareSync logs it and goes on with the next folder.
        folder.setRevision(Long.parseLong(details.getSettingsBitMask()));
        folder.setTagString(details.getCategory());
        folder.setOwnerName(details.getOwnerId());
        folder.setCreatedBy(details.getCreateUser());
        String updatedDate = details.getUpdatedDate();
        if (updatedDate != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                folder.setModifiedTime(format.parse(updatedDate).getTime());
            } catch (ParseException e) {
                // For folders an unparsable date falls back to the current time.
                folder.setModifiedTime(System.currentTimeMillis());
                Logger3.error(TAG, "Parse Exception in parsing date for folder" + folderId);
            }
        }
        folder.setChecksum(details.getShareId());
        folder.setFileSize(details.getShareBitMask());
        folder.setFolder(details.isShared());
        folder.setContentType(details.getSharedToUserId());
        if (!TextUtils.isEmpty(details.getShareId())) {
            folder.setSecondaryBitmask(BitFlags.addFlags(0, SHARED_ITEM_SECONDARY_BIT));
        }
        return folder;
    }
}
