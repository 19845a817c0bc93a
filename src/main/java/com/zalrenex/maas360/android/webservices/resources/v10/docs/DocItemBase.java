/*
 * Holds the fields shared by Docs items, which are mapped from JSON by SerializedName, and exposes
 * them through getters that replace missing values with defaults: "" for most text, "/" for the
 * path, "0" for the masks and "#Others" for the category. An update date that arrives as 13-digit
 * epoch milliseconds is turned into a UTC timestamp string. This happens either in the setter or
 * lazily on the first read, and a transient flag stops the getter from converting the value again.
 * setCategory also fills categoryList by splitting the category on commas.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonDeSerialization;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.JsonFieldName;

/**
 * Common fields of a Docs item
 */
public class DocItemBase {
	/**
	 * The 'T' and 'Z' are literal characters, so the output is only correct because sanitizeDate
	 * sets the formatter to UTC.
	 */
	private static final String CORP_DOCS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/**
	 * getCategory returns this value both for a null category and for the plain server value
	 * "Others".
	 */
	public static final String DEFAULT_CATEGORY = "#Others";

	private static final String OTHERS = "Others";

	/* Milli Pattern for epoch time(13 digits) */
	private static final String MILLI_PATTERN_EPOCH = "\\d{13}";

	/**
	 * Protected so that subclasses such as DocFolderDetails fall back to the same "0" string.
	 */
	protected static final String STRING_ZERO = "0";

	/**
	 * Gson skips this field in both directions, so only setCategory fills it; after
	 * deserialization it stays null and getCategoryList supplies an empty list.
	 */
	@ExcludeFromGsonDeSerialization
	@ExcludeFromGsonSerialization
	List<String> categoryList;

	@SerializedName("category")
	private String category;

	@SerializedName("createUser")
	private String createUser;

	@SerializedName("description")
	private String description;

	@SerializedName("id")
	@JsonFieldName("id")
	private String docItemId;

	@SerializedName("downloads")
	private String downloads;

	/**
	 * Transient, so it is false on every deserialized instance, and getUpdatedDate then converts
	 * the raw server value on its first read.
	 */
	private transient boolean isUpdateDateSanitized;

	@SerializedName("fileType")
	private String fileType;

	@SerializedName("isShared")
	private String isShared;

	@SerializedName("namedPath")
	private String namedPath;

	@SerializedName("ownerId")
	private String ownerId;

	@SerializedName("path")
	private String path;

	@SerializedName("settingsBitMask")
	private String settingsBitMask;

	@SerializedName("shareBitMask")
	private String shareBitMask;

	@SerializedName("shareId")
	private String shareId;

	@SerializedName("sharedToUserId")
	private String sharedToUserId;

	@SerializedName("updatedDate")
	private String updatedDate;

	/**
	 * Only input of exactly 13 digits is converted; null, empty, 12-digit (for example
	 * "150000000000") or already formatted text is returned unchanged.
	 */
	public static final String sanitizeDate(final String unSanitizedDate) {
		String sanitizedDate = unSanitizedDate;
		if (!TextUtils.isEmpty(unSanitizedDate)
				&& unSanitizedDate.matches(MILLI_PATTERN_EPOCH)) {
			try {
				final Date date = new Date(Long.parseLong(unSanitizedDate));
				final SimpleDateFormat format = new SimpleDateFormat(CORP_DOCS_DATE_FORMAT);
				// Formatting in UTC keeps the trailing literal 'Z' accurate whatever the device's
				// time zone is.
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				sanitizedDate = format.format(date);
			} catch (NumberFormatException e) {
				/* Not of expected format. Hence, keeping what is there */
			}
		}
		return sanitizedDate;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		if (category == null) {
			return DEFAULT_CATEGORY;
		}
		// For assumed categories
		if (OTHERS.equals(category)) {
			return DEFAULT_CATEGORY;
		}
		return category;
	}

	/**
	 * @return the categoryList
	 */
	public List<String> getCategoryList() {
		// A new empty list is returned on each call while the field is null, so items added to it
		// are not kept.
		if (categoryList == null) {
			return new ArrayList<String>();
		}
		return categoryList;
	}

	public String getCreateUser() {
		if (createUser == null) {
			return "";
		}
		return createUser;
	}

	public String getDescription() {
		if (description == null) {
			return "";
		}
		return description;
	}

	public String getDocItemId() {
		return docItemId;
	}

	public String getDownloads() {
		return downloads;
	}

	public String getFileType() {
		if (fileType == null) {
			return "";
		}
		return fileType;
	}

	public String getNamedPath() {
		if (namedPath == null) {
			return "";
		}
		return namedPath;
	}

	public String getOwnerId() {
		if (ownerId == null) {
			return "";
		}
		return ownerId;
	}

	public String getPath() {
		if (path == null) {
			return "/";
		}
		return path;
	}

	public String getSettingsBitMask() {
		if (settingsBitMask == null) {
			return STRING_ZERO;
		}
		return settingsBitMask;
	}

	/**
	 * Null or empty text gives 0; any other value is parsed as a decimal long, and Long.valueOf
	 * throws NumberFormatException for non-numeric text.
	 */
	public long getShareBitMask() {
		if (TextUtils.isEmpty(shareBitMask)) {
			return Long.valueOf("0");
		}
		return Long.valueOf(shareBitMask);
	}

	public String getShareId() {
		if (shareId == null) {
			return "";
		}
		return shareId;
	}

	public String getSharedToUserId() {
		if (sharedToUserId == null) {
			return "";
		}
		return sharedToUserId;
	}

	/**
	 * Converts the date lazily on the first read and stores the result back, so later calls return
	 * the formatted string without parsing it again.
	 */
	public String getUpdatedDate() {
		if (updatedDate != null) {
			if (!isUpdateDateSanitized) {
				updatedDate = sanitizeDate(updatedDate);
				isUpdateDateSanitized = true;
			}
			return updatedDate;
		}
		return "";
	}

	public boolean isShared() {
		// Only "true" in any letter case counts as shared; null, "false" or "1" all give false.
		return "true".equalsIgnoreCase(isShared);
	}

	public void setCategory(String category) {
		this.category = category;
		// For example, "A,B" gives the list ["A","B"], while category keeps the whole string.
		// Arrays.asList returns a fixed-size list, so callers cannot add to it.
		this.categoryList = Arrays.asList(category.split(","));
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDocItemId(String docItemId) {
		this.docItemId = docItemId;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIsShared(String isShared) {
		this.isShared = isShared;
	}

	public void setNamedPath(String namedPath) {
		this.namedPath = namedPath;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSettingsBitMask(String settingsBitMask) {
		this.settingsBitMask = settingsBitMask;
	}

	public void setShareBitMask(String shareBitMask) {
		this.shareBitMask = shareBitMask;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setSharedToUserId(String sharedToUserId) {
		this.sharedToUserId = sharedToUserId;
	}

	public void setUpdatedDate(String updatedDate) {
		// The date is converted here and the flag is set, so getUpdatedDate does not run
		// sanitizeDate a second time.
		this.updatedDate = sanitizeDate(updatedDate);
		isUpdateDateSanitized = true;
	}
}
