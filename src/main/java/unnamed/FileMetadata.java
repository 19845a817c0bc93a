package unnamed;

/**
 * Class in which metadata details of a file under sync can be stored
 * 
 */
@SuppressWarnings("nls")
public class FileMetadata {

    /**
     * File path
     */
    public String path = "";

    /**
     * Name of the file/folder
     */
    public String displayName = "";

    /**
     * Size of the actual file in bytes
     */
    public long size;

    /**
     * The user who owns the file.
     */
    public String owner = "";

    /**
     * MIME Type of the file
     */
    public String contentType;

    /**
     * Marks tempfileid in sync db
     */
    public String tempParentId = "";

    /**
     * The user who creates the document.
     */
    public String createdBy = "";

    /**
     * Content ID of the resource.
     */
    public String itemId;

   /**
    * The 'last accessed' time in milliseconds of the this file
    */
   public long accessedTime = 0;
    
    /**
     * The 'last modified' time in milliseconds of the this file
     */
    public long modifiedTime = 0;

    /**
     * The content changed time at server
     */
    public long serverModifiedTime = 0;

    /**
     * The 'creation' time in milliseconds of the this file
     */
    public long createdTime = 0;

    /**
     * Content ID of the parent resource
     */
    public String parentId = "";

    /**
     * Hash of the file
     */
    public String hash = "";

    /**
     * Size of file already downloaded
     */
    public long downloadedSize = -1L;

    /**
     * The secondary bitmask of the file
     */
    public int secondaryBitmask;

    /**
     *  This is source specific id.
     */
    public String serverId = "";

    /**
     * 
     * Version of the item in the store.
     */
    public long version = -1;

    
    /**
     * last sync time of that file
     */
    public long lastSyncTime = 0;

    public String getParentId() {
        return parentId;
    }

    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    public String getItemVersion() {
        return null;
    }

    public long getUnifiedModifiedTime() {
        return ((serverModifiedTime > modifiedTime) ? serverModifiedTime
                : modifiedTime);
    }

    public ItemType getParentType() {
        return "0".equals(parentId) ? ItemType.ROOT_SITE : ItemType.DIR;
    }

    public FileMetadata() {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAccessedTime(long time) {
        this.accessedTime = time;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @return the secondary bitmask of the file
     */
    public int getSecondaryBitmask() {
        return secondaryBitmask;
    }

    /**
     * @param secondaryBitmask
     *            the secondary bitmask to set
     */
    public void setSecondaryBitmask(int secondaryBitmask) {
        this.secondaryBitmask = secondaryBitmask;
    }

    /**
     * Sets parent content id
     **/
    public void setParentId(String remoteParentId) {
        parentId = remoteParentId;
    }

    /**
     * @param serverModifiedTime
     *            the content changed time at server
     */
    public void setServerModifiedTime(long serverModifiedTime) {
        this.serverModifiedTime = serverModifiedTime;
    }
    
    public long getSize() {
        return size;
    }
    
            /**
         * @return last sync time of that file
         */
        public long getLastSyncTime() {
            return lastSyncTime;
        }

        /**
         * @param lastSyncTime
         *            the last sync time of that file
         */
        public void setLastSyncTime(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }
    
    public long getModifiedTime() {
        return modifiedTime;
    }
    public long getServerModifiedTime() {
        return serverModifiedTime;
    }  
    public long getCreatedTime() {
        return createdTime;
     } 
        /**
         * @param string
         *            the marked tempfileid to set
         */
        public void setTempParentId(String string) {
            tempParentId = string;
        }

        public String getTempParentId() {
            return tempParentId;
        }

        /**
         * @param size
         *            the size of file already downloaded
         */
        public void setDownloadedSize(long size) {
            downloadedSize = size;
        }

        public void setHash(String string) {
            hash = string;
        }

        /**
         * @param string
         *            the mime type of the file
         */
        public void setContentType(String string) {
            contentType = string;
        }

    public String getContentType() {
        return contentType;
    }
    public String getCreatedBy() {
        return createdBy;
    }
    public String getDisplayName() {
        return displayName;
    }
    public String getItemId() {
        return itemId;
    }
    public long getVersion() {
        return version;
    }
}
