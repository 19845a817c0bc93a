package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import unnamed.GsonObject;
import unnamed.SerializedName;

/**
 * A OneDrive driveItem (file or folder) as the Graph API returns it in JSON. A file has the
 * "file" facet, a folder the "folder" facet.
 */
public class OneDriveItem implements GsonObject {

	private String id;

	private String name;

	private long size;

	private String createdDateTime;

	private String lastModifiedDateTime;

	private String webUrl;

	private String eTag;

	private String cTag;

	@SerializedName("@microsoft.graph.downloadUrl")
	private String downloadUrl;

	private FileFacet file;

	private IdentitySet createdBy;

	/**
	 * A user or application in an identity set.
	 */
	public static class Identity {

		private String id;

		private String displayName;

		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	/**
	 * Who did something: a user, an application, or both.
	 */
	public static class IdentitySet {

		private Identity user;

		private Identity application;
	}

	/**
	 * The file facet: the MIME type and hashes of the content.
	 */
	public static class FileFacet {

		private String mimeType;

		private Hashes hashes;
	}

	public static class Hashes {

		private String sha1Hash;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public String getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String geteTag() {
		return eTag;
	}

	public String getcTag() {
		return cTag;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public boolean isFile() {
		return file != null;
	}

	public String getMiMeType() {
		return file == null ? null : file.mimeType;
	}

	public String getSha1Hash() {
		return file == null || file.hashes == null ? null : file.hashes.sha1Hash;
	}

	/**
	 * @return The display name of the user, or else the application, that created the item
	 */
	public String createdBy() {
		if (createdBy == null) {
			return null;
		}
		Identity identity = createdBy.user != null ? createdBy.user : createdBy.application;
		return identity == null ? null : identity.displayName;
	}

	/**
	 * Takes every field of another item, e.g. the reply to a create-folder request.
	 */
	@Override
	public <T> void copyGsonObject(T object) {
		OneDriveItem other = (OneDriveItem) object;
		id = other.id;
		name = other.name;
		size = other.size;
		createdDateTime = other.createdDateTime;
		lastModifiedDateTime = other.lastModifiedDateTime;
		webUrl = other.webUrl;
		eTag = other.eTag;
		cTag = other.cTag;
		downloadUrl = other.downloadUrl;
		file = other.file;
		createdBy = other.createdBy;
	}
}
