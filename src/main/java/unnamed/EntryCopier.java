package unnamed;

/**
 * Copies values from one item to another.
 */
public class EntryCopier {

    /**
     * Copy the attributes of a DirectoryRecord object.
     *
     * @param inputItem  The input item as the source.
     * @param outputItem The output item as the destination. This value will be changed.
     * @return The changed destination object.
     */
    static DirectoryRecord copyBasicFields(DirectoryRecord inputItem, DirectoryRecord outputItem) {
        outputItem.setDisplayName(inputItem.getDisplayName());
        outputItem.setName(inputItem.getName());
        outputItem.setParentId(inputItem.getParentId());
        outputItem.setSecondaryBitmask(inputItem.getSecondaryBitmask());
        outputItem.setAttributes(inputItem.getAttributes());

        return outputItem;
    }

    /**
     * Copy the attributes and download state from one object to another.
     *
     * @param inputItem  The input item as the source.
     * @param outputItem The output item as the destination. This value will be changed.
     * @return The changed destination object.
     */
    static GoogleDriveFile copyDownloadState(GoogleDriveFile inputItem, GoogleDriveFile outputItem) {
        if (outputItem.getDownloadManagerId() > 0) {
            // If the file is being downloaded and there is an update that is different, cancel
            // the download.
            if (outputItem.getChecksum() == null || inputItem.getChecksum() == null) {
                // If the file is being downloaded without a checksum, just check etags.
                if (!DocsUtils.equalsNullAsEmpty(outputItem.getEtag(), inputItem.getEtag())) {
                    DownloadManager.getInstance().cancelDownload(outputItem.getDownloadManagerId());
                    outputItem.setDownloadManagerId(-2L);
                }
            } else if (!outputItem.getChecksum().equals(inputItem.getChecksum())) {
                DownloadManager.getInstance().cancelDownload(outputItem.getDownloadManagerId());
                outputItem.setDownloadManagerId(-2L);
            }
        }
        outputItem.setDisplayName(inputItem.getDisplayName());
        outputItem.setName(inputItem.getName());
        outputItem.setParentId(inputItem.getParentId());
        outputItem.setCreateTime(inputItem.getCreateTime());
        outputItem.setFileSize(inputItem.getFileSize());
        outputItem.setUrl(inputItem.getUrl());
        outputItem.setChecksum(inputItem.getChecksum());
        outputItem.setEtag(inputItem.getEtag());
        outputItem.setModifiedTime(inputItem.getModifiedTime());
        outputItem.setSecondaryBitmask(inputItem.getSecondaryBitmask());
        outputItem.setAttributes(inputItem.getAttributes());


        return outputItem;
    }
}
