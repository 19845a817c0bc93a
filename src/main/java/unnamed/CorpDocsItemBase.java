package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Docs item
 *
 */
public class CorpDocsItemBase {
    /**
     * ID of the item.
     */
    public long     itemId      = 0L;

    /**
     * Name of the file item.
     */
    public String    displayName     = "";

    /**
     * ID of the parent directory.
     */
    public String    parentId         = "";

    /**
     * Path from the root directory for this file item. Path format is "/[childToRoot/../]"
     * Examples: "/parentId1/parentId2/.." or "/" for root folder.
     */
    public String    path   =  "/";

    public long     viewTimestamp    =   0;

    /**
     * Timestamp (epoch) corresponding to the modified time.
     */
    public long     modifiedTime       =   0;

    /**
     * Timestamp (epoch) the last time when the item was shared.
     */
    public long     sharedTime       =    0;

    /**
     * Size of the file or directory.
     */
    public long     size    =   0;

    /**
     * Timestamp (epoch) representing the time the user created the item.
     */
    public long     createdTime         =   0;

    /**
     * Timestamp (epoch) representing the last viewed for this item.
     */
    public long     lastViewedTime       =   0;

    /**
     * Synchronization state of the item. The default value is 0.
     */
    public String     syncState       =   "0";

    public long     version    = 0;

    /**
     * Version information of the file which is used for synchronization.
     */
    public String    itemVersion    = "";

    /**
     * New flag indication that the item was newly added.
     */
    public boolean   newItem    =   false;

    /**
     * Flag to indicate the item was starred.
     * The default value is false.
     */
    public boolean   starred    =   false;

    /**
     * Timestamp (epoch) representing when the file (or folder) was last synchronized.
     * The default value is 0.
     */
    public long   lastSyncTime     =   0;

    /**
     * Serialized tags of the item, e.g. "#tag1,#tag2".
     * The default value is an empty string.
     */
    public String tags    =   "";

    /**
     * Label saying who created the file.
     */
    public String createdByLabel = MaaS360DocsApplication.getInstance().getResources().getString(
            StringResourceIds.created_by_admin);

    /**
     * Users with whom the file is shared, without surrounding brackets.
     */
    public String sharedWith = "";

    public void setViewTimestamp(long viewTimestamp) {
        this.viewTimestamp = viewTimestamp;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setSharedTime(long sharedTime) {
        this.sharedTime = sharedTime;
    }

    public void setModifiedTime(long lastModifiedTime) {
        this.modifiedTime = lastModifiedTime;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long syncTime;

    public String mimeType= "";

    public String previewUrl= "";

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Strips at most one leading '[' and one trailing ']'. For example, "[a, b]" becomes "a, b",
     * and "[]" and "[" both become "". A null argument makes the StringBuilder constructor throw
     * NullPointerException.
     */
    public void setSharedWith(String sharedWith){
        StringBuilder sb = new StringBuilder(sharedWith);
        if (!TextUtils.isEmpty(sb) && sb.charAt(0) == '[') {
            sb.deleteCharAt(0);
        }
        if (!TextUtils.isEmpty(sb) && sb.charAt(sb.length()-1) == ']') {
            sb.deleteCharAt(sb.length()-1);
        }
        this.sharedWith = sb.toString();
    }

    public long getItemId2(){
        return itemId;
    }

    public long getSize(){
        return size;
    }

    /**
     * Returns the set of paths from root dir to this file
     * excluding the root folder.
     * @return List of segments between root to this item.
     */
    public List<String> getPathSegments() {
        List<String> items = new ArrayList<String>();
        // A null path, "" or "/" counts as root and yields an empty modifiable list. Any other
        // path must be at least 2 characters long.
        if (!isRoot()) {
            // Drops the first and last characters, assuming path starts and ends with '/'. "/a/b/"
            // gives [a, b], but "/a/b" gives only [a]. "//" yields one empty segment. The list
            // from Arrays.asList is fixed-size.
            String parents = path.substring(1, path.length() - 1);
            items = Arrays.asList(parents.split("/"));
        }
        return items;
    }

    public long getModifiedTimestamp() {
        return modifiedTime;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getMimeType2() {
        return mimeType;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Creator of this file.
     */
    public String getCreatedBy() {return createdByLabel;}

    public String getDisplayName() {
        return  displayName;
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
     * Captures the text after each '#' up to the next comma. "#tag1,#tag2" gives [tag1, tag2], and
     * "#a#b" gives [a#b]. Text before the first '#' is dropped.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("#([^,]*)");

    public List<String> getTagList() {
        List<String> taglist = new ArrayList<String>();
        if(!TextUtils.isEmpty(tags)) {
            Matcher m = TAG_PATTERN.matcher(tags);
            if(m.groupCount() > 0) {
                while (m.find()) {
                    taglist.add(m.group(1));
                }
            }
        }
        return taglist;
    }

    public long getUnifiedModifiedTime() {
        return modifiedTime;
    }

    public String getSharedWith(){
        return sharedWith;
    }

    /**
     * Root means a null path, an empty path or a single character such as "/".
     */
    public boolean isRoot() {
        return (path == null || path.length() <= 1);
    }

    public boolean isNew(){
        return newItem;
    }

}
