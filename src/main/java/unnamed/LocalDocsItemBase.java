/*
 * Holds a locally stored docs item as public fields with defaults: id 0, path "/", parent "0",
 * empty strings and zero times. The getters and setters read and write those fields directly, so
 * either route sees the same values. getParentType and getTagList derive values from the stored
 * parent id and tag string. The remaining methods return fixed answers: no special type, sync
 * manager id -1 and an empty temp parent id.
 */
package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalDocsItemBase {
    /**
     * Captures the text after each '#' up to the next comma, so a following '#' without a comma
     * stays inside the same tag.
     */
    public static final Pattern tagPattern = Pattern.compile("#([^,]*)");
    public long itemId = 0l;
    public String displayName = "";
    public String description = "";
    public String path = "/";
    public long createdTime = 0l;
    public long modifiedTime = 0l;
    public long fileSize = 0l;

    public long unifiedModifiedTime=0l;
    public long revision = 0l;

    public long lastViewedTime = 0l;
    public String parentId = "0";
    public long syncTime = 0l;
    public String itemVersion = "";
    public int sortOrder = 1;
    public boolean selected = false;

    public String tags="";
    public String ownerName="";
    /**
     * Resolved from the application's string resources in the field initializer, so every
     * construction needs the application instance and its resources.
     */
    public String createdBy = MaaS360DocsApplication.getInstance().getResources().getString(StringResources.created_by_me);

    /**
     * The flag set starts with the enforce-workplace-setting flag added to zero.
     */
    public long flags = BitFlags.addFlags(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);

    /**
     * The numeric id is exposed as its decimal string, e.g. 42 becomes "42".
     */
    public String getItemId(){return Long.toString(itemId);}

    public long getFlags() {
        return flags;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUnifiedModifiedTime(long unifiedModifiedTime) {
        this.unifiedModifiedTime = unifiedModifiedTime;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getItemVersion(){
        return itemVersion;
    }

    public long getLastViewedTime(){
        return lastViewedTime;
    }

    public long getModifiedTime(){
        return modifiedTime;
    }

    // A parent id of "0" means the item sits directly under its source
    public ItemType getParentType() {
        return "0".equals(parentId) ? ItemType.SOURCE : ItemType.DIR;
    }

    public SpecialItemType getSpecialItemType(){return SpecialItemType.NONE;}

    public long getSyncManagerId(){return -1L;}

    /**
     * Builds a new list on each call. For "#work,#urgent" the matcher finds "work" and "urgent";
     * for "x, #y z" it yields only "y z". A null or empty tag string gives an empty list. The
     * pattern has one group, so the groupCount check always passes.
     */
    public List<String> getTagList() {
        List<String> tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(this.tags)) {
            Matcher matcher = tagPattern.matcher(this.tags);
            if (matcher.groupCount() > 0) {
                while (matcher.find()) {
                    tags.add(matcher.group(1));
                }
            }
        }
        return tags;
    }

    public String getTempParentId() {
        return "";
    }

    public long getUnifiedModifiedTime() {
        return unifiedModifiedTime;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }


}
