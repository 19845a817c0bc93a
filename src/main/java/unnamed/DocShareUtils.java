/*
 * Builds and updates local document-store records from server share data. recalcItemSize recounts
 * a folder's visible children and hands the size change to propagateSizeToParents, which walks the
 * parent chain through the store and saves each ancestor. The share and fill methods copy fields
 * between Share objects, server detail objects and local records, while the type and category
 * helpers classify file names and localize the catch-all category tag.
 */
package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DocShareUtils {
    /**
     * Only direct children from the store are summed, and a subfolder adds its stored size, so the
     * result is only as current as the children's own sizes. The restriction test reduces to this:
     * a child is counted when it is not restricted, or when restricted content is visible.
     */
    public static CorpDocsFolder recalcItemSize(CorpDocsStore store, CorpDocsFolder folder, int ignored) {
        boolean showRestricted = AppSettings.getInstance().isRestrictedContentVisible();
        List<CorpDocsFolder> subDirectories = store.getSubDirectories(folder.getItemId());
        List<CorpFileDao> childFiles = store.getChildFiles(folder.getItemId());
        long totalSize = 0L;
        int fileCount = 0;
        int dirCount = 0;
        // A null or empty child list adds nothing, so a folder with no visible children ends with
        // its size and both counts at zero.
        if(subDirectories != null && subDirectories.size() > 0) {
            for(CorpDocsFolder subDirectory : subDirectories) {
                if(!PermissionBits.isRestricted(subDirectory.getRestrictionsMask()) || (PermissionBits.isRestricted(subDirectory.getRestrictionsMask())) && (showRestricted)) {
                    ++dirCount;
                    totalSize += subDirectory.getSizeInBytes();
                }
            }
        }

        if(childFiles != null && childFiles.size() > 0) {
            for(CorpFileDao childFile : childFiles) {
                if(!PermissionBits.isRestricted(childFile.getRestrictionsMask()) || (PermissionBits.isRestricted(childFile.getRestrictionsMask())) && (showRestricted)) {
                    ++fileCount;
                    totalSize += childFile.getSizeInBytes();
                }
            }
        }

        // The old size has to be read before setSizeInBytes, because propagateSizeToParents works
        // from the difference between old and new.
        long previousSize = folder.getSizeInBytes();
        folder.setSizeInBytes(totalSize);
        folder.setDirCount(dirCount);
        folder.setFileCount(fileCount);
        // Called after the new size is stored, because the walk reads the folder's current size as
        // the new value.
        DocShareUtils.propagateSizeToParents(folder, previousSize, store);
        return folder;
    }


    /**
     * The share id, type and user group bits come from the local item, while the settings bitmask
     * comes from the server details; createFolderShare below does the same for folder details.
     */
    public static Share createFileShare(DocFileDetails details, CorpDocsFolder item) {
        Share share = new Share();
        share.setDocShareId(item.getShareId());
        share.setFileDetails(details);
        share.setShareType(item.getShareType());
        share.setSettingsBitMask(details.getSettingsBitMask());
        share.setUserGroupBitsString(item.getUserGroupBitsString());
        return share;
    }

    public static Share createFolderShare(DocFolderDetails details, CorpDocsFolder item) {
        Share share = new Share();
        share.setDocShareId(item.getShareId());
        share.setFolderDetails(details);
        share.setShareType(item.getShareType());
        share.setSettingsBitMask(details.getSettingsBitMask());
        share.setUserGroupBitsString(item.getUserGroupBitsString());
        return share;
    }

    /**
     * Returns fallback when the name that FileNameUtils.getFileName gives for value equals unknown
     * in any letter case; otherwise value comes back unchanged.
     */
    public static String replaceUnknown(String value, String fallback) {
        if("unknown".equalsIgnoreCase(FileNameUtils.getFileName(value))) {
            value = fallback;
        }

        return value;
    }

    /**
     * Each type check takes the extension from the name, normalizes it and looks it up in the
     * matching FileExtensions set.
     */
    public static boolean isEditableType(String fileName) {
        return FileExtensions.editableExtensions.contains(FileExtensions.normalizeExtension(FileExtensions.getExtension(fileName)));
    }

    public static boolean isViewableType(String fileName) {
        return FileExtensions.viewableExtensions.contains(FileExtensions.normalizeExtension(FileExtensions.getExtension(fileName)));
    }

    public static boolean isArchiveType(String fileName) {
        return FileExtensions.archiveExtensions.contains(FileExtensions.normalizeExtension(FileExtensions.getExtension(fileName)));
    }

    /**
     * Only the exact tag #Others is replaced, by a hash sign plus the localized others text; any
     * other value, null included, is returned as is.
     */
    public static String localizeCategory(String category) {
        if("#Others".equals(category)) {
            category = "#" + MaaS360DocsApplication.getInstance().getResources().getString(StringResourceIds.others_tag);
        }

        return category;
    }

    /**
     * Fills the passed item in place and returns it. The bitmask is parsed with Long.parseLong, so
     * a null or non-numeric value throws NumberFormatException and the fields after it are not
     * set.
     */
    public static CorpDocsFolder fillItemFromFolderShare(Share share, DocFolderDetails details, String folderId, 
            CorpDocsFolder item) {
        item.setDescription(details.getDescription());
        item.setDisplayName(details.getName());
        item.setFolderId(folderId);
        item.setItemVersion(details.getObjVersion());
        // syncState holds the parentFolderId column, which getParentId reads.
        item.setSyncState(details.getParentFolderId());
        item.setPath(details.getPath());
        item.setTags(DocShareUtils.localizeCategory(details.getCategory()));
        item.setRestrictionsMask(Long.parseLong(share.getSettingsBitMask()));
        item.setDocShareId(share.getDocShareId());
        item.setShareType(share.getShareType());
        item.setUserGroupBitsString(share.getUserGroupBitsString());
        String updatedDate = details.getUpdatedDate();
        // With no updated date, or one that fails to parse, the modified time keeps whatever value
        // the item had; a parse failure is only logged.
        if(updatedDate != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'");
            try {
                item.setModifiedTime(format.parse(updatedDate).getTime());
            }
            catch(ParseException e) {
                Logger3.warn("CorpDocsOperationsUtils", "Parse Exception in parsing date for share id" + share.getDocShareId());
            }
        }

        return item;
    }

    /**
     * Fills the passed record in place and returns it; docType is set first because the full name
     * and the MIME type below are derived from it.
     */
    public static CorpFileDao fillFileFromShare(Share share, DocFileDetails details, String docId, CorpFileDao file) {
        file.setDescription(details.getDescription());
        file.setName(details.getName());
        file.setDocId(docId);
        file.setDocType(FileExtensions.fromFileType(details.getFileType()));
        MaasEncryptionInfo encryptionInfo = details.getMaaSEncryptionInfo();
        // A new encryption info is built from the plain key string only when the details carry no
        // info with a key and that string is non-empty; otherwise the details' own info, possibly
        // null, is stored.
        if((encryptionInfo == null || encryptionInfo.getEncKey() == null) && !TextUtils.isEmpty(details.getEncKey())) {
            encryptionInfo = new MaasEncryptionInfo(details.getEncKey());
        }

        file.setEncryptionInfo(encryptionInfo);
        file.setEncSha1(details.getShaChecksumEnc());
        file.setFullName(file.getDisplayName() + "." + file.getDocType());
        file.setFileUrl(details.getFileUrl());
        String fileSize = details.getFileSize();
        // An empty or null size leaves the current value in place; a non-numeric one makes
        // Long.valueOf throw.
        if(!TextUtils.isEmpty(fileSize)) {
            file.setFileSize(Long.valueOf(fileSize));
        }

        file.setItemVersion(details.getVersion());
        file.setFileMimeType(FileExtensions.getMimeType(file.getDocType()));
        file.setFolderId(details.getFolderId());
        file.setPath(details.getPath());
        // As in the folder variant, parsing the share bitmask throws on a null or non-numeric
        // value.
        file.setRestrictionsMask(Long.parseLong(share.getSettingsBitMask()));
        file.setSha1(details.getShaChecksum());
        file.setDocShareId(share.getDocShareId());
        file.setShareType(share.getShareType());
        file.setCategory(DocShareUtils.localizeCategory(details.getCategory()));
        file.setUserGroupBitsString(share.getUserGroupBitsString());
        file.setSaveToLocation(details.getPathToSave());
        String updatedDate = details.getUpdatedDate();
        if(updatedDate != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'");
            try {
                file.setModifiedTime(format.parse(updatedDate).getTime());
            }
            catch(ParseException e) {
                Logger3.logException("CorpDocsOperationsUtils", e);
            }
        }

        CorpFileDao.ENCRYPTION_TYPE encryptionType = CorpFileDao.ENCRYPTION_TYPE.NONE;
        // The NONE default is always replaced: no encrypted checksum means the file is encrypted
        // while downloading, and any checksum means post-processing.
        if(TextUtils.isEmpty(file.getEncSha1())) {
            encryptionType = CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING;
        }
        else {
            encryptionType = CorpFileDao.ENCRYPTION_TYPE.POST_PROCESSING;
        }

        file.setEncryptionType(encryptionType);
        return file;
    }

    // Applies the change of this folder's size to every ancestor folder up to the root.
    public static void propagateSizeToParents(CorpDocsFolder folder, long previousSize, CorpDocsStore store) {
        // The walk stops at a folder whose parent id is 0, and each step loads the parent by its
        // id from the store.
        while(!folder.getParentId().equals("0")) {
            CorpDocsFolder parent = (CorpDocsFolder) store.getDirectoryByFolderId(folder.getParentId(), "0");
            // Each level adds its child's change; e.g. child 100 -> 150 and parent 500 gives 550,
            // and the grandparent then adds 550 - 500.
            long parentPreviousSize = parent.getSizeInBytes();
            parent.setSizeInBytes(parentPreviousSize - previousSize + folder.getSizeInBytes());
            // Each ancestor is saved as soon as it is adjusted, so an exception partway up leaves
            // the lower levels already saved.
            store.updateItem(ItemType.DIR, parent);
            folder = parent;
            previousSize = parentPreviousSize;
        }
    }
}
