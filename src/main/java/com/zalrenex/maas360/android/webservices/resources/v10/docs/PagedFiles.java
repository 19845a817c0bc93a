/*
 * Holds one page of file details together with the total size reported for the whole listing.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.List;

public class PagedFiles  {

	@ListSerializationWithoutParent
	@SerializedName("files")
	private List<DocFileDetails> files;

	@SerializedName("totalSize")
	private String totalSize;

	public List<DocFileDetails> getFiles() {
		return files;
	}

	/**
	 * Reports the string 0 when the total size was never set, so callers get a number string
	 * rather than null.
	 */
	public String getTotalSize() {
		return totalSize == null ? "0" : totalSize;
	}

	public void setFiles(List<DocFileDetails> files) {
		this.files = files;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}



}
