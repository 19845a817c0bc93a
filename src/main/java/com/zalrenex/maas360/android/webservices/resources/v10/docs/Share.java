/*
 * Holds one document share as mapped from the docs service, with the annotations naming the key
 * each field is read from. The plain string getters turn null into an empty string, or into "0"
 * for the settings bit mask. The expiry date passes through DocItemBase.sanitizeDate only once,
 * either on first read or when it is set, and a transient flag tracks this. Group bits may come as
 * a list of models, a string array or a ready string, and getUserGroupBitsString joins whichever
 * applies. isRestrictShare tests the bit mask against the flag constants.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;

import java.util.List;

import unnamed.JsonFieldName;
import unnamed.Logger3;

public class Share {

    public static String TAG = "Share";

    /**
     * Each flag is a distinct power of two tested against the parsed settingsBitMask, so flags
     * combine: 1 | 4 = 5 sets both the export and the edit restriction. Only FLAG_RESTRICT_EXPORT
     * is read in this class.
     */
    public static int FLAG_RESTRICT_USER_SYNC = 2;
    public static int FLAG_RESTRICT_EDIT = 4;
    public static int FLAG_RESTRICT_DELETE = 8;
    public static int FLAG_RESTRICT_COPY_PASTE = 16;
    public static int FLAG_ALLOW_WHITELISTED_APPS = 32;
    public static int FLAG_RESTRICT_SECURE_MAIL = 64;
    public static int FLAG_SAVE_TO_DEVICE = 256;
    public static int FLAG_ENFORCE_WORKPLACE_SETTING = 128;
    public static int FLAG_RESTRICT_EXPORT = 1;
    public static int FLAG_DOWNLOAD_AUTOMATICALLY = 65536;
    public static int FLAG_DOWNLOAD_ONLY_ON_WIFI = 131072;
    public static int FLAG_HIDE_DOC_PREVIEW = 262144;
    public static int FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD = 524288;
    public static int FLAG_REQUIRES_PASSWORD = 1048576;

    @SerializedName("objVersion")
    private String objVersion;
    @SerializedName("sharedToGroupId")
    private String sharedToGroupId;
    @SerializedName("orgId")
    private String orgId;
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    @JsonFieldName("id")
    private String docShareId;
    @SerializedName("shareType")
    private String shareType;
    @SerializedName("expiryDate")
    private String expiryDate;
    /**
     * Set once expiryDate holds a sanitized value, so getExpiryDate sanitizes only once. Being
     * transient keeps it out of the serialized output.
     */
    private transient boolean isExpiryDateSanitized;
    @SerializedName("uniqueModelName")
    private String uniqueModelName;
    @SerializedName("association")
    private String association;
    @SerializedName("file")
    @JsonFieldName("file")
    private DocFileDetails fileDetails;
    @SerializedName("folder")
    @JsonFieldName("folder")
    private DocFolderDetails folderDetails;
    @SerializedName("settingsBitMask")
    private String settingsBitMask;
    /**
     * getUserGroupBitsString reads this list only when userGroupBitsArray is null.
     */
    @SerializedName("userGroupBits")
    @ListSerializationWithoutParent
    private List<UserGroupBits> userGroupBitsList;
    @JsonFieldName("userGroupBits")
    private String[] userGroupBitsArray;
    /**
     * A non-empty value here is returned unchanged by getUserGroupBitsString, even if the array or
     * list holds something different.
     */
    private String userGroupBitsString;


    public String getAssociation() {
        return association != null ? association : "";
    }

    public String getDocShareId() {
        return docShareId != null ? docShareId : "";
    }

    /**
     * The first call replaces the stored value with sanitizeDate's result. Later calls, and values
     * written by setExpiryDate, return the stored result without sanitizing again.
     */
    public String getExpiryDate() {
        if (!isExpiryDateSanitized) {
            expiryDate = DocItemBase.sanitizeDate(expiryDate);
            isExpiryDateSanitized = true;
        }
        return expiryDate;
    }

    public DocFileDetails getFileDetails() {
        return fileDetails;
    }

    public DocFolderDetails getFolderDetails() {
        return folderDetails;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getObjVersion() {
        return objVersion != null ? objVersion : "";
    }

    public String getOrgId() {
        return orgId != null ? orgId : "";
    }

    public String getSettingsBitMask() {
        // Defaults to "0" so that isRestrictShare parses it to 0, with no flags set, instead of
        // failing.
        return settingsBitMask != null ? settingsBitMask : "0";
    }

    public String getShareType() {
        return shareType != null ? shareType : "";
    }

    public String getSharedToGroupId() {
        return sharedToGroupId != null ? sharedToGroupId : "";
    }

    public String getUniqueModelName() {
        return uniqueModelName != null ? uniqueModelName : "";
    }

    public String[] getUserGroupBitsArray() {
        return userGroupBitsArray;
    }

    public List<UserGroupBits> getUserGroupBitsList() {
        return userGroupBitsList;
    }

    /**
     * Returns the stored string when it is non-empty. Otherwise it joins the array, or the list
     * when the array is null, with commas and does not store the result. The array {"3", "5"}
     * builds "3,5," and the trailing comma is dropped to give "3,5"; an empty array or list gives
     * "".
     */
    public String getUserGroupBitsString() {
        if (!TextUtils.isEmpty(userGroupBitsString)) {
            return userGroupBitsString;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (userGroupBitsArray != null) {
            for (String bit : userGroupBitsArray) {
                stringBuilder.append(bit).append(",");
            }
            // Drop the trailing separator
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        } else if (userGroupBitsList != null) {
            for (UserGroupBits model : userGroupBitsList) {
                stringBuilder.append(model.getValue()).append(",");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Reports whether the FLAG_RESTRICT_EXPORT bit (1) is set: "5" gives 5 & 1 = 1, so true; "4"
     * gives 0, so false. Text that is not a decimal long, including values beyond the long range,
     * is logged and counted as 0, so the result is false.
     */
    public boolean isRestrictShare() {
        long bitMaskValue = 0;
        try {
            bitMaskValue = Long.parseLong(getSettingsBitMask());
        } catch (NumberFormatException nfe) {
            Logger3.logMessage(TAG, "SettingsBitMask NumberFormatException for share" + docShareId);
        }

        return ((bitMaskValue & FLAG_RESTRICT_EXPORT) == FLAG_RESTRICT_EXPORT);
    }

    /**
     * The file and folder checks are independent, so both or neither can be true for one share.
     */
    public boolean isShareTypeFile() {
        return fileDetails != null;
    }

    public boolean isShareTypeFolder() {
        return folderDetails != null;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public void setDocShareId(String docShareId) {
        this.docShareId = docShareId;
    }

    /**
     * Sanitizes on write and sets the flag, so getExpiryDate returns this value unchanged.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = DocItemBase.sanitizeDate(expiryDate);
        this.isExpiryDateSanitized = true;
    }

    public void setFileDetails(DocFileDetails fileDetails) {
        this.fileDetails = fileDetails;
    }

    public void setFolderDetails(DocFolderDetails folderDetails) {
        this.folderDetails = folderDetails;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjVersion(String objVersion) {
        this.objVersion = objVersion;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSettingsBitMask(String settingsBitMask) {
        this.settingsBitMask = settingsBitMask;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setSharedToGroupId(String sharedToGroupId) {
        this.sharedToGroupId = sharedToGroupId;
    }

    public void setUniqueModelName(String uniqueModelName) {
        this.uniqueModelName = uniqueModelName;
    }

    public void setUserGroupBitsArray(String[] userGroupBitsArray) {
        this.userGroupBitsArray = userGroupBitsArray;
    }

    public void setUserGroupBitsList(List<UserGroupBits> userGroupBitsList) {
        this.userGroupBitsList = userGroupBitsList;
    }

    public void setUserGroupBitsString(String userGroupBitsString) {
        this.userGroupBitsString = userGroupBitsString;
    }
}
