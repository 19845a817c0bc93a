package unnamed;

/**
 * One document of the docs usage report: which file of which source and share, the version
 * downloaded and viewed, and its download, sync and access state. The stores fill it under the
 * names their tables use; DocStoreHelper writes it into the report.
 */
public class DocReportEntry {
    private String fileId;
    private String siteId;
    private String documentName;
    private String docSource;
    private String sourceName;
    private String category;
    private String appVersion;
    private String currentDownloadedVersion;
    private String currentViewedVersion;
    private int downloadStatus;
    private int syncStatus;
    private int viewedStatus;
    private long downloadTime;
    private long viewedTime;
    private long reportingTime;
    private long createdTime;
    private long scheduledTime;
    private long syncManagerId;

    public String getFileId() { return fileId; }
    public void setItemId(String itemId) { this.fileId = itemId; }
    public void setDocId(String docId) { this.fileId = docId; }

    public String getSiteId() { return siteId; }
    public void setShareId(String shareId) { this.siteId = shareId; }

    public String getDocumentName() { return documentName; }
    public void setItemName(String itemName) { this.documentName = itemName; }
    public void setFileName(String fileName) { this.documentName = fileName; }

    public String getDocSource() { return docSource; }
    public void setSource(String source) { this.docSource = source; }

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getCurrentDownloadedVersion() { return currentDownloadedVersion; }
    public void setVersion(String version) { this.currentDownloadedVersion = version; }

    public String getCurrentViewedVersion() { return currentViewedVersion; }
    public void setViewedVersion(String viewedVersion) { this.currentViewedVersion = viewedVersion; }

    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    /** The status as a number in text; text that is no number leaves the status unchanged. */
    public void setDownloadStatus(String downloadStatus) {
        try {
            this.downloadStatus = Integer.parseInt(downloadStatus.trim());
        } catch (NumberFormatException | NullPointerException e) {
            // not a number: keep the current status
        }
    }

    public int getSyncStatus() { return syncStatus; }
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }
    /** The status as a number in text; text that is no number leaves the status unchanged. */
    public void setSyncStatus(String syncStatus) {
        try {
            this.syncStatus = Integer.parseInt(syncStatus.trim());
        } catch (NumberFormatException | NullPointerException e) {
            // not a number: keep the current status
        }
    }

    public int getViewedStatus() { return viewedStatus; }
    public void setAccessStatus(int accessStatus) { this.viewedStatus = accessStatus; }

    public long getDownloadTime() { return downloadTime; }
    public void setDownloadTime(long downloadTime) { this.downloadTime = downloadTime; }

    public long getViewedTime() { return viewedTime; }
    public void setViewedTime(long viewedTime) { this.viewedTime = viewedTime; }

    public long getReportingTime() { return reportingTime; }
    public void setReportingTime(long reportingTime) { this.reportingTime = reportingTime; }

    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }

    public long getScheduledTime() { return scheduledTime; }
    public void setScheduledTime(long scheduledTime) { this.scheduledTime = scheduledTime; }

    public long getSyncManagerId() { return syncManagerId; }
    public void setSyncManagerId(long syncManagerId) { this.syncManagerId = syncManagerId; }
}
