/*
 * Holds the fields shared by corporate-docs items, with defaults for a new item, plain accessors
 * and a few derived views. These views are the tag list parsed from the tags text, the parent
 * folder names split from the path, and the user group bits with brackets stripped. Subclasses
 * such as CorpDirectoryDao read and write these protected fields directly when loading from or
 * saving to the database. The constructor reads a string resource through the application, so that
 * application object must be available before any instance is made.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.models;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CorpItemDao {

	/**
	 * For the tags text "#HR,#Legal" the matcher finds HR and then Legal. In "misc,#HR" the text
	 * before the # is skipped, and only HR is found.
	 */
	private static final Pattern categoriesPattern = Pattern.compile("#([^,]*)"); // capture anything after # as category

    protected long id = 0;
    protected String displayName = "";
    protected String description = "";
    /**
     * "/" is the root path; isRootLevel treats this value, an empty string or null as root.
     */
    protected String pathToReach = "/";
    protected long createdTime = 0;
    protected long modifiedTime = 0;
    protected long localCreatedTime = 0;
    protected long localUpdatedTime = 0;
    protected long lastSyncedTime = 0;
    protected long recentAccessedAt = 0;
    /**
     * "0" is the parent id of top-level items; CorpDirectoryDao.getParentType reports SOURCE for
     * it.
     */
    protected String parentFolderId = "0";
    protected long itemSize = 0;
    protected String itemVersion = "";

    /**
     * Unlike the other times it has no initializer, so it starts at the Java default of 0.
     */
    protected long reportingActionTime;

    protected boolean isNew = false;
    protected boolean showNotification = false;

    protected String shareType = "";
    protected String shareId = "";
    protected long settingsBitMask = 0;

    protected String tags = "";
    protected String userGroupBits = "";

    /**
     * Set once in the constructor from a string resource; no setter changes it afterward.
     */
    protected String createdBy;

    /**
     * Looks up the application on every construction, including each row loaded through
     * CorpDirectoryDao.loadFromCursor, and reads the created-by-admin text from its resources.
     */
    public CorpItemDao() {
    	Context context = MaaS360DocsApplication.getApplication();
    	createdBy = context.getResources().getString(R.string.created_by_admin);
	}

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Returns the same field as getModifiedTime and getUnifiedModifiedTime.
     */
    public long getServerModifiedTime() {
        return modifiedTime;
    }
    public long getLocalUpdatedTime() {
        return localUpdatedTime;
    }

    public long getSize() {
        return itemSize;
    }

   
    public String getItemVersion() {
        return itemVersion;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * setSettingsBitMask stores its argument as is, so the inversion is applied only here on read
     * and never to the stored field.
     */
    public long getSettingsBitMask() {
        // Workplace setting flag is stored inverted
        return BitMaskUtils.toggleBit(settingsBitMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Builds a new list on each call, and empty or null tags give an empty list. Each match
     * contributes the text after the # up to the next comma.
     */
    public List<String> getTagList() {
        List<String> preparingList = new ArrayList<String>();
        if (!TextUtils.isEmpty(tags)) {
            Matcher matches = categoriesPattern.matcher(tags);
            if (matches.groupCount() > 0) {
                while (matches.find()) {
                    preparingList.add(matches.group(1));
                }
            }
        }
        return preparingList;
    }

    public long getUnifiedModifiedTime() {
        return modifiedTime;
    }

    public long getLastViewedTime() {
        return recentAccessedAt;
    }

   

    /**
     * "/" and "" count as root, while "/Finance/" does not.
     */
    public boolean isRootLevel() {
        return (pathToReach == null || pathToReach.length() <=1);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPathToReach(String pathToReach) {
        this.pathToReach = pathToReach;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setLocalCreatedTime(long localCreatedTime) {
        this.localCreatedTime = localCreatedTime;
    }

    public void setLastSyncedTime(long lastSyncedTime) {
        this.lastSyncedTime = lastSyncedTime;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public void setItemSize(long itemSize) {
        this.itemSize = itemSize;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSettingsBitMask(long settingsBitMask) {
        this.settingsBitMask = settingsBitMask;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setReportingActionTime(long reportingActionTime) {
        this.reportingActionTime = reportingActionTime;
    }

    /**
     * Drops the first and last character of pathToReach and splits the rest on "/", so
     * "/Finance/Reports/" gives [Finance, Reports]. In that case the list comes from Arrays.asList
     * and is fixed-size; at root level a new empty ArrayList is returned.
     */
    public List<String> getParentFolders() {
        List<String> items = new ArrayList<String>();
        if (!isRootLevel()){
            items = Arrays.asList(pathToReach.substring(1, pathToReach.length() -1).split("/"));
        }
        return items;
    }
    
    /**
     * Stores the user group bits without enclosing brackets.
     * @param userBits in the form of [123,456]
     */
    public void setUserGroupBits(String userBits) {
        // "[123,456]" becomes "123,456". At most one bracket is removed from each end, and input
        // without brackets is stored unchanged.
        StringBuilder finalUserGroupBits = new StringBuilder(userBits);

        if(!TextUtils.isEmpty(finalUserGroupBits) && finalUserGroupBits.charAt(0) == '[') {
            finalUserGroupBits.deleteCharAt(0);
        }

        if(!TextUtils.isEmpty(finalUserGroupBits) && finalUserGroupBits.charAt(finalUserGroupBits.length() -1 ) == ']') {
            finalUserGroupBits.deleteCharAt(finalUserGroupBits.length() -1);
        }

        this.userGroupBits = finalUserGroupBits.toString();
    }

    public String getUserGroupBits() {
        return userGroupBits;
    }

    /**
     * Base items are never special; this always returns NONE.
     */
    public SPECIAL_ITEM_TYPE  getSpecialItemType() {
    	return SPECIAL_ITEM_TYPE.NONE;
    }
}
