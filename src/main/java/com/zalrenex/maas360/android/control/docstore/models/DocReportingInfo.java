package com.zalrenex.maas360.android.control.docstore.models;

/**
 * To maintain all the information pertaining to a particular file or folder
 * Documents can be in any source like WFS, SharePoint, Box or Corporate Docs
 *
 */
public class DocReportingInfo {
	
	/**
	 * Plain holder with no validation. Setters store what they are given, so string fields stay
	 * null and numeric fields stay 0 until set.
	 */
	private String fileId;
	
	//This is maas 360 siteId
	private String maasSiteId;
	
	//This is the event time stamp of the document event
	private long   eventTimeStamp;
	
	private String documentName;
	/**
	 * dwldTime and viewedTime are raw longs; this class fixes neither their unit nor whether 0
	 * means never.
	 */
	private long   dwldTime;
    private long   viewedTime;
    private String currentDownloadedVersion;
    private String currentViewedVersion;
    /**
     * Statuses are plain ints with no allowed values defined here, so an unset status reads as 0.
     */
    private int    docDownloadStatus;          // Status of the download
    private int    docViewedStatus;            // Status of viewing
    /**
     * docSource is a free-form string, not the DocsConstants.Source enum that the other models
     * use.
     */
    private String docSource;                  // Source of the doc WFS, CD etc
  
    
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public void setEventTimeStamp(long eventTimeStamp) {
		this.eventTimeStamp = eventTimeStamp;
	}
	public String getMaasSiteId() {
		return maasSiteId;
	}
	public void setMaasSiteId(String maasSiteId) {
		this.maasSiteId = maasSiteId;
	}
	public String getDocumentName() {
		return documentName;
	}
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
	public long getDwldTime() {
		return dwldTime;
	}
	public void setDwldTime(long dwldTime) {
		this.dwldTime = dwldTime;
	}
	public long getViewedTime() {
		return viewedTime;
	}
	public void setViewedTime(long viewedTime) {
		this.viewedTime = viewedTime;
	}
	public String getCurrentDownloadedVersion() {
		return currentDownloadedVersion;
	}
	public void setCurrentDownloadedVersion(String currentDownloadedVersion) {
		this.currentDownloadedVersion = currentDownloadedVersion;
	}
	public String getCurrentViewedVersion() {
		return currentViewedVersion;
	}
	public void setCurrentViewedVersion(String currentViewedVersion) {
		this.currentViewedVersion = currentViewedVersion;
	}
	public int getDocDownloadStatus() {
		return docDownloadStatus;
	}
	public void setDocDownloadStatus(int docDownloadStatus) {
		this.docDownloadStatus = docDownloadStatus;
	}
	public int getDocViewedStatus() {
		return docViewedStatus;
	}
	public void setDocViewedStatus(int docViewedStatus) {
		this.docViewedStatus = docViewedStatus;
	}
	public String getDocSource() {
		return docSource;
	}
	public void setDocSource(String docSource) {
		this.docSource = docSource;
	}

	
}
