/*
 * Holds one list item from a SOAP list response as 25 raw string attributes, filled by pojofy from
 * a KeyValueNode or one by one through the setters. A few helpers derive values from those
 * strings: creation and modification times as epoch millis (one date pattern tried, then a
 * second), a folder flag taken from the last character of ows_FSObjType, a percent-decoded URL
 * that keeps '+', and a folder path. equals and hashCode both cover every attribute, so two items
 * match only when all 25 strings match. The only state is the instance fields, so fill them before
 * calling isFolder or getFolderPathRelativeToSite, which dereference them without null checks.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import unnamed.Logger3;

public class SpListItem implements Pojofiable {

	/**
	 * Fallback pattern for the time getters: the parse uses it only after SHAREPOINT_DATE_FORMAT
	 * throws a ParseException.
	 */
	public static final String INTERNAL_SHAREPOINT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Primary pattern for getCreatedTime and getModifiedTime; it has no separators inside the date
	 * part.
	 */
	public static final String SHAREPOINT_DATE_FORMAT = "yyyyMMdd HH:mm:ss";

	/**
	 * Response attribute names, one per field. pojofy looks up the same names with its own string
	 * literals, not with these constants, so renaming a constant does not change what pojofy
	 * reads.
	 */
	public static final String OWS_ID = "ows_ID";
	public static final String OWS_LINKFILENAME = "ows_LinkFilename";
	public static final String OWS_FILEREF = "ows_FileRef";
	public static final String OWS_FILEDIRREF = "ows_FileDirRef";
	public static final String OWS_FSOBJTYPE = "ows_FSObjType";
	public static final String OWS_MODIFIED = "ows_Modified";
	public static final String OWS_EDITOR = "ows_Editor";
	public static final String OWS_UNIQUEID = "ows_UniqueId";
	public static final String OWS_PERMMASK = "ows_PermMask";
	public static final String OWS_OWSHIDDENVERSION = "ows_owshiddenversion";
	public static final String OWS_ENCODEDABSURL = "ows_EncodedAbsUrl";
	public static final String OWS_CREATED = "ows_Created";
	public static final String OWS_METAINFO = "ows_MetaInfo";
	public static final String OWS_CONTENTTYPEID = "ows_ContentTypeId";
	public static final String OWS_AUTHOR = "ows_Author";
	public static final String OWS_MODERATIONSTATUS = "ows__ModerationStatus";
	public static final String OWS_LEVEL = "ows__Level";
	public static final String OWS_CREATED_X0020_DATE = "ows_Created_x0020_Date";
	public static final String OWS_PROGID = "ows_ProgId";
	public static final String OWS_FILELEAFREF = "ows_FileLeafRef";
	public static final String OWS_LAST_X0020_MODIFIED = "ows_Last_x0020_Modified";
	public static final String OWS_FILESIZEDISPLAY = "ows_FileSizeDisplay";
	public static final String OWS_CATEGORIES = "ows_Categories";
	public static final String OWS_ATTACHMENTS = "ows_Attachments";
	public static final String OWS_DESCRIPTION = "ows_Description";

	/**
	 * Log tag for the parse failure in convertTimeToLong and the decode failure in
	 * getUnEncodedUrl.
	 */
	private static final String TAG = "SpListItem";

	/**
	 * Every attribute is kept exactly as received, with no trimming or parsing; conversions happen
	 * only in the helper methods.
	 */
	private String ows_ID;
	private String ows_LinkFilename;
	private String ows_FileRef;
	private String ows_FileLeafRef;
	private String ows_FSObjType;
	private String ows_Modified;
	private String ows_PermMask;
	private String ows_UniqueId;
	private String ows_owshiddenversion;
	private String ows_EncodedAbsUrl;
	private String ows_Created;
	private String ows_Editor;
	private String ows_FileDirRef;
	private String ows_MetaInfo;
	private String ows_ContentTypeId;
	private String ows_Author;
	private String ows__ModerationStatus;
	private String ows__Level;
	private String ows_Created_x0020_Date;
	private String ows_ProgId;
	private String ows_Last_x0020_Modified;
	private String ows_FileSizeDisplay;
	private String ows_Categories;
	private String ows_Attachments;
	private String ows_Description;

	/**
	 * All fields stay null until pojofy or the setters assign them.
	 */
	public SpListItem() {
		// No - op constructor
	}

	/*
	 * This method converts time received in createTime/Modified time to long
	 * time in millis first from format SHAREPOINT_DATE_FORMAT and if gets failed,
	 * converts from format INTERNAL_SHAREPOINT_DATE_FORMAT
	 *
	 */
	public static long convertTimeToLong(String time, String primaryFormat, String fallbackFormat) {
		// Stays 0 when time is null or when every pattern tried fails, so callers cannot tell a
		// failed parse from the epoch itself.
		long timeInLong = 0;
		if (time != null) {
			// A new SimpleDateFormat per call avoids sharing one across threads, since that class
			// is not thread-safe. It uses the default time zone and locale, so the same text gives
			// different millis on devices in different zones.
			DateFormat format = new SimpleDateFormat(primaryFormat);
			try {
				// DateFormat.parse(String) reads from the start and may stop before the end, so
				// trailing text after a valid date and time does not cause a failure.
				Date date = format.parse(time);
				timeInLong = date.getTime();
			} catch (ParseException e) {
				// The recursive call passes "" as its own fallback, so it makes at most two
				// attempts. Example: the primary throws, the fallback is tried, and if that throws
				// too, the inner call logs and returns 0, which becomes the result.
				if (!TextUtils.isEmpty(fallbackFormat)) {
					timeInLong = convertTimeToLong(time, fallbackFormat, "");
				} else {
					// Logged only on the last failed attempt, so a value that parses with the
					// fallback pattern produces no log entry.
					Logger3.logException(TAG, e);
				}
			}
		}
		return timeInLong;
	}

	/**
	 * Compares all 25 fields with null-safe equality, two nulls counting as equal. The getClass
	 * check makes an instance of a subclass unequal to a plain SpListItem even when every field
	 * matches. Any field added to the class must be added here and to hashCode together.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpListItem other = (SpListItem) obj;
		if (ows_Author == null) {
			if (other.ows_Author != null)
				return false;
		} else if (!ows_Author.equals(other.ows_Author))
			return false;
		if (ows_ContentTypeId == null) {
			if (other.ows_ContentTypeId != null)
				return false;
		} else if (!ows_ContentTypeId.equals(other.ows_ContentTypeId))
			return false;
		if (ows_Created == null) {
			if (other.ows_Created != null)
				return false;
		} else if (!ows_Created.equals(other.ows_Created))
			return false;
		if (ows_Created_x0020_Date == null) {
			if (other.ows_Created_x0020_Date != null)
				return false;
		} else if (!ows_Created_x0020_Date.equals(other.ows_Created_x0020_Date))
			return false;
		if (ows_Editor == null) {
			if (other.ows_Editor != null)
				return false;
		} else if (!ows_Editor.equals(other.ows_Editor))
			return false;
		if (ows_EncodedAbsUrl == null) {
			if (other.ows_EncodedAbsUrl != null)
				return false;
		} else if (!ows_EncodedAbsUrl.equals(other.ows_EncodedAbsUrl))
			return false;
		if (ows_FSObjType == null) {
			if (other.ows_FSObjType != null)
				return false;
		} else if (!ows_FSObjType.equals(other.ows_FSObjType))
			return false;
		if (ows_FileDirRef == null) {
			if (other.ows_FileDirRef != null)
				return false;
		} else if (!ows_FileDirRef.equals(other.ows_FileDirRef))
			return false;
		if (ows_FileLeafRef == null) {
			if (other.ows_FileLeafRef != null)
				return false;
		} else if (!ows_FileLeafRef.equals(other.ows_FileLeafRef))
			return false;
		if (ows_FileRef == null) {
			if (other.ows_FileRef != null)
				return false;
		} else if (!ows_FileRef.equals(other.ows_FileRef))
			return false;
		if (ows_ID == null) {
			if (other.ows_ID != null)
				return false;
		} else if (!ows_ID.equals(other.ows_ID))
			return false;
		if (ows_Last_x0020_Modified == null) {
			if (other.ows_Last_x0020_Modified != null)
				return false;
		} else if (!ows_Last_x0020_Modified.equals(other.ows_Last_x0020_Modified))
			return false;
		if (ows_LinkFilename == null) {
			if (other.ows_LinkFilename != null)
				return false;
		} else if (!ows_LinkFilename.equals(other.ows_LinkFilename))
			return false;
		if (ows_MetaInfo == null) {
			if (other.ows_MetaInfo != null)
				return false;
		} else if (!ows_MetaInfo.equals(other.ows_MetaInfo))
			return false;
		if (ows_Modified == null) {
			if (other.ows_Modified != null)
				return false;
		} else if (!ows_Modified.equals(other.ows_Modified))
			return false;
		if (ows_PermMask == null) {
			if (other.ows_PermMask != null)
				return false;
		} else if (!ows_PermMask.equals(other.ows_PermMask))
			return false;
		if (ows_ProgId == null) {
			if (other.ows_ProgId != null)
				return false;
		} else if (!ows_ProgId.equals(other.ows_ProgId))
			return false;
		if (ows_UniqueId == null) {
			if (other.ows_UniqueId != null)
				return false;
		} else if (!ows_UniqueId.equals(other.ows_UniqueId))
			return false;
		if (ows__Level == null) {
			if (other.ows__Level != null)
				return false;
		} else if (!ows__Level.equals(other.ows__Level))
			return false;
		if (ows__ModerationStatus == null) {
			if (other.ows__ModerationStatus != null)
				return false;
		} else if (!ows__ModerationStatus.equals(other.ows__ModerationStatus))
			return false;
		if (ows_Attachments == null) {
			if (other.ows_Attachments != null)
				return false;
		} else if (!ows_Attachments.equals(other.ows_Attachments))
			return false;
		if (ows_Categories == null) {
			if (other.ows_Categories != null)
				return false;
		} else if (!ows_Categories.equals(other.ows_Categories))
			return false;
		if (ows_Description == null) {
			if (other.ows_Description != null)
				return false;
		} else if (!ows_Description.equals(other.ows_Description))
			return false;
		if (ows_FileSizeDisplay == null) {
			if (other.ows_FileSizeDisplay != null)
				return false;
		} else if (!ows_FileSizeDisplay.equals(other.ows_FileSizeDisplay))
			return false;
		if (ows_owshiddenversion == null) {
			if (other.ows_owshiddenversion != null)
				return false;
		} else if (!ows_owshiddenversion.equals(other.ows_owshiddenversion))
			return false;
		return true;
	}

	/**
	 * Returns 0 when ows_Created is null and also when neither date pattern parses it.
	 */
	public long getCreatedTime() {
		if (ows_Created != null) {
			return convertTimeToLong(getOws_Created(), SpListItem.SHAREPOINT_DATE_FORMAT,
					SpListItem.INTERNAL_SHAREPOINT_DATE_FORMAT);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the encoded absolute URL if present, otherwise builds the path
	 * from the given collections path and the part of the file reference after it.
	 */
	public String getFolderPathRelativeToSite(String collectionsPath) {
		// Given a non-null ows_EncodedAbsUrl, it is returned unchanged and collectionsPath is
		// ignored. Otherwise the result is collectionsPath + "/" followed by the part of
		// ows_FileRef after the first occurrence of that prefix. Example: collectionsPath
		// "sites/team" and ows_FileRef "x/sites/team/Docs/a.txt" split into "x/" and "Docs/a.txt",
		// giving "sites/team/Docs/a.txt".
		String folderPath;
		String fullPath = "";
		if (null != getOws_EncodedAbsUrl()) {
			fullPath = getOws_EncodedAbsUrl();
		} else {
			// The trailing slash is part of the split pattern, so it is added back when the result
			// is built.
			String pathWithAppendedSlash = collectionsPath + "/";
			String pattern = pathWithAppendedSlash;
			// quote(...) makes split() read the path as literal text, so its metacharacters
			// lose their regex meaning.
			pattern = Pattern.quote(pattern);
			// ows_FileRef must be non-null and must contain the prefix followed by more text.
			// Without a match, or with nothing after the prefix (split drops trailing empty
			// strings), the array has one element and index 1 throws. If the prefix occurs twice,
			// only the text between the first and second occurrence is kept.
			String[] splitByClientPath = getOws_FileRef().split(pattern);
			folderPath = pathWithAppendedSlash + splitByClientPath[1];
			fullPath = folderPath;
		}
		return fullPath;
	}

	/**
	 * Works like getCreatedTime but reads ows_Modified: 0 when the field is null or when neither
	 * pattern parses it.
	 */
	public long getModifiedTime() {
		if (ows_Modified != null) {
			return convertTimeToLong(ows_Modified, SpListItem.SHAREPOINT_DATE_FORMAT,
					SpListItem.INTERNAL_SHAREPOINT_DATE_FORMAT);
		} else {
			return 0;
		}
	}

	/**
	 * The getters return the stored strings as they are, with no parsing or defaults, so each may
	 * be null.
	 */
	public String getOws_Attachments() {
		return ows_Attachments;
	}

	public String getOws_Author() {
		return ows_Author;
	}

	public String getOws_Categories() {
		return ows_Categories;
	}

	public String getOws_ContentTypeId() {
		return ows_ContentTypeId;
	}

	public String getOws_Created() {
		return ows_Created;
	}

	public String getOws_Created_x0020_Date() {
		return ows_Created_x0020_Date;
	}

	public String getOws_Description() {
		return ows_Description;
	}

	public String getOws_Editor() {
		return ows_Editor;
	}

	public String getOws_EncodedAbsUrl() {
		return ows_EncodedAbsUrl;
	}

	public String getOws_FSObjType() {
		return ows_FSObjType;
	}

	public String getOws_FileDirRef() {
		return ows_FileDirRef;
	}

	public String getOws_FileLeafRef() {
		return ows_FileLeafRef;
	}

	public String getOws_FileRef() {
		return ows_FileRef;
	}

	public String getOws_FileSizeDisplay() {
		return ows_FileSizeDisplay;
	}

	public String getOws_ID() {
		return ows_ID;
	}

	public String getOws_Last_x0020_Modified() {
		return ows_Last_x0020_Modified;
	}

	public String getOws_LinkFilename() {
		return ows_LinkFilename;
	}

	public String getOws_MetaInfo() {
		return ows_MetaInfo;
	}

	public String getOws_Modified() {
		return ows_Modified;
	}

	public String getOws_PermMask() {
		return ows_PermMask;
	}

	public String getOws_ProgId() {
		return ows_ProgId;
	}

	public String getOws_UniqueId() {
		return ows_UniqueId;
	}

	public String getOws__Level() {
		return ows__Level;
	}

	public String getOws__ModerationStatus() {
		return ows__ModerationStatus;
	}

	public String getOws_owshiddenversion() {
		return ows_owshiddenversion;
	}

	/*
	 * Decodes the encoded absolute URL while keeping literal '+' characters,
	 * which URLDecoder would otherwise turn into spaces.
	 */
	public String getUnEncodedUrl() {
		if (ows_EncodedAbsUrl != null) {
			// The placeholder is made only of characters that URLDecoder leaves alone, so it comes
			// through decoding intact. Example: "a+b%20c" becomes "a~~~!!!b%20c", decodes to
			// "a~~~!!!b c", and is restored to "a+b c". An encoded "%2B" still decodes to '+' in
			// the usual way.
			String escapeString = ows_EncodedAbsUrl.replace("+", "~~~!!!");
			try {
				// URLDecoder throws IllegalArgumentException on a malformed % escape; only
				// UnsupportedEncodingException is caught here, so that other exception reaches the
				// caller.
				String decodeString = URLDecoder.decode(escapeString, "UTF-8");
				return decodeString.replace("~~~!!!", "+");
			} catch (UnsupportedEncodingException e) {
				Logger3.logMessage(TAG, "Exception while decoding url " + ows_EncodedAbsUrl);
			}
		}
		// Reached both when ows_EncodedAbsUrl is null and after a caught decoding exception, so an
		// empty string covers both cases.
		return "";
	}

	/**
	 * Uses the usual 31-multiplier fold over the same 25 fields as equals, with 0 for null. Keep
	 * both methods' field lists matching. The hash changes when any setter or pojofy changes a
	 * field, so an item should not be changed while it sits in a hash-based set or map.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ows_Author == null) ? 0 : ows_Author.hashCode());
		result = prime * result + ((ows_ContentTypeId == null) ? 0 : ows_ContentTypeId.hashCode());
		result = prime * result + ((ows_Created == null) ? 0 : ows_Created.hashCode());
		result = prime * result + ((ows_Created_x0020_Date == null) ? 0 : ows_Created_x0020_Date.hashCode());
		result = prime * result + ((ows_Editor == null) ? 0 : ows_Editor.hashCode());
		result = prime * result + ((ows_EncodedAbsUrl == null) ? 0 : ows_EncodedAbsUrl.hashCode());
		result = prime * result + ((ows_FSObjType == null) ? 0 : ows_FSObjType.hashCode());
		result = prime * result + ((ows_FileDirRef == null) ? 0 : ows_FileDirRef.hashCode());
		result = prime * result + ((ows_FileLeafRef == null) ? 0 : ows_FileLeafRef.hashCode());
		result = prime * result + ((ows_FileRef == null) ? 0 : ows_FileRef.hashCode());
		result = prime * result + ((ows_ID == null) ? 0 : ows_ID.hashCode());
		result = prime * result + ((ows_Last_x0020_Modified == null) ? 0 : ows_Last_x0020_Modified.hashCode());
		result = prime * result + ((ows_LinkFilename == null) ? 0 : ows_LinkFilename.hashCode());
		result = prime * result + ((ows_MetaInfo == null) ? 0 : ows_MetaInfo.hashCode());
		result = prime * result + ((ows_Modified == null) ? 0 : ows_Modified.hashCode());
		result = prime * result + ((ows_PermMask == null) ? 0 : ows_PermMask.hashCode());
		result = prime * result + ((ows_ProgId == null) ? 0 : ows_ProgId.hashCode());
		result = prime * result + ((ows_UniqueId == null) ? 0 : ows_UniqueId.hashCode());
		result = prime * result + ((ows__Level == null) ? 0 : ows__Level.hashCode());
		result = prime * result + ((ows__ModerationStatus == null) ? 0 : ows__ModerationStatus.hashCode());
		result = prime * result + ((ows_Attachments == null) ? 0 : ows_Attachments.hashCode());
		result = prime * result + ((ows_Categories == null) ? 0 : ows_Categories.hashCode());
		result = prime * result + ((ows_Description == null) ? 0 : ows_Description.hashCode());
		result = prime * result + ((ows_FileSizeDisplay == null) ? 0 : ows_FileSizeDisplay.hashCode());
		result = prime * result + ((ows_owshiddenversion == null) ? 0 : ows_owshiddenversion.hashCode());
		return result;
	}

	/**
	 * Only the last character of ows_FSObjType is checked: a value ending in "0" gives false, and
	 * any other ending, including an empty string, gives true. A null ows_FSObjType throws
	 * NullPointerException, so the field must be assigned first.
	 */
	public boolean isFolder() {
		/*
		 * An item whose ows_FSObjType ends with "0" is a file; anything else is a folder
		 */
		String fsObjType = getOws_FSObjType();
		if (fsObjType.endsWith("0")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Overwrites all 25 fields with whatever the node returns for each key, so calling it again
	 * replaces earlier values, including any set through setters. The order of the assignments
	 * does not matter because none of them reads another field.
	 */
	@Override
	public void pojofy(KeyValueNode node) {
		ows_ID = node.getValueForKey("ows_ID");
		ows_LinkFilename = node.getValueForKey("ows_LinkFilename");
		ows_FileRef = node.getValueForKey("ows_FileRef");
		ows_FSObjType = node.getValueForKey("ows_FSObjType");
		ows_Modified = node.getValueForKey("ows_Modified");
		ows_Editor = node.getValueForKey("ows_Editor");
		ows_UniqueId = node.getValueForKey("ows_UniqueId");
		ows_PermMask = node.getValueForKey("ows_PermMask");
		ows_owshiddenversion = node.getValueForKey("ows_owshiddenversion");
		ows_EncodedAbsUrl = node.getValueForKey("ows_EncodedAbsUrl");
		ows_Created = node.getValueForKey("ows_Created");
		ows_FileDirRef = node.getValueForKey("ows_FileDirRef");
		ows_MetaInfo = node.getValueForKey("ows_MetaInfo");
		ows_ContentTypeId = node.getValueForKey("ows_ContentTypeId");
		ows_Author = node.getValueForKey("ows_Author");
		ows__ModerationStatus = node.getValueForKey("ows__ModerationStatus");
		ows__Level = node.getValueForKey("ows__Level");
		ows_Created_x0020_Date = node.getValueForKey("ows_Created_x0020_Date");
		ows_ProgId = node.getValueForKey("ows_ProgId");
		ows_FileLeafRef = node.getValueForKey("ows_FileLeafRef");
		ows_Last_x0020_Modified = node.getValueForKey("ows_Last_x0020_Modified");
		ows_FileSizeDisplay = node.getValueForKey("ows_FileSizeDisplay");
		ows_Categories = node.getValueForKey("ows_Categories");
		ows_Attachments = node.getValueForKey("ows_Attachments");
		ows_Description = node.getValueForKey("ows_Description");

	}

	/**
	 * Each setter stores its argument unchanged, null included; none of them checks or converts
	 * the value.
	 */
	public void setOws_Attachments(String ows_Attachments) {
		this.ows_Attachments = ows_Attachments;
	}

	public void setOws_Author(String ows_Author) {
		this.ows_Author = ows_Author;
	}

	public void setOws_Categories(String ows_Categories) {
		this.ows_Categories = ows_Categories;
	}

	public void setOws_ContentTypeId(String ows_ContentTypeId) {
		this.ows_ContentTypeId = ows_ContentTypeId;
	}

	public void setOws_Created(String ows_Created) {
		this.ows_Created = ows_Created;
	}

	public void setOws_Created_x0020_Date(String ows_Created_x0020_Date) {
		this.ows_Created_x0020_Date = ows_Created_x0020_Date;
	}

	public void setOws_Description(String ows_Description) {
		this.ows_Description = ows_Description;
	}

	public void setOws_Editor(String ows_Editor) {
		this.ows_Editor = ows_Editor;
	}

	public void setOws_EncodedAbsUrl(String ows_EncodedAbsUrl) {
		this.ows_EncodedAbsUrl = ows_EncodedAbsUrl;
	}

	public void setOws_FSObjType(String ows_FSObjType) {
		this.ows_FSObjType = ows_FSObjType;
	}

	public void setOws_FileDirRef(String ows_FileDirRef) {
		this.ows_FileDirRef = ows_FileDirRef;
	}

	public void setOws_FileLeafRef(String ows_FileLeafRef) {
		this.ows_FileLeafRef = ows_FileLeafRef;
	}

	public void setOws_FileRef(String ows_FileRef) {
		this.ows_FileRef = ows_FileRef;
	}

	public void setOws_FileSizeDisplay(String ows_FileSizeDisplay) {
		this.ows_FileSizeDisplay = ows_FileSizeDisplay;
	}

	public void setOws_ID(String ows_ID) {
		this.ows_ID = ows_ID;
	}

	public void setOws_Last_x0020_Modified(String ows_Last_x0020_Modified) {
		this.ows_Last_x0020_Modified = ows_Last_x0020_Modified;
	}

	public void setOws_LinkFilename(String ows_LinkFilename) {
		this.ows_LinkFilename = ows_LinkFilename;
	}

	public void setOws_MetaInfo(String ows_MetaInfo) {
		this.ows_MetaInfo = ows_MetaInfo;
	}

	public void setOws_Modified(String ows_Modified) {
		this.ows_Modified = ows_Modified;
	}

	public void setOws_PermMask(String ows_PermMask) {
		this.ows_PermMask = ows_PermMask;
	}

	public void setOws_ProgId(String ows_ProgId) {
		this.ows_ProgId = ows_ProgId;
	}

	public void setOws_UniqueId(String ows_UniqueId) {
		this.ows_UniqueId = ows_UniqueId;
	}

	public void setOws__Level(String ows__Level) {
		this.ows__Level = ows__Level;
	}

	public void setOws__ModerationStatus(String ows__ModerationStatus) {
		this.ows__ModerationStatus = ows__ModerationStatus;
	}

	public void setOws_owshiddenversion(String ows_owshiddenversion) {
		this.ows_owshiddenversion = ows_owshiddenversion;
	}

	/**
	 * Includes every field. The labels for ows_Description, ows_Attachments, ows_Categories and
	 * ows_FileSizeDisplay are written in lower case, unlike the field names, so text matching on
	 * this output must use those labels.
	 */
	@Override
	public String toString() {
		return "SpListItem [ows_ID=" + ows_ID + ", ows_LinkFilename=" + ows_LinkFilename + ", ows_FileRef=" +
				ows_FileRef + ", ows_FSObjType=" + ows_FSObjType + ", ows_Modified=" + ows_Modified + ", ows_Editor=" +
				ows_Editor + ", ows_UniqueId=" + ows_UniqueId + ", ows_PermMask=" + ows_PermMask +
				", ows_owshiddenversion=" + ows_owshiddenversion + ", ows_EncodedAbsUrl=" + ows_EncodedAbsUrl +
				", ows_Created=" + ows_Created + ", ows_FileDirRef=" + ows_FileDirRef + ", ows_MetaInfo=" +
				ows_MetaInfo + ", ows_ContentTypeId=" + ows_ContentTypeId + ", ows_Author=" + ows_Author +
				", ows__ModerationStatus=" + ows__ModerationStatus + ", ows__Level=" + ows__Level +
				", ows_Created_x0020_Date=" + ows_Created_x0020_Date + ", ows_ProgId=" + ows_ProgId +
				", ows_FileLeafRef=" + ows_FileLeafRef + ", ows_description=" + ows_Description + ", ows_attachments=" +
				ows_Attachments + ", ows_categories=" + ows_Categories + ", ows_filesizedisplay=" +
				ows_FileSizeDisplay + ", ows_Last_x0020_Modified=" + ows_Last_x0020_Modified + "]";
	}

	/**
	 * Only holds key-name constants for entries that can appear inside ows_MetaInfo. SpListItem
	 * itself only stores, compares and prints ows_MetaInfo as one string and does not split it
	 * into these keys.
	 */
	public static class MetaInfoProperties {
		public static final String VTI_AUTHOR = "vti_author";
		public static final String VTI_ASSIGNED_TO = "vti_assignedto";
		public static final String VTI_APPROVAL_LEVEL = "vti_approvallevel";
		public static final String VTI_CACHED_CUSTOM_PROPS = "vti_cachedcustomprops";
		public static final String VTI_CACHED_TITLE = "vti_cachedtitle";
		public static final String VTI_CATEGORIES = "vti_categories";
		public static final String VTI_FOLDERITEMCOUNT = "vti_folderitemcount";
		public static final String VTI_FOLDER_SUBFOLDER_ITEMCOUNT = "vti_foldersubfolderitemcount";
		public static final String VTI_MODIFIED_BY = "vti_modifiedby";
		public static final String VTI_PARSERVERSION = "vti_parserversion";
		public static final String VTI_TITLE = "vti_title";
		public static final String DLC_DOCID = "_dlc_DocId";
		public static final String DLC_DOCID_ITEMGUID = "_dlc_DocIdItemGuid";
		public static final String DLC_DOCID_URL = "_dlc_DocIdUrl";
	}

}
