/*
 * Represents one file or folder entry from a list-item response, keeping every property as a raw
 * string. Its one piece of logic, convertTimeToLong, turns a timestamp string into epoch
 * milliseconds by trying a primary pattern and then a fallback, returning 0 when nothing parses.
 * getCreatedTime and getModifiedTime feed TimeCreated and TimeLastModified through it, with
 * SHAREPOINT_DATE_FORMAT first and INTERNAL_SHAREPOINT_DATE_FORMAT second. O365AzureSPListFiles
 * and O365AzureSPListFolders both hold lists of this type.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import unnamed.Logger3;

public class RestSPListItem {
    /**
     * Primary pattern the time getters try first, with the date digits run together and no
     * separators.
     */
    public static final String SHAREPOINT_DATE_FORMAT = "yyyyMMdd HH:mm:ss";
    /**
     * Fallback pattern, used only when the primary one throws ParseException.
     */
    public static final String INTERNAL_SHAREPOINT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String Name;
    private String CheckInComment;
    private String CheckOutType;
    private String ContentTag;
    private String CustomizedPageStatus;
    private String ETag;
    private String Exists;
    private String IrmEnabled;
    /**
     * Length, the version numbers and ItemCount are numeric-looking values held as strings; no
     * parsing happens here.
     */
    private String Length;
    private String Level;
    private String LinkingUri;
    private String LinkingUrl;
    private String MajorVersion;
    private String MinorVersion;
    private String Title;
    private String ServerRelativeUrl;
    /**
     * TimeCreated and TimeLastModified are raw timestamp strings; getCreatedTime and
     * getModifiedTime convert them.
     */
    private String TimeCreated;
    private String UIVersionLabel;
    private String UIVersion;
    private String TimeLastModified;
    private String UniqueId;
    private String ProgID;
    private String ItemCount;
    private String IsWOPIEnabled;

    private static final String TAG = RestSPList.class.getSimpleName();

    /**
     * Returns epoch milliseconds, or 0 when time is null or no pattern parses, so a real epoch
     * instant and a failure look the same. A null or empty inFormat skips the retry, because
     * TextUtils.isEmpty treats both as empty.
     */
    public static long convertTimeToLong(String time, String format, String inFormat){
        long res = 0;
        if(time != null){
            // This turns text shaped like yyyy-MM-ddTHH:mm:ssZ into yyyy-MM-dd HH:mm:ss, matching
            // the fallback pattern. A trailing Z means UTC, so the value is then read in UTC;
            // otherwise the device's default time zone is used.
            String original = time;
            // Checked before the Z is stripped, because the replace below removes every Z, not
            // just a trailing one.
            boolean utc = time.endsWith("Z");
            // String.replace swaps every occurrence, so any T elsewhere in the text also becomes a
            // space.
            time = time.replace("T", " ");
            time = time.replace("Z", "");

            // A new SimpleDateFormat is built on each call because that class is not thread-safe
            // when shared, which keeps this static method usable from several threads.
            DateFormat dateFormat = new SimpleDateFormat(format);
            if (utc) {
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                // DateFormat.parse reads from the start of the text and may stop before the end,
                // so extra trailing text after a full match does not by itself cause a failure.
                res = dateFormat.parse(time).getTime();
            } catch (ParseException e) {
                // Retry once with the fallback format before giving up
                if(!TextUtils.isEmpty(inFormat)) {
                    // The original text is passed so the retry normalises it the same way. The empty
                    // fallback stops further recursion and lets the retry log its own failure.
                    res = convertTimeToLong(original, inFormat, "");
                }else {
                    // Reached when no fallback is left, including inside the retry itself; res
                    // stays 0.
                    Logger3.logException(TAG, e);
                }
            }
        }
        return res;
    }

    public String getCheckInComment() {
        return CheckInComment;
    }

    public void setCheckInComment(String checkInComment) {
        CheckInComment = checkInComment;
    }

    public String getCheckOutType() {
        return CheckOutType;
    }

    public void setCheckOutType(String checkOutType) {
        CheckOutType = checkOutType;
    }

    public String getContentTag() {
        return ContentTag;
    }

    public void setContentTag(String contentTag) {
        ContentTag = contentTag;
    }

    /**
     * Returns 0 when TimeCreated is null; otherwise the value comes from convertTimeToLong, which
     * can also yield 0 for text neither pattern parses.
     */
    public long getCreatedTime() {
        if(TimeCreated != null) {
            return convertTimeToLong(getTimeCreated(), SHAREPOINT_DATE_FORMAT, INTERNAL_SHAREPOINT_DATE_FORMAT);
        }
        return 0;
    }

    public String getCustomizedPageStatus() {
        return CustomizedPageStatus;
    }

    public void setCustomizedPageStatus(String customizedPageStatus) {
        CustomizedPageStatus = customizedPageStatus;
    }

    public String getETag() {
        return ETag;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to reach the field.
     */
    public void setETag(String ETag) {
        this.ETag = ETag;
    }

    public String getExists() {
        return Exists;
    }

    public void setExists(String exists) {
        Exists = exists;
    }

    public String getIrmEnabled() {
        return IrmEnabled;
    }

    public void setIrmEnabled(String irmEnabled) {
        IrmEnabled = irmEnabled;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getLinkingUri() {
        return LinkingUri;
    }

    public void setLinkingUri(String linkingUri) {
        LinkingUri = linkingUri;
    }

    public String getLinkingUrl() {
        return LinkingUrl;
    }

    public void setLinkingUrl(String linkingUrl) {
        LinkingUrl = linkingUrl;
    }

    public String getMajorVersion() {
        return MajorVersion;
    }

    public void setMajorVersion(String majorVersion) {
        MajorVersion = majorVersion;
    }

    public String getMinorVersion() {
        return MinorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        MinorVersion = minorVersion;
    }

    /**
     * Same conversion as getCreatedTime, applied to TimeLastModified.
     */
    public long getModifiedTime() {
        if(TimeLastModified != null) {
            return convertTimeToLong(getTimeLastModified(), SHAREPOINT_DATE_FORMAT, INTERNAL_SHAREPOINT_DATE_FORMAT);
        }
        return 0;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProgID() {
        return ProgID;
    }

    public void setProgID(String progID) {
        ProgID = progID;
    }

    public String getServerRelativeUrl() {
        return ServerRelativeUrl;
    }

    public void setServerRelativeUrl(String serverRelativeUrl) {
        ServerRelativeUrl = serverRelativeUrl;
    }

    /**
     * Returns the raw string; getCreatedTime gives the parsed milliseconds.
     */
    public String getTimeCreated() {
        return TimeCreated;
    }

    public void setTimeCreated(String timeCreated) {
        TimeCreated = timeCreated;
    }

    /**
     * Raw text; getModifiedTime gives the parsed value.
     */
    public String getTimeLastModified() {
        return TimeLastModified;
    }

    public void setTimeLastModified(String timeLastModified) {
        TimeLastModified = timeLastModified;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUIVersion() {
        return UIVersion;
    }

    public void setUIVersion(String UIVersion) {
        this.UIVersion = UIVersion;
    }

    public String getUIVersionLabel() {
        return UIVersionLabel;
    }

    public void setUIVersionLabel(String UIVersionLabel) {
        this.UIVersionLabel = UIVersionLabel;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        this.ItemCount = itemCount;
    }

    /**
     * Kept as text like the other flags, so callers decide how to read it.
     */
    public String getIsWOPIEnabled() {
        return IsWOPIEnabled;
    }

    public void setIsWOPIEnabled(String isWOPIEnabled) {
        IsWOPIEnabled = isWOPIEnabled;
    }
}
