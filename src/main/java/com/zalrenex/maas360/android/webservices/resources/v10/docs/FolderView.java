/*
 * Describes one document folder as a web-service resource: it builds the GET URL for a folder
 * listing and holds the folder details the server returns. The URL is made from the billing id,
 * the user id, an optional share id and share type, the folder id and an optional page size. The
 * flags isShare and addQueryParam are never assigned directly; setShareId, setShareType and
 * setPageSize switch them on, so a caller shapes the URL just by calling those setters before the
 * request is built. When a response is parsed, copyGsonObject copies its fields into this instance
 * and only turns a request flag on when the parsed object already had that flag set.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.XmlObjectReader;
import unnamed.XmlReader;
import com.zalrenex.maas360.android.webservices.AuthToken;

public class FolderView extends AbstractWebserviceResource {

	/**
	 * A page size callers may pass to setPageSize; this class adds no pageSize parameter until
	 * setPageSize is called.
	 */
	public static final int FOLDER_VIEW_DEFAULT_PAGE_SIZE = 50;

	/**
	 * Both flags start false and are turned on only by the share and page-size setters; they
	 * decide whether buildRequestUrl adds the share segments and the pageSize query.
	 */
	private boolean isShare;
	private boolean addQueryParam;
	/**
	 * The path values start as empty strings, so an unset one adds an empty segment to the URL
	 * rather than the text null.
	 */
	private String userId = "";
	private String shareId = "";
	private String shareType = "";
	/**
	 * Used only when addQueryParam is true; its default of 0 is otherwise never sent.
	 */
	private int pageSize;

	@SerializedName("downloads")
	private String downloads;

	@SerializedName("fileType")
	private String fileType;

	@SerializedName("id")
	private String folderId;

	@ListSerializationWithoutParent
	@com.google.gson.annotations.SerializedName("folders")
	@SerializedName("folders")
	private List<DocFolderDetails> folders;

	@SerializedName("name")
	private String name;

	@SerializedName("objversion")
	private String objversion;

	@SerializedName("orgId")
	private String orgId;

	@SerializedName("pagedFiles")
	@com.google.gson.annotations.SerializedName("pagedFiles")
    private PagedFiles pagedFiles;

	@SerializedName("settingsBitMask")
	private String settingsBitMask;

	@SerializedName("updatedDate")
	private String updatedDate;

	private static final String PAGE_SIZE = "pageSize";
	private static final String PAGED_FILES = "pagedFiles";
	private static final String REQUEST_TYPE = "FOLDVW";


	public FolderView() {
		super();
		transmissionChannel = ModelBase.TransmissionChannel.JSON;
	}

	/**
	 * Assembles the folder URL piece by piece. Example: endpoint E, billing id B, user U and
	 * folder F, with setShareId(S), setShareType(T) and setPageSize(50), give
	 * E/doc-apis/docs/1.0/customers/B/users/U/shares/S/shareType/T/folders/F?pageSize=50; without
	 * those setters the result is E/doc-apis/docs/1.0/customers/B/users/U/folders/F.
	 */
	private String buildRequestUrl(String endPoint) {
		StringBuilder sb = new StringBuilder();
		sb.append(endPoint).append("/")
				.append("doc-apis/docs/1.0/customers").append("/")
				.append(this.getBillingId()).append("/")
				.append("users").append("/").append(this.userId).append("/");

		// Either share setter alone turns these segments on; the other share value then adds an
		// empty segment.
		if(isShare) {
			sb.append("shares").append("/").append(this.shareId).append("/")
					.append("shareType").append("/").append(this.shareType).append("/");
		}
		// getFolderId turns a null folder id into an empty string, so the URL then ends in
		// folders/.
		sb.append("folders").append("/").append(this.getFolderId());

		if(addQueryParam) {
			sb.append("?").append(PAGE_SIZE).append("=").append(pageSize);
		}

		return sb.toString();
	}

	/*
	 * @see AbstractWebserviceResource#copyGsonObject()
	 */
	@Override
	public <T> void copyGsonObject(T object) {
		// Base-class fields are copied first, then this class's own fields from the parsed object.
		super.copyGsonObject(object);
		final FolderView other = (FolderView) object;
		setDownloads(other.getDownloads());
		setFileType(other.getFileType());
		setFolderId(other.getFolderId());
		setFolders(other.getFolders());
		setName(other.getName());
		setObjversion(other.getObjversion());
		setOrgId(other.getOrgId());
		setPagedFiles(other.getPagedFiles());
		// Copied only when the parsed object had a page size set, because setPageSize also turns
		// on the pageSize query; a parsed object without one leaves this instance's page size and
		// flag unchanged.
		if (other.addQueryParam) {
			setPageSize(other.getPageSize());
		}
		setSettingsBitMask(other.getSettingsBitMask());
		// The same reasoning holds for the share values: copying them would switch isShare on, so
		// they are taken only when the parsed object already had it on.
		if (other.isShare) {
			setShareId(other.getShareId());
			setShareType(other.getShareType());
		}
		setUpdatedDate(other.getUpdatedDate());
		// A parsed object whose user id is empty keeps this instance's user id, so a later request
		// URL still names the user.
		if (!other.getUserId().isEmpty()) {
			setUserId(other.getUserId());
		}
	}

	/*
	 * @see AbstractWebserviceResource#getAuthToken()
	 */
	@Override
	public AuthToken getAuthToken() {
		return this.authTokenManager.retrieveDeviceAuthToken();
	}

	public String getDownloads() {
		return downloads == null ? "" : downloads;
	}

	/*
	 * @see AbstractWebserviceResource#getEndPointWithQuery()
	 */
	@Override
	public String getEndPointWithQuery(String endPoint, WebserviceQuery requestQuery) {
		// The request query is ignored; the whole URL comes from this object's fields.
		return buildRequestUrl(endPoint);
	}

	/*
	* @see AbstractWebserviceResource#getExtraGETRequestHeaders()
	*/
	@Override
	public Map<String, String> getExtraGETRequestHeaders() {
		// A new map is built on each call, so a caller can change it without affecting later
		// requests.
		Map<String, String> map = new HashMap<>();
		map.put("WSClient","DEVICE");
		map.put("platformId","5");
		return map;
	}

	public String getFileType() {
		return fileType == null ? "" : fileType;
	}

	public String getFolderId() {
		return folderId == null ? "" : folderId;
	}

	public List<DocFolderDetails> getFolders() {
		return folders;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getObjversion() {
		return objversion == null ? "" : objversion;
	}

	public String getOrgId() {
		return orgId == null ? "" : orgId;
	}

	/**
	 * Returns 0 until setPageSize is called or a page size is copied in.
	 */
	public int getPageSize() {
		return pageSize;
	}

	public PagedFiles getPagedFiles() {
		return pagedFiles;
	}

	/*
	 * @see AbstractWebserviceResource#getPojofier()
	 */
	@Override
	public XmlReader getPojofier() {
		return new XmlObjectReader();
	}

	/*
	 * @see AbstractWebserviceResource#getRequestType()
	 */
	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	public String getSettingsBitMask() {
		return settingsBitMask == null ? "" : settingsBitMask;
	}

	public String getShareId() {
		return shareId == null ? "" : shareId;
	}

	public String getShareType() {
		return shareType == null ? "" : shareType;
	}

	public String getUpdatedDate() {
		return updatedDate == null ? "" : updatedDate;
	}

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	@Override
	public String getXmlRootTag() {
		return "FolderView";
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setFolders(List<DocFolderDetails> folders) {
		this.folders = folders;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjversion(String objversion) {
		this.objversion = objversion;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * Any call, even with 0, makes buildRequestUrl add ?pageSize= followed by the value.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		addQueryParam = true;
	}

	public void setPagedFiles(PagedFiles pagedFiles) {
		this.pagedFiles = pagedFiles;
	}

	public void setSettingsBitMask(String settingsBitMask) {
		this.settingsBitMask = settingsBitMask;
	}

	/**
	 * Setting either share value marks the folder view as shared.
	 */
	public void setShareId(String shareId) {
		this.shareId = shareId;
		isShare = true;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
		isShare = true;
	}

	public void setUpdatedDate(String updatedDate) {
		// Dates are stored only after passing through DocItemBase.sanitizeDate, so a copied update
		// date is sanitized as well.
		this.updatedDate = DocItemBase.sanitizeDate(updatedDate);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
