/*
 * Copies server metadata from a freshly fetched folder or file record onto an existing record and
 * stamps it with the current time as its sync time. Both methods change the second argument in
 * place and return that same object, so fields they do not copy keep their earlier values.
 */
package unnamed;

public class FileRecordMerger {

    /**
     * Overwrites id, display name, modified time, secondary bitmask, flags, creator and parent
     * with the source's values; any other folder field stays as it was in merged.
     */
    public static BoxFolderRecord mergeFolderRecord(BoxFolderRecord folderRecord, BoxFolderRecord merged) {
        merged.setServerId(folderRecord.getServerId());
        merged.setDisplayName(folderRecord.getDisplayName());
        merged.setModifiedTime(folderRecord.getModifiedTime());
        merged.setSecondaryBitmask(folderRecord.getSecondaryBitmask());
        merged.setServerId(folderRecord.getServerId());
        merged.setFlags(folderRecord.getFlags());
        merged.setModifiedTime(folderRecord.getModifiedTime());
        merged.setCreatedBy(folderRecord.getCreatedBy());
        merged.setParentId(folderRecord.getParentId());
        // Sync time is the moment of the merge, not a value taken from the source, so merging the
        // same source twice gives two different sync times.
        merged.setSyncTime(System.currentTimeMillis());
        return merged;
    }

    /**
     * Follows the folder merge pattern and also copies name, size, version, path and tags from the
     * source item.
     */
    public static BoxFileRecord mergeFileItem(BoxFileRecord fileItem, BoxFileRecord merged) {
        merged.setServerId(fileItem.getServerId());
        merged.setDisplayName(fileItem.getDisplayName());
        merged.setModifiedTime(fileItem.getModifiedTime());
        merged.setName(fileItem.getName());
        merged.setFileSize(fileItem.getFileSize());
        merged.setSecondaryBitmask(fileItem.getSecondaryBitmask());
        merged.setItemVersion(fileItem.getItemVersion());
        merged.setFlags(fileItem.getFlags());
        merged.setModifiedTime(fileItem.getModifiedTime());
        merged.setPath(fileItem.getPath());
        merged.setServerId(fileItem.getServerId());
        merged.setCreatedBy(fileItem.getCreatedBy());
        merged.setTags(fileItem.getTags());
        merged.setParentId(fileItem.getParentId());
        merged.setSyncTime(System.currentTimeMillis());
        return merged;
    }
}
