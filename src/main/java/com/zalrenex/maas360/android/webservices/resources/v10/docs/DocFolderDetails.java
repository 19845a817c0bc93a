/*
 * Describes a Docs folder by adding a name, an object version and a parent folder id to the common
 * item fields inherited from DocItemBase. Its getters replace missing values with defaults, so
 * callers get "" for the name and version.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

/**
 * This class represents a Docs folder item
 */
public class DocFolderDetails extends DocItemBase {

	@SerializedName("name")
	private String name;

	@SerializedName("objVersion")
	private String objVersion;

	@SerializedName("parentFolderId")
	private String parentFolderId;

	public String getName() {
		if (name == null) {
			return "";
		}
		return name;
	}

	public String getObjVersion() {
		if (objVersion == null) {
			return "";
		}
		return objVersion;
	}

	public String getParentFolderId() {
		if (parentFolderId == null) {
			// When no parent id is set, this returns "0", the same STRING_ZERO default the base
			// class uses for an absent settings mask.
			return STRING_ZERO;
		}
		return parentFolderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjVersion(String objVersion) {
		this.objVersion = objVersion;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}
}
