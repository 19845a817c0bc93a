/*
 * Holds an item's metadata as public mutable fields with non-null defaults, set and read through
 * plain accessors. It also derives a few values: path segments and a second-level folder name from
 * the slash-separated path, a tag list from the tag string, the parent kind from the parent type
 * value or parent id, and the later of the server and modified times. None of the derived values
 * are stored; each getter recomputes them from the current fields.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemInfo {

    /**
     * Captures the text after each '#' up to the next comma; a second '#' with no comma before it
     * stays inside the same match.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("#([^,]*)");

    public long contentLength = 0;

    public String displayName = "";

    public String description = "";

    /**
     * With this default "/", getPathSegments returns an empty list.
     */
    public String path = "/";

    public long createdTime = 0;

    public long modifiedTime = 0;

    public long syncedTime = 0;

    public long serverTime = 0;

    public long cacheTime = 0;

    public long lastViewedTime = 0;

    /**
     * With this default "0" and an empty parentTypeValue, getParentType reports SOURCE.
     */
    public String parentId = "0";

    public long totalSize = 0;

    public long revision;

    public String itemVersion = "";

    public String createdBy = "";

    public int pageIndex = 1;

    public String ownerName = "";

    public boolean deleted = false;

    public boolean readOnly = false;

    public String tagString = "";

    public int secondaryBitmask;

    public String parentTypeValue = "";

    public String checksum = "";

    public long fileSize = 0;

    public String contentType = "";

    public boolean folder = false;

    public long syncManagerId = -1;

    public ItemInfo() {
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSecondaryBitmask(int mask) {
        this.secondaryBitmask = mask;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setContentType(String ct) {
        this.contentType = ct;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    public void setParentTypeValue(String tv) {
        this.parentTypeValue = tv;
    }

    public void setPageIndex(int pi) {
        this.pageIndex = pi;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Drops the first and last characters before splitting, so a path with leading and trailing
     * slashes such as "/a/b/" yields [a, b]. A null path, "" and "/" all yield a new empty list. A
     * non-empty result comes from Arrays.asList and is fixed-size, so callers cannot add or remove
     * segments.
     */
    public List<String> getPathSegments() {
        List<String> pathSegments = new ArrayList<String>();
        if (!TextUtils.isEmpty(path) && path.length() > 1) {
            pathSegments = Arrays.asList(path.substring(1, path.length() - 1).split("/"));
        }
        return pathSegments;
    }

    public String getPath() {
        return path;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    public long getLastViewedTime() {
        return lastViewedTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Uses parentTypeValue when it is non-empty, otherwise parentId; the value "0" means SOURCE
     * and anything else means DIR. Example: parentTypeValue "" and parentId "42" give DIR.
     */
    public ItemType getParentType() {
        return "0".equals(TextUtils.isEmpty(parentTypeValue) ? parentId : parentTypeValue) ?
                ItemType.SOURCE : ItemType.DIR;
    }

    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    public long getSyncManagerId() {
        return syncManagerId;
    }

    /**
     * Example: "#work,#home" gives [work, home], and a null or empty tag string gives an empty
     * list. Each match stops at a comma and the next search starts at the following '#', so
     * "#a,x,#b" gives [a, b] and drops x.
     */
    public List<String> getTagList() {
        List<String> tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(tagString)) {
            Matcher m = TAG_PATTERN.matcher(tagString);
            if (m.groupCount() > 0) {
                while (m.find()) {
                    tags.add(m.group(1));
                }
            }
        }
        return tags;
    }

    /**
     * Picks the later of serverTime and modifiedTime, e.g. 500 and 300 give 500.
     */
    public long getUnifiedModifiedTime() {
        return serverTime > modifiedTime ? serverTime : modifiedTime;
    }

    /**
     * Splitting on "/" leaves an empty first element for the leading slash, so index 2 is the
     * second path segment: "/a/b/c" gives "b". Paths with fewer than two segments, such as "/a" or
     * "/a/", give null, as do null and "".
     */
    public String getRootFolderName() {
        String rootFolderName = null;

        String pathInfo = getPath();
        if (!TextUtils.isEmpty(pathInfo)) {
            String[] pathSplit = pathInfo.split("/");
            if ((pathSplit.length >= 3)) {
                rootFolderName = pathSplit[2];
            }
        }
        return rootFolderName;
    }

    public long getRevision() {
        return revision;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getContentType() {
        return contentType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTagString() {
        return tagString;
    }

    /**
     * Returns the same field as getItemVersion.
     */
    public String getVersionLabel() {
        return itemVersion;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setSyncedTime(long syncedTime) {
        this.syncedTime = syncedTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
