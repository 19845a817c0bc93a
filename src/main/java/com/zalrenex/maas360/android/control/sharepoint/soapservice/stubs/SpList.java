/*
 * Holds one list record as 63 text properties and fills them from a KeyValueNode. pojofy looks up
 * each public key constant with getValueForKey and stores the result in the matching field. Values
 * are kept exactly as returned, with no parsing or checking, so counts, sizes, switch-like values
 * and dates all stay strings for callers to read. Getters and setters each read or replace one
 * field. equals and hashCode both work over all 63 fields, and toString prints them all. Instances
 * are mutable and unsynchronized, so a setter or a later pojofy call changes both the equality and
 * the hash of an object.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs;

/**
 * No constructor is declared, so new SpList() starts with all 63 fields null. Because the fields
 * are private, values arrive only through pojofy, which assigns every field in one pass, or
 * through the setters, which change one field each.
 */
public class SpList implements Pojofiable{
    
    /**
     * Each constant is the exact key text that pojofy passes to getValueForKey. The constant name
     * is that key rewritten in upper snake case. The string value must match the incoming key
     * character for character, case included, or pojofy reads a different entry from the node.
     * Renaming a constant is safe, but changing its string value changes which data loads into the
     * field.
     */
    public static final String DOC_TEMPLATE_URL = "DocTemplateUrl";
    public static final String DEFAULT_VIEW_URL = "DefaultViewUrl";
    public static final String MOBILE_DEFAULT_VIEW_URL = "MobileDefaultViewUrl";
    /**
     * This key is all capitals, unlike the mixed-case keys around it. Aligning it with the field
     * name id, as "Id", would make pojofy read a different key.
     */
    public static final String ID = "ID";
    public static final String TITLE = "Title";
    public static final String DESCRIPTION = "Description";
    public static final String IMAGE_URL = "ImageUrl";
    public static final String NAME = "Name";
    public static final String BASE_TYPE = "BaseType";
    public static final String FEATURE_ID = "FeatureId";
    public static final String SERVER_TEMPLATE = "ServerTemplate";
    /**
     * Values under this key, MODIFIED and LAST_DELETED are stored as plain strings. No date
     * parsing or formatting happens anywhere in this class, so any conversion is left to the
     * caller.
     */
    public static final String CREATED = "Created";
    public static final String MODIFIED = "Modified";
    public static final String LAST_DELETED = "LastDeleted";
    public static final String VERSION = "Version";
    public static final String DIRECTION = "Direction";
    /**
     * This key and the two image keys after it load their values as text, even though the names
     * suggest numbers. Any arithmetic needs a parse by the caller, who must also handle null or
     * non-numeric text.
     */
    public static final String THUMBNAIL_SIZE = "ThumbnailSize";
    public static final String WEB_IMAGE_WIDTH = "WebImageWidth";
    public static final String WEB_IMAGE_HEIGHT = "WebImageHeight";
    public static final String FLAGS = "Flags";
    public static final String ITEM_COUNT = "ItemCount";
    public static final String ANONYMOUS_PERM_MASK = "AnonymousPermMask";
    public static final String ROOT_FOLDER = "RootFolder";
    public static final String READ_SECURITY = "ReadSecurity";
    public static final String WRITE_SECURITY = "WriteSecurity";
    public static final String AUTHOR = "Author";
    public static final String EVENT_SINK_ASSEMBLY = "EventSinkAssembly";
    public static final String EVENT_SINK_CLASS = "EventSinkClass";
    public static final String EVENT_SINK_DATA = "EventSinkData";
    public static final String EMAIL_ALIAS = "EmailAlias";
    public static final String WEB_FULL_URL = "WebFullUrl";
    public static final String WEB_ID = "WebId";
    public static final String SEND_TO_LOCATION = "SendToLocation";
    public static final String SCOPE_ID = "ScopeId";
    public static final String MAJOR_VERSION_LIMIT = "MajorVersionLimit";
    public static final String MAJOR_WITH_MINOR_VERSIONS_LIMIT = "MajorWithMinorVersionsLimit";
    public static final String WORK_FLOW_ID = "WorkFlowId";
    public static final String HAS_UNIQUE_SCOPES = "HasUniqueScopes";
    /**
     * This key and THROTTLE_LIST_OPERATIONS further down are read into two separate fields. The
     * class never derives one value from the other and never checks that the two agree.
     */
    public static final String NO_THROTTLE_LIST_OPERATIONS = "NoThrottleListOperations";
    public static final String HAS_RELATED_LISTS = "HasRelatedLists";
    public static final String ALLOW_DELETION = "AllowDeletion";
    public static final String ALLOW_MULTI_RESPONSES = "AllowMultiResponses";
    public static final String ENABLE_ATTACHMENTS = "EnableAttachments";
    public static final String ENABLE_MODERATION = "EnableModeration";
    public static final String ENABLE_VERSIONING = "EnableVersioning";
    public static final String HAS_EXTERNAL_DATA_SOURCE = "HasExternalDataSource";
    public static final String HIDDEN = "Hidden";
    public static final String MULTIPLE_DATA_LIST = "MultipleDataList";
    public static final String ORDERED = "Ordered";
    public static final String SHOW_USER = "ShowUser";
    public static final String ENABLE_PEOPLE_SELECTOR = "EnablePeopleSelector";
    public static final String ENABLE_RESOURCE_SELECTOR = "EnableResourceSelector";
    public static final String ENABLE_MINOR_VERSION = "EnableMinorVersion";
    public static final String REQUIRE_CHECKOUT = "RequireCheckout";
    public static final String THROTTLE_LIST_OPERATIONS = "ThrottleListOperations";
    public static final String EXCLUDE_FROM_OFFLINE_CLIENT = "ExcludeFromOfflineClient";
    public static final String ENABLE_FOLDER_CREATION = "EnableFolderCreation";
    public static final String IRM_ENABLED = "IrmEnabled";
    public static final String IS_APPLICATION_LIST = "IsApplicationList";
    public static final String PRESERVE_EMPTY_VALUES = "PreserveEmptyValues";
    public static final String STRICT_TYPE_COERCION = "StrictTypeCoercion";
    public static final String ENFORCE_DATA_VALIDATION = "EnforceDataValidation";
    public static final String MAX_ITEMS_PER_THROTTLED_OPERATION = "MaxItemsPerThrottledOperation";
    
    /**
     * Fields are declared alphabetically, while the constants and pojofy follow a different order;
     * the two orders are independent. Adding a property means adding a constant, a field, a pojofy
     * assignment, an equals branch, a hashCode term, a toString part and two accessors. Each of
     * these places names its fields one by one, so none of them picks up a new field on its own.
     */
    private String allowDeletion;
    private String allowMultiResponses;
    private String anonymousPermMask;
    private String author;
    private String baseType;
    /**
     * Stored as received text. equals compares it character by character, so two renderings of the
     * same moment written in different formats make two objects unequal.
     */
    private String created;
    private String defaultViewUrl;
    private String description;
    private String direction;
    private String docTemplateUrl;
    private String emailAlias;
    /**
     * Though named like a switch, this field, like the others named enable, has, allow or is, is a
     * String rather than a boolean. equals compares it case-sensitively, so "True" and "true" make
     * two objects unequal. A null value differs from any text, including the empty string.
     */
    private String enableAttachments;
    private String enableFolderCreation;
    private String enableMinorVersion;
    private String enableModeration;
    private String enablePeopleSelector;
    private String enableResourceSelector;
    private String enableVersioning;
    private String enforceDataValidation;
    private String eventSinkAssembly;
    private String eventSinkClass;
    private String eventSinkData;
    private String excludeFromOfflineClient;
    private String featureId;
    /**
     * Kept as the text the node supplied. No bit tests or numeric conversion happen in this class,
     * so a caller needing individual bits must parse the value first.
     */
    private String flags;
    private String hasExternalDataSource;
    private String hasRelatedLists;
    private String hasUniqueScopes;
    private String hidden;
    /**
     * Read from the all-capitals ID key. It counts in equality like any other field, so two
     * objects with the same id but different titles are not equal. Equality is decided by full
     * content, not by id alone.
     */
    private String id;
    private String imageUrl;
    private String irmEnabled;
    private String isApplicationList;
    /**
     * The item count is held as text, not as an int. A caller that needs a number must parse it
     * and handle null or non-numeric content; for example, Integer.parseInt(getItemCount()) throws
     * when the field is null.
     */
    private String itemCount;
    private String lastDeleted;
    private String majorVersionLimit;
    private String majorWithMinorVersionsLimit;
    private String maxItemsPerThrottledOperation;
    /**
     * Loaded from its own key, separate from defaultViewUrl. Nothing here falls back to one of
     * these values when the other is null.
     */
    private String mobileDefaultViewUrl;
    private String modified;
    private String multipleDataList;
    private String name;
    private String noThrottleListOperations;
    private String ordered;
    private String preserveEmptyValues;
    private String readSecurity;
    private String requireCheckout;
    private String rootFolder;
    private String scopeId;
    private String sendToLocation;
    private String serverTemplate;
    private String showUser;
    private String strictTypeCoercion;
    private String throttleListOperations;
    private String thumbnailSize;
    private String title;
    private String version;
    private String webFullUrl;
    private String webId;
    private String webImageHeight;
    private String webImageWidth;
    private String workFlowId;
    /**
     * Last field in alphabetical order, and both equals and hashCode end with it. A field placed
     * after it needs matching final steps added to both methods, keeping the two in step.
     */
    private String writeSecurity;
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Same-reference shortcut. It skips all 63 comparisons and makes x.equals(x) true even
        // when every field is null.
        if (this == obj)
            return true;
        // Null must give false under the equals contract. This check also keeps the getClass call
        // below from dereferencing a null argument.
        if (obj == null)
            return false;
        // Uses an exact class match rather than instanceof, so an instance of any subclass is
        // never equal to a plain SpList, even with identical field values. This keeps equals
        // symmetric between the two types.
        if (getClass() != obj.getClass())
            return false;
        // The cast cannot fail here, because the line above confirmed that obj has exactly this
        // class.
        SpList other = (SpList)obj;
        // Every field uses the same null-safe test. Both null counts as a match, and this null
        // with the other non-null is a mismatch. Otherwise String.equals decides, case-sensitively
        // and with no trimming. For example, "abc" against a null counterpart fails in the
        // else-if, because "abc".equals(null) is false.
        if (allowDeletion == null) {
            if (other.allowDeletion != null)
                return false;
        } else if (!allowDeletion.equals(other.allowDeletion))
            return false;
        if (allowMultiResponses == null) {
            if (other.allowMultiResponses != null)
                return false;
        } else if (!allowMultiResponses.equals(other.allowMultiResponses))
            return false;
        if (anonymousPermMask == null) {
            if (other.anonymousPermMask != null)
                return false;
        } else if (!anonymousPermMask.equals(other.anonymousPermMask))
            return false;
        if (author == null) {
            if (other.author != null)
                return false;
        } else if (!author.equals(other.author))
            return false;
        if (baseType == null) {
            if (other.baseType != null)
                return false;
        } else if (!baseType.equals(other.baseType))
            return false;
        if (created == null) {
            if (other.created != null)
                return false;
        } else if (!created.equals(other.created))
            return false;
        if (defaultViewUrl == null) {
            if (other.defaultViewUrl != null)
                return false;
        } else if (!defaultViewUrl.equals(other.defaultViewUrl))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (direction == null) {
            if (other.direction != null)
                return false;
        } else if (!direction.equals(other.direction))
            return false;
        if (docTemplateUrl == null) {
            if (other.docTemplateUrl != null)
                return false;
        } else if (!docTemplateUrl.equals(other.docTemplateUrl))
            return false;
        if (emailAlias == null) {
            if (other.emailAlias != null)
                return false;
        } else if (!emailAlias.equals(other.emailAlias))
            return false;
        if (enableAttachments == null) {
            if (other.enableAttachments != null)
                return false;
        } else if (!enableAttachments.equals(other.enableAttachments))
            return false;
        if (enableFolderCreation == null) {
            if (other.enableFolderCreation != null)
                return false;
        } else if (!enableFolderCreation.equals(other.enableFolderCreation))
            return false;
        if (enableMinorVersion == null) {
            if (other.enableMinorVersion != null)
                return false;
        } else if (!enableMinorVersion.equals(other.enableMinorVersion))
            return false;
        if (enableModeration == null) {
            if (other.enableModeration != null)
                return false;
        } else if (!enableModeration.equals(other.enableModeration))
            return false;
        if (enablePeopleSelector == null) {
            if (other.enablePeopleSelector != null)
                return false;
        } else if (!enablePeopleSelector.equals(other.enablePeopleSelector))
            return false;
        if (enableResourceSelector == null) {
            if (other.enableResourceSelector != null)
                return false;
        } else if (!enableResourceSelector.equals(other.enableResourceSelector))
            return false;
        if (enableVersioning == null) {
            if (other.enableVersioning != null)
                return false;
        } else if (!enableVersioning.equals(other.enableVersioning))
            return false;
        if (enforceDataValidation == null) {
            if (other.enforceDataValidation != null)
                return false;
        } else if (!enforceDataValidation.equals(other.enforceDataValidation))
            return false;
        if (eventSinkAssembly == null) {
            if (other.eventSinkAssembly != null)
                return false;
        } else if (!eventSinkAssembly.equals(other.eventSinkAssembly))
            return false;
        if (eventSinkClass == null) {
            if (other.eventSinkClass != null)
                return false;
        } else if (!eventSinkClass.equals(other.eventSinkClass))
            return false;
        if (eventSinkData == null) {
            if (other.eventSinkData != null)
                return false;
        } else if (!eventSinkData.equals(other.eventSinkData))
            return false;
        if (excludeFromOfflineClient == null) {
            if (other.excludeFromOfflineClient != null)
                return false;
        } else if (!excludeFromOfflineClient.equals(other.excludeFromOfflineClient))
            return false;
        if (featureId == null) {
            if (other.featureId != null)
                return false;
        } else if (!featureId.equals(other.featureId))
            return false;
        if (flags == null) {
            if (other.flags != null)
                return false;
        } else if (!flags.equals(other.flags))
            return false;
        if (hasExternalDataSource == null) {
            if (other.hasExternalDataSource != null)
                return false;
        } else if (!hasExternalDataSource.equals(other.hasExternalDataSource))
            return false;
        if (hasRelatedLists == null) {
            if (other.hasRelatedLists != null)
                return false;
        } else if (!hasRelatedLists.equals(other.hasRelatedLists))
            return false;
        if (hasUniqueScopes == null) {
            if (other.hasUniqueScopes != null)
                return false;
        } else if (!hasUniqueScopes.equals(other.hasUniqueScopes))
            return false;
        if (hidden == null) {
            if (other.hidden != null)
                return false;
        } else if (!hidden.equals(other.hidden))
            return false;
        // The id takes part in equality on equal terms with the other 62 fields. Two records with
        // the same id but a changed item count or modified value compare unequal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (imageUrl == null) {
            if (other.imageUrl != null)
                return false;
        } else if (!imageUrl.equals(other.imageUrl))
            return false;
        if (irmEnabled == null) {
            if (other.irmEnabled != null)
                return false;
        } else if (!irmEnabled.equals(other.irmEnabled))
            return false;
        if (isApplicationList == null) {
            if (other.isApplicationList != null)
                return false;
        } else if (!isApplicationList.equals(other.isApplicationList))
            return false;
        // Text comparison only: "5" and "05" differ, as do "5" and "5 ", even though they might
        // parse to the same number.
        if (itemCount == null) {
            if (other.itemCount != null)
                return false;
        } else if (!itemCount.equals(other.itemCount))
            return false;
        if (lastDeleted == null) {
            if (other.lastDeleted != null)
                return false;
        } else if (!lastDeleted.equals(other.lastDeleted))
            return false;
        if (majorVersionLimit == null) {
            if (other.majorVersionLimit != null)
                return false;
        } else if (!majorVersionLimit.equals(other.majorVersionLimit))
            return false;
        if (majorWithMinorVersionsLimit == null) {
            if (other.majorWithMinorVersionsLimit != null)
                return false;
        } else if (!majorWithMinorVersionsLimit.equals(other.majorWithMinorVersionsLimit))
            return false;
        if (maxItemsPerThrottledOperation == null) {
            if (other.maxItemsPerThrottledOperation != null)
                return false;
        } else if (!maxItemsPerThrottledOperation.equals(other.maxItemsPerThrottledOperation))
            return false;
        if (mobileDefaultViewUrl == null) {
            if (other.mobileDefaultViewUrl != null)
                return false;
        } else if (!mobileDefaultViewUrl.equals(other.mobileDefaultViewUrl))
            return false;
        if (modified == null) {
            if (other.modified != null)
                return false;
        } else if (!modified.equals(other.modified))
            return false;
        if (multipleDataList == null) {
            if (other.multipleDataList != null)
                return false;
        } else if (!multipleDataList.equals(other.multipleDataList))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (noThrottleListOperations == null) {
            if (other.noThrottleListOperations != null)
                return false;
        } else if (!noThrottleListOperations.equals(other.noThrottleListOperations))
            return false;
        if (ordered == null) {
            if (other.ordered != null)
                return false;
        } else if (!ordered.equals(other.ordered))
            return false;
        if (preserveEmptyValues == null) {
            if (other.preserveEmptyValues != null)
                return false;
        } else if (!preserveEmptyValues.equals(other.preserveEmptyValues))
            return false;
        if (readSecurity == null) {
            if (other.readSecurity != null)
                return false;
        } else if (!readSecurity.equals(other.readSecurity))
            return false;
        if (requireCheckout == null) {
            if (other.requireCheckout != null)
                return false;
        } else if (!requireCheckout.equals(other.requireCheckout))
            return false;
        if (rootFolder == null) {
            if (other.rootFolder != null)
                return false;
        } else if (!rootFolder.equals(other.rootFolder))
            return false;
        if (scopeId == null) {
            if (other.scopeId != null)
                return false;
        } else if (!scopeId.equals(other.scopeId))
            return false;
        if (sendToLocation == null) {
            if (other.sendToLocation != null)
                return false;
        } else if (!sendToLocation.equals(other.sendToLocation))
            return false;
        if (serverTemplate == null) {
            if (other.serverTemplate != null)
                return false;
        } else if (!serverTemplate.equals(other.serverTemplate))
            return false;
        if (showUser == null) {
            if (other.showUser != null)
                return false;
        } else if (!showUser.equals(other.showUser))
            return false;
        if (strictTypeCoercion == null) {
            if (other.strictTypeCoercion != null)
                return false;
        } else if (!strictTypeCoercion.equals(other.strictTypeCoercion))
            return false;
        if (throttleListOperations == null) {
            if (other.throttleListOperations != null)
                return false;
        } else if (!throttleListOperations.equals(other.throttleListOperations))
            return false;
        if (thumbnailSize == null) {
            if (other.thumbnailSize != null)
                return false;
        } else if (!thumbnailSize.equals(other.thumbnailSize))
            return false;
        // Case-sensitive with no normalisation, so "Docs" against "docs" returns false here.
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (version == null) {
            if (other.version != null)
                return false;
        } else if (!version.equals(other.version))
            return false;
        if (webFullUrl == null) {
            if (other.webFullUrl != null)
                return false;
        } else if (!webFullUrl.equals(other.webFullUrl))
            return false;
        if (webId == null) {
            if (other.webId != null)
                return false;
        } else if (!webId.equals(other.webId))
            return false;
        if (webImageHeight == null) {
            if (other.webImageHeight != null)
                return false;
        } else if (!webImageHeight.equals(other.webImageHeight))
            return false;
        if (webImageWidth == null) {
            if (other.webImageWidth != null)
                return false;
        } else if (!webImageWidth.equals(other.webImageWidth))
            return false;
        if (workFlowId == null) {
            if (other.workFlowId != null)
                return false;
        } else if (!workFlowId.equals(other.workFlowId))
            return false;
        // Last comparison. Because the method returns at the first mismatch, the order of these
        // checks affects only how soon a difference is found, never the result.
        if (writeSecurity == null) {
            if (other.writeSecurity != null)
                return false;
        } else if (!writeSecurity.equals(other.writeSecurity))
            return false;
        // Reached only after all 63 fields matched, each either both null or equal as strings.
        return true;
    }
    /**
     * @return the allowDeletion
     */
    public String getAllowDeletion() {
        // Returns the stored reference. It is null if nothing assigned the field, or if the last
        // value given by pojofy or setAllowDeletion was null.
        return allowDeletion;
    }
    /**
     * @return the allowMultiResponses
     */
    public String getAllowMultiResponses() {
        return allowMultiResponses;
    }
    /**
     * @return the anonymousPermMask
     */
    public String getAnonymousPermMask() {
        return anonymousPermMask;
    }
    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }
    /**
     * @return the baseType
     */
    public String getBaseType() {
        return baseType;
    }
    /**
     * @return the created
     */
    public String getCreated() {
        return created;
    }
    /**
     * @return the defaultViewUrl
     */
    public String getDefaultViewUrl() {
        // Returns whatever the later of pojofy or setDefaultViewUrl stored. No URL checks or path
        // joining happen here.
        return defaultViewUrl;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @return the direction
     */
    public String getDirection() {
        return direction;
    }
    /**
     * @return the docTemplateUrl
     */
    public String getDocTemplateUrl() {
        return docTemplateUrl;
    }
    /**
     * @return the emailAlias
     */
    public String getEmailAlias() {
        return emailAlias;
    }
    /**
     * @return the enableAttachments
     */
    public String getEnableAttachments() {
        return enableAttachments;
    }
    /**
     * @return the enableFolderCreation
     */
    public String getEnableFolderCreation() {
        return enableFolderCreation;
    }
    /**
     * @return the enableMinorVersion
     */
    public String getEnableMinorVersion() {
        return enableMinorVersion;
    }
    /**
     * @return the enableModeration
     */
    public String getEnableModeration() {
        return enableModeration;
    }
    /**
     * @return the enablePeopleSelector
     */
    public String getEnablePeopleSelector() {
        return enablePeopleSelector;
    }
    /**
     * @return the enableResourceSelector
     */
    public String getEnableResourceSelector() {
        return enableResourceSelector;
    }
    /**
     * @return the enableVersioning
     */
    public String getEnableVersioning() {
        return enableVersioning;
    }
    /**
     * @return the enforceDataValidation
     */
    public String getEnforceDataValidation() {
        return enforceDataValidation;
    }
    /**
     * @return the eventSinkAssembly
     */
    public String getEventSinkAssembly() {
        return eventSinkAssembly;
    }
    /**
     * @return the eventSinkClass
     */
    public String getEventSinkClass() {
        return eventSinkClass;
    }
    /**
     * @return the eventSinkData
     */
    public String getEventSinkData() {
        return eventSinkData;
    }
    /**
     * @return the excludeFromOfflineClient
     */
    public String getExcludeFromOfflineClient() {
        return excludeFromOfflineClient;
    }
    /**
     * @return the featureId
     */
    public String getFeatureId() {
        return featureId;
    }
    /**
     * @return the flags
     */
    public String getFlags() {
        // Returns the raw text. Turning it into a number or a bit set is up to the caller.
        return flags;
    }
    /**
     * @return the hasExternalDataSource
     */
    public String getHasExternalDataSource() {
        return hasExternalDataSource;
    }
    /**
     * @return the hasRelatedLists
     */
    public String getHasRelatedLists() {
        return hasRelatedLists;
    }
    /**
     * @return the hasUniqueScopes
     */
    public String getHasUniqueScopes() {
        return hasUniqueScopes;
    }
    /**
     * @return the hidden
     */
    public String getHidden() {
        return hidden;
    }
    /**
     * @return the id
     */
    public String getId() {
        // Returns the value pojofy read under the all-capitals ID key, or the last setId argument,
        // whichever came later.
        return id;
    }
    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * @return the irmEnabled
     */
    public String getIrmEnabled() {
        return irmEnabled;
    }
    /**
     * @return the isApplicationList
     */
    public String getIsApplicationList() {
        return isApplicationList;
    }
    /**
     * @return the itemCount
     */
    public String getItemCount() {
        // Returns text such as "12", not an int, or null when unset. Parse it before doing any
        // arithmetic.
        return itemCount;
    }
    /**
     * @return the lastDeleted
     */
    public String getLastDeleted() {
        return lastDeleted;
    }
    /**
     * @return the majorVersionLimit
     */
    public String getMajorVersionLimit() {
        return majorVersionLimit;
    }
    /**
     * @return the majorWithMinorVersionsLimit
     */
    public String getMajorWithMinorVersionsLimit() {
        return majorWithMinorVersionsLimit;
    }
    /**
     * @return the maxItemsPerThrottledOperation
     */
    public String getMaxItemsPerThrottledOperation() {
        return maxItemsPerThrottledOperation;
    }
    /**
     * @return the mobileDefaultViewUrl
     */
    public String getMobileDefaultViewUrl() {
        // Returns only the mobile value. When it is null this getter does not fall back to
        // getDefaultViewUrl.
        return mobileDefaultViewUrl;
    }
    /**
     * @return the modified
     */
    public String getModified() {
        return modified;
    }
    /**
     * @return the multipleDataList
     */
    public String getMultipleDataList() {
        return multipleDataList;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @return the noThrottleListOperations
     */
    public String getNoThrottleListOperations() {
        return noThrottleListOperations;
    }
    /**
     * @return the ordered
     */
    public String getOrdered() {
        return ordered;
    }
    /**
     * @return the preserveEmptyValues
     */
    public String getPreserveEmptyValues() {
        return preserveEmptyValues;
    }
    /**
     * @return the readSecurity
     */
    public String getReadSecurity() {
        return readSecurity;
    }
    /**
     * @return the requireCheckout
     */
    public String getRequireCheckout() {
        return requireCheckout;
    }
    /**
     * @return the rootFolder
     */
    public String getRootFolder() {
        return rootFolder;
    }
    /**
     * @return the scopeId
     */
    public String getScopeId() {
        return scopeId;
    }
    /**
     * @return the sendToLocation
     */
    public String getSendToLocation() {
        return sendToLocation;
    }
    /**
     * @return the serverTemplate
     */
    public String getServerTemplate() {
        return serverTemplate;
    }
    /**
     * @return the showUser
     */
    public String getShowUser() {
        return showUser;
    }
    /**
     * @return the strictTypeCoercion
     */
    public String getStrictTypeCoercion() {
        return strictTypeCoercion;
    }
    /**
     * @return the throttleListOperations
     */
    public String getThrottleListOperations() {
        return throttleListOperations;
    }
    /**
     * @return the thumbnailSize
     */
    public String getThumbnailSize() {
        return thumbnailSize;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        // Returns the stored text unchanged, with no trimming or case folding, matching how equals
        // compares it.
        return title;
    }
    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }
    /**
     * @return the webFullUrl
     */
    public String getWebFullUrl() {
        return webFullUrl;
    }
    /**
     * @return the webId
     */
    public String getWebId() {
        return webId;
    }
    /**
     * @return the webImageHeight
     */
    public String getWebImageHeight() {
        return webImageHeight;
    }
    /**
     * @return the webImageWidth
     */
    public String getWebImageWidth() {
        return webImageWidth;
    }
    /**
     * @return the workFlowId
     */
    public String getWorkFlowId() {
        return workFlowId;
    }
    /**
     * @return the writeSecurity
     */
    public String getWriteSecurity() {
        // Plain field read with no locking. A value set from another thread is not guaranteed to
        // be visible here without outside coordination.
        return writeSecurity;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes exactly the 63 fields that equals compares, and a null field contributes 0 just
        // as equals treats two nulls as a match. So objects that equals accepts give the same
        // hash, as HashMap and HashSet require.
        final int prime = 31;
        // Starting at 1 instead of 0 means even an all-null object hashes to 31 raised to the 63rd
        // power, wrapped to 32 bits. That value is odd and therefore not zero.
        int result = 1;
        // Each line multiplies the running value by 31 and adds one field's hash. With
        // allowDeletion "a" (String hash 97), result becomes 31*1+97 = 128.
        result = prime * result + ((allowDeletion == null) ? 0 : allowDeletion.hashCode());
        // Continuing the example with allowMultiResponses null: result becomes 31*128+0 = 3968.
        // Because earlier values keep being multiplied, the same text in a different field yields
        // a different total.
        result = prime * result + ((allowMultiResponses == null) ? 0 : allowMultiResponses.hashCode());
        result = prime * result + ((anonymousPermMask == null) ? 0 : anonymousPermMask.hashCode());
        result = prime * result + ((author == null) ? 0 : author.hashCode());
        result = prime * result + ((baseType == null) ? 0 : baseType.hashCode());
        result = prime * result + ((created == null) ? 0 : created.hashCode());
        result = prime * result + ((defaultViewUrl == null) ? 0 : defaultViewUrl.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result + ((docTemplateUrl == null) ? 0 : docTemplateUrl.hashCode());
        result = prime * result + ((emailAlias == null) ? 0 : emailAlias.hashCode());
        result = prime * result + ((enableAttachments == null) ? 0 : enableAttachments.hashCode());
        result = prime * result + ((enableFolderCreation == null) ? 0 : enableFolderCreation.hashCode());
        result = prime * result + ((enableMinorVersion == null) ? 0 : enableMinorVersion.hashCode());
        result = prime * result + ((enableModeration == null) ? 0 : enableModeration.hashCode());
        result = prime * result + ((enablePeopleSelector == null) ? 0 : enablePeopleSelector.hashCode());
        result = prime * result + ((enableResourceSelector == null) ? 0 : enableResourceSelector.hashCode());
        result = prime * result + ((enableVersioning == null) ? 0 : enableVersioning.hashCode());
        result = prime * result + ((enforceDataValidation == null) ? 0 : enforceDataValidation.hashCode());
        result = prime * result + ((eventSinkAssembly == null) ? 0 : eventSinkAssembly.hashCode());
        result = prime * result + ((eventSinkClass == null) ? 0 : eventSinkClass.hashCode());
        result = prime * result + ((eventSinkData == null) ? 0 : eventSinkData.hashCode());
        result = prime * result + ((excludeFromOfflineClient == null) ? 0 : excludeFromOfflineClient.hashCode());
        result = prime * result + ((featureId == null) ? 0 : featureId.hashCode());
        result = prime * result + ((flags == null) ? 0 : flags.hashCode());
        result = prime * result + ((hasExternalDataSource == null) ? 0 : hasExternalDataSource.hashCode());
        result = prime * result + ((hasRelatedLists == null) ? 0 : hasRelatedLists.hashCode());
        result = prime * result + ((hasUniqueScopes == null) ? 0 : hasUniqueScopes.hashCode());
        result = prime * result + ((hidden == null) ? 0 : hidden.hashCode());
        // Field order matters to the result. Moving id before hidden would give different hash
        // values, which is harmless as long as equals and hashCode cover the same fields.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((irmEnabled == null) ? 0 : irmEnabled.hashCode());
        result = prime * result + ((isApplicationList == null) ? 0 : isApplicationList.hashCode());
        result = prime * result + ((itemCount == null) ? 0 : itemCount.hashCode());
        result = prime * result + ((lastDeleted == null) ? 0 : lastDeleted.hashCode());
        result = prime * result + ((majorVersionLimit == null) ? 0 : majorVersionLimit.hashCode());
        // Same formula, only wrapped across lines for length.
        result =
                prime * result
                        + ((majorWithMinorVersionsLimit == null) ? 0 : majorWithMinorVersionsLimit.hashCode());
        result =
                prime * result
                        + ((maxItemsPerThrottledOperation == null) ? 0 : maxItemsPerThrottledOperation.hashCode());
        result = prime * result + ((mobileDefaultViewUrl == null) ? 0 : mobileDefaultViewUrl.hashCode());
        result = prime * result + ((modified == null) ? 0 : modified.hashCode());
        result = prime * result + ((multipleDataList == null) ? 0 : multipleDataList.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((noThrottleListOperations == null) ? 0 : noThrottleListOperations.hashCode());
        result = prime * result + ((ordered == null) ? 0 : ordered.hashCode());
        result = prime * result + ((preserveEmptyValues == null) ? 0 : preserveEmptyValues.hashCode());
        result = prime * result + ((readSecurity == null) ? 0 : readSecurity.hashCode());
        result = prime * result + ((requireCheckout == null) ? 0 : requireCheckout.hashCode());
        result = prime * result + ((rootFolder == null) ? 0 : rootFolder.hashCode());
        result = prime * result + ((scopeId == null) ? 0 : scopeId.hashCode());
        result = prime * result + ((sendToLocation == null) ? 0 : sendToLocation.hashCode());
        result = prime * result + ((serverTemplate == null) ? 0 : serverTemplate.hashCode());
        result = prime * result + ((showUser == null) ? 0 : showUser.hashCode());
        result = prime * result + ((strictTypeCoercion == null) ? 0 : strictTypeCoercion.hashCode());
        result = prime * result + ((throttleListOperations == null) ? 0 : throttleListOperations.hashCode());
        result = prime * result + ((thumbnailSize == null) ? 0 : thumbnailSize.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        result = prime * result + ((webFullUrl == null) ? 0 : webFullUrl.hashCode());
        result = prime * result + ((webId == null) ? 0 : webId.hashCode());
        result = prime * result + ((webImageHeight == null) ? 0 : webImageHeight.hashCode());
        result = prime * result + ((webImageWidth == null) ? 0 : webImageWidth.hashCode());
        result = prime * result + ((workFlowId == null) ? 0 : workFlowId.hashCode());
        // Last term, on writeSecurity, matching the final equals check.
        result = prime * result + ((writeSecurity == null) ? 0 : writeSecurity.hashCode());
        // The repeated multiplications overflow and wrap in int arithmetic, which Java defines, so
        // results can be negative without any error. Changing any field afterwards changes this
        // value, so an instance must not be modified while it is a HashMap key or a HashSet
        // element.
        return result;
    }

    /* (non-Javadoc)
     * @see com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.Pojofiable#pojofy(com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.KeyValueNode)
     */
    @Override
    public void pojofy(KeyValueNode keyValueNode) {
        // Overwrites all 63 fields in one pass, including any already set through setters, so
        // values set before this call are lost. Setters called afterwards replace the loaded
        // values. Whatever getValueForKey returns for a key, null included, is stored unchanged.
        // keyValueNode must not be null, because this first call would throw NullPointerException.
        docTemplateUrl = keyValueNode.getValueForKey(DOC_TEMPLATE_URL);
        // Each assignment reads one key and writes one field, and no field's value feeds another.
        // If getValueForKey throws partway through, the fields before that point already hold new
        // values while the later ones keep their old ones.
        defaultViewUrl = keyValueNode.getValueForKey(DEFAULT_VIEW_URL);
        mobileDefaultViewUrl = keyValueNode.getValueForKey(MOBILE_DEFAULT_VIEW_URL);
        // The key here is the all-capitals ID constant, so the node must supply exactly that
        // spelling for id to be filled.
        id = keyValueNode.getValueForKey(ID);
        title = keyValueNode.getValueForKey(TITLE);
        description = keyValueNode.getValueForKey(DESCRIPTION);
        imageUrl = keyValueNode.getValueForKey(IMAGE_URL);
        name = keyValueNode.getValueForKey(NAME);
        baseType = keyValueNode.getValueForKey(BASE_TYPE);
        featureId = keyValueNode.getValueForKey(FEATURE_ID);
        serverTemplate = keyValueNode.getValueForKey(SERVER_TEMPLATE);
        created = keyValueNode.getValueForKey(CREATED);
        modified = keyValueNode.getValueForKey(MODIFIED);
        lastDeleted = keyValueNode.getValueForKey(LAST_DELETED);
        version = keyValueNode.getValueForKey(VERSION);
        direction = keyValueNode.getValueForKey(DIRECTION);
        thumbnailSize = keyValueNode.getValueForKey(THUMBNAIL_SIZE);
        webImageWidth = keyValueNode.getValueForKey(WEB_IMAGE_WIDTH);
        webImageHeight = keyValueNode.getValueForKey(WEB_IMAGE_HEIGHT);
        flags = keyValueNode.getValueForKey(FLAGS);
        // Stored as text. Nothing converts it to a number during loading.
        itemCount = keyValueNode.getValueForKey(ITEM_COUNT);
        anonymousPermMask = keyValueNode.getValueForKey(ANONYMOUS_PERM_MASK);
        rootFolder = keyValueNode.getValueForKey(ROOT_FOLDER);
        readSecurity = keyValueNode.getValueForKey(READ_SECURITY);
        writeSecurity = keyValueNode.getValueForKey(WRITE_SECURITY);
        author = keyValueNode.getValueForKey(AUTHOR);
        eventSinkAssembly = keyValueNode.getValueForKey(EVENT_SINK_ASSEMBLY);
        eventSinkClass = keyValueNode.getValueForKey(EVENT_SINK_CLASS);
        eventSinkData = keyValueNode.getValueForKey(EVENT_SINK_DATA);
        emailAlias = keyValueNode.getValueForKey(EMAIL_ALIAS);
        webFullUrl = keyValueNode.getValueForKey(WEB_FULL_URL);
        webId = keyValueNode.getValueForKey(WEB_ID);
        sendToLocation = keyValueNode.getValueForKey(SEND_TO_LOCATION);
        scopeId = keyValueNode.getValueForKey(SCOPE_ID);
        majorVersionLimit = keyValueNode.getValueForKey(MAJOR_VERSION_LIMIT);
        majorWithMinorVersionsLimit = keyValueNode.getValueForKey(MAJOR_WITH_MINOR_VERSIONS_LIMIT);
        workFlowId = keyValueNode.getValueForKey(WORK_FLOW_ID);
        // The blank line that follows carries no meaning; assignments continue with the next key.
        hasUniqueScopes = keyValueNode.getValueForKey(HAS_UNIQUE_SCOPES);
                
        // Read independently of throttleListOperations further down. Both fields are loaded from
        // their own keys, with no cross-check.
        noThrottleListOperations = keyValueNode.getValueForKey(NO_THROTTLE_LIST_OPERATIONS);
        hasRelatedLists = keyValueNode.getValueForKey(HAS_RELATED_LISTS);
        allowDeletion = keyValueNode.getValueForKey(ALLOW_DELETION);
        allowMultiResponses = keyValueNode.getValueForKey(ALLOW_MULTI_RESPONSES);
        enableAttachments = keyValueNode.getValueForKey(ENABLE_ATTACHMENTS);
        enableModeration = keyValueNode.getValueForKey(ENABLE_MODERATION);
        enableVersioning = keyValueNode.getValueForKey(ENABLE_VERSIONING);
        hasExternalDataSource = keyValueNode.getValueForKey(HAS_EXTERNAL_DATA_SOURCE);
        hidden = keyValueNode.getValueForKey(HIDDEN);
        multipleDataList = keyValueNode.getValueForKey(MULTIPLE_DATA_LIST);
        ordered = keyValueNode.getValueForKey(ORDERED);
        showUser = keyValueNode.getValueForKey(SHOW_USER); 
        enablePeopleSelector = keyValueNode.getValueForKey(ENABLE_PEOPLE_SELECTOR);
        enableResourceSelector = keyValueNode.getValueForKey(ENABLE_RESOURCE_SELECTOR);
        enableMinorVersion = keyValueNode.getValueForKey(ENABLE_MINOR_VERSION);
        requireCheckout = keyValueNode.getValueForKey(REQUIRE_CHECKOUT);
        // Loaded from its own key with no reference to the noThrottleListOperations value read
        // earlier.
        throttleListOperations = keyValueNode.getValueForKey(THROTTLE_LIST_OPERATIONS);
        excludeFromOfflineClient = keyValueNode.getValueForKey(EXCLUDE_FROM_OFFLINE_CLIENT);
        enableFolderCreation = keyValueNode.getValueForKey(ENABLE_FOLDER_CREATION);
        irmEnabled = keyValueNode.getValueForKey(IRM_ENABLED);
        isApplicationList = keyValueNode.getValueForKey(IS_APPLICATION_LIST);
        preserveEmptyValues = keyValueNode.getValueForKey(PRESERVE_EMPTY_VALUES);
        strictTypeCoercion = keyValueNode.getValueForKey(STRICT_TYPE_COERCION);
        enforceDataValidation = keyValueNode.getValueForKey(ENFORCE_DATA_VALIDATION);
        // Final key. This makes the 63rd assignment, one for each constant and each field.
        maxItemsPerThrottledOperation = keyValueNode.getValueForKey(MAX_ITEMS_PER_THROTTLED_OPERATION);
    }

    /* 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints fields in the same key order pojofy uses, not in declaration order, inside
        // "SpList [...]". A null field prints as the text null, so a missing value and the string
        // "null" look alike. For example, an object with only title "Docs" set gives "SpList
        // [docTemplateUrl=null, ..., title=Docs, ...]". All stored values appear verbatim, so the
        // output is long.
        return "SpList [docTemplateUrl=" + docTemplateUrl + ", defaultViewUrl=" + defaultViewUrl
                + ", mobileDefaultViewUrl=" + mobileDefaultViewUrl + ", id=" + id + ", title=" + title
                + ", description=" + description + ", imageUrl=" + imageUrl + ", name=" + name + ", baseType="
                + baseType + ", featureId=" + featureId + ", serverTemplate=" + serverTemplate + ", created=" + created + 
                ", modified=" + modified +
                ", lastDeleted=" + lastDeleted + ", version=" + version
                + ", direction=" + direction + ", thumbnailSize=" + thumbnailSize + ", webImageWidth="
                + webImageWidth + ", webImageHeight=" + webImageHeight + ", flags=" + flags + ", itemCount="
                + itemCount + ", anonymousPermMask=" + anonymousPermMask + ", rootFolder=" + rootFolder
                + ", readSecurity=" + readSecurity + ", writeSecurity=" + writeSecurity + ", author=" + author
                + ", eventSinkAssembly=" + eventSinkAssembly + ", eventSinkClass=" + eventSinkClass
                + ", eventSinkData=" + eventSinkData + ", emailAlias=" + emailAlias + ", webFullUrl=" + webFullUrl
                + ", webId=" + webId + ", sendToLocation=" + sendToLocation + ", scopeId=" + scopeId
                + ", majorVersionLimit=" + majorVersionLimit + ", majorWithMinorVersionsLimit="
                + majorWithMinorVersionsLimit + ", workFlowId=" + workFlowId + ", hasUniqueScopes="+hasUniqueScopes+
                
                ", noThrottleListOperations=" + noThrottleListOperations
                + ", hasRelatedLists=" + hasRelatedLists + ", allowDeletion=" + allowDeletion
                + ", allowMultiResponses=" + allowMultiResponses + ", enableAttachments=" + enableAttachments
                + ", enableModeration=" + enableModeration + ", enableVersioning=" + enableVersioning
                + ", hasExternalDataSource=" + hasExternalDataSource + ", hidden=" + hidden
                + ", multipleDataList=" + multipleDataList + ", ordered=" + ordered + ", showUser=" + showUser
                + ", enablePeopleSelector=" + enablePeopleSelector + ", enableResourceSelector="
                + enableResourceSelector + ", enableMinorVersion=" + enableMinorVersion + ", requireCheckout="
                + requireCheckout + ", throttleListOperations=" + throttleListOperations
                + ", excludeFromOfflineClient=" + excludeFromOfflineClient + ", enableFolderCreation="
                + enableFolderCreation + ", irmEnabled=" + irmEnabled + ", isApplicationList=" + isApplicationList
                + ", preserveEmptyValues=" + preserveEmptyValues + ", strictTypeCoercion=" + strictTypeCoercion
                + ", enforceDataValidation=" + enforceDataValidation + ", maxItemsPerThrottledOperation="
                + maxItemsPerThrottledOperation + "]";
    }

    /**
     * @param allowDeletion the allowDeletion to set
     */
    public void setAllowDeletion(String allowDeletion) {
        // Stores the argument as given, null included, with no checks. A later pojofy call
        // replaces it with whatever the node returns for the AllowDeletion key.
        this.allowDeletion = allowDeletion;
    }

    /**
     * @param allowMultiResponses the allowMultiResponses to set
     */
    public void setAllowMultiResponses(String allowMultiResponses) {
        this.allowMultiResponses = allowMultiResponses;
    }

    /**
     * @param anonymousPermMask the anonymousPermMask to set
     */
    public void setAnonymousPermMask(String anonymousPermMask) {
        this.anonymousPermMask = anonymousPermMask;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * @param baseType the baseType to set
     */
    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    /**
     * @param created the created to set
     */
    public void setCreated(String created) {
        // Accepts any text. Nothing checks that it is a date, and equals will compare it character
        // by character.
        this.created = created;
    }

    /**
     * @param defaultViewUrl the defaultViewUrl to set
     */
    public void setDefaultViewUrl(String defaultViewUrl) {
        this.defaultViewUrl = defaultViewUrl;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param direction the direction to set
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * @param docTemplateUrl the docTemplateUrl to set
     */
    public void setDocTemplateUrl(String docTemplateUrl) {
        this.docTemplateUrl = docTemplateUrl;
    }

    /**
     * @param emailAlias the emailAlias to set
     */
    public void setEmailAlias(String emailAlias) {
        this.emailAlias = emailAlias;
    }

    /**
     * @param enableAttachments the enableAttachments to set
     */
    public void setEnableAttachments(String enableAttachments) {
        this.enableAttachments = enableAttachments;
    }

    /**
     * @param enableFolderCreation the enableFolderCreation to set
     */
    public void setEnableFolderCreation(String enableFolderCreation) {
        this.enableFolderCreation = enableFolderCreation;
    }

    /**
     * @param enableMinorVersion the enableMinorVersion to set
     */
    public void setEnableMinorVersion(String enableMinorVersion) {
        this.enableMinorVersion = enableMinorVersion;
    }

    /**
     * @param enableModeration the enableModeration to set
     */
    public void setEnableModeration(String enableModeration) {
        this.enableModeration = enableModeration;
    }

    /**
     * @param enablePeopleSelector the enablePeopleSelector to set
     */
    public void setEnablePeopleSelector(String enablePeopleSelector) {
        this.enablePeopleSelector = enablePeopleSelector;
    }

    /**
     * @param enableResourceSelector the enableResourceSelector to set
     */
    public void setEnableResourceSelector(String enableResourceSelector) {
        this.enableResourceSelector = enableResourceSelector;
    }

    /**
     * @param enableVersioning the enableVersioning to set
     */
    public void setEnableVersioning(String enableVersioning) {
        this.enableVersioning = enableVersioning;
    }

    /**
     * @param enforceDataValidation the enforceDataValidation to set
     */
    public void setEnforceDataValidation(String enforceDataValidation) {
        this.enforceDataValidation = enforceDataValidation;
    }

    /**
     * @param eventSinkAssembly the eventSinkAssembly to set
     */
    public void setEventSinkAssembly(String eventSinkAssembly) {
        this.eventSinkAssembly = eventSinkAssembly;
    }

    /**
     * @param eventSinkClass the eventSinkClass to set
     */
    public void setEventSinkClass(String eventSinkClass) {
        this.eventSinkClass = eventSinkClass;
    }

    /**
     * @param eventSinkData the eventSinkData to set
     */
    public void setEventSinkData(String eventSinkData) {
        this.eventSinkData = eventSinkData;
    }

    /**
     * @param excludeFromOfflineClient the excludeFromOfflineClient to set
     */
    public void setExcludeFromOfflineClient(String excludeFromOfflineClient) {
        this.excludeFromOfflineClient = excludeFromOfflineClient;
    }

    /**
     * @param featureId the featureId to set
     */
    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(String flags) {
        // No parsing happens on the way in. The text is stored and later returned by getFlags
        // exactly as passed.
        this.flags = flags;
    }

    /**
     * @param hasExternalDataSource the hasExternalDataSource to set
     */
    public void setHasExternalDataSource(String hasExternalDataSource) {
        this.hasExternalDataSource = hasExternalDataSource;
    }

    /**
     * @param hasRelatedLists the hasRelatedLists to set
     */
    public void setHasRelatedLists(String hasRelatedLists) {
        this.hasRelatedLists = hasRelatedLists;
    }

    /**
     * @param hasUniqueScopes the hasUniqueScopes to set
     */
    public void setHasUniqueScopes(String hasUniqueScopes) {
        this.hasUniqueScopes = hasUniqueScopes;
    }

    /**
     * @param hidden the hidden to set
     */
    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        // Changing id changes hashCode. As with any setter here, an instance already held in a
        // HashSet or used as a HashMap key can no longer be found by lookup after this call.
        this.id = id;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @param irmEnabled the irmEnabled to set
     */
    public void setIrmEnabled(String irmEnabled) {
        this.irmEnabled = irmEnabled;
    }

    /**
     * @param isApplicationList the isApplicationList to set
     */
    public void setIsApplicationList(String isApplicationList) {
        this.isApplicationList = isApplicationList;
    }

    /**
     * @param itemCount the itemCount to set
     */
    public void setItemCount(String itemCount) {
        // Takes text, not a number. To store a count, convert it first; for example,
        // String.valueOf(12) gives "12", which equals then compares as text.
        this.itemCount = itemCount;
    }

    /**
     * @param lastDeleted the lastDeleted to set
     */
    public void setLastDeleted(String lastDeleted) {
        this.lastDeleted = lastDeleted;
    }

    /**
     * @param majorVersionLimit the majorVersionLimit to set
     */
    public void setMajorVersionLimit(String majorVersionLimit) {
        this.majorVersionLimit = majorVersionLimit;
    }

    /**
     * @param majorWithMinorVersionsLimit the majorWithMinorVersionsLimit to set
     */
    public void setMajorWithMinorVersionsLimit(String majorWithMinorVersionsLimit) {
        this.majorWithMinorVersionsLimit = majorWithMinorVersionsLimit;
    }

    /**
     * @param maxItemsPerThrottledOperation the maxItemsPerThrottledOperation to set
     */
    public void setMaxItemsPerThrottledOperation(String maxItemsPerThrottledOperation) {
        this.maxItemsPerThrottledOperation = maxItemsPerThrottledOperation;
    }

    /**
     * @param mobileDefaultViewUrl the mobileDefaultViewUrl to set
     */
    public void setMobileDefaultViewUrl(String mobileDefaultViewUrl) {
        // Sets only the mobile value and leaves defaultViewUrl untouched.
        this.mobileDefaultViewUrl = mobileDefaultViewUrl;
    }

    /**
     * @param modified the modified to set
     */
    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * @param multipleDataList the multipleDataList to set
     */
    public void setMultipleDataList(String multipleDataList) {
        this.multipleDataList = multipleDataList;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param noThrottleListOperations the noThrottleListOperations to set
     */
    public void setNoThrottleListOperations(String noThrottleListOperations) {
        this.noThrottleListOperations = noThrottleListOperations;
    }

    /**
     * @param ordered the ordered to set
     */
    public void setOrdered(String ordered) {
        this.ordered = ordered;
    }

    /**
     * @param preserveEmptyValues the preserveEmptyValues to set
     */
    public void setPreserveEmptyValues(String preserveEmptyValues) {
        this.preserveEmptyValues = preserveEmptyValues;
    }

    /**
     * @param readSecurity the readSecurity to set
     */
    public void setReadSecurity(String readSecurity) {
        this.readSecurity = readSecurity;
    }

    /**
     * @param requireCheckout the requireCheckout to set
     */
    public void setRequireCheckout(String requireCheckout) {
        this.requireCheckout = requireCheckout;
    }

    /**
     * @param rootFolder the rootFolder to set
     */
    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    /**
     * @param scopeId the scopeId to set
     */
    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    /**
     * @param sendToLocation the sendToLocation to set
     */
    public void setSendToLocation(String sendToLocation) {
        this.sendToLocation = sendToLocation;
    }

    /**
     * @param serverTemplate the serverTemplate to set
     */
    public void setServerTemplate(String serverTemplate) {
        this.serverTemplate = serverTemplate;
    }

    /**
     * @param showUser the showUser to set
     */
    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    /**
     * @param strictTypeCoercion the strictTypeCoercion to set
     */
    public void setStrictTypeCoercion(String strictTypeCoercion) {
        this.strictTypeCoercion = strictTypeCoercion;
    }

    /**
     * @param throttleListOperations the throttleListOperations to set
     */
    public void setThrottleListOperations(String throttleListOperations) {
        this.throttleListOperations = throttleListOperations;
    }

    /**
     * @param thumbnailSize the thumbnailSize to set
     */
    public void setThumbnailSize(String thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        // toString reads fields when it is called, so it shows the new title from then on.
        this.title = title;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param webFullUrl the webFullUrl to set
     */
    public void setWebFullUrl(String webFullUrl) {
        this.webFullUrl = webFullUrl;
    }

    /**
     * @param webId the webId to set
     */
    public void setWebId(String webId) {
        this.webId = webId;
    }

    /**
     * @param webImageHeight the webImageHeight to set
     */
    public void setWebImageHeight(String webImageHeight) {
        this.webImageHeight = webImageHeight;
    }

    /**
     * @param webImageWidth the webImageWidth to set
     */
    public void setWebImageWidth(String webImageWidth) {
        this.webImageWidth = webImageWidth;
    }

    /**
     * @param workFlowId the workFlowId to set
     */
    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    /**
     * @param writeSecurity the writeSecurity to set
     */
    public void setWriteSecurity(String writeSecurity) {
        // Like the other setters, this has no synchronization. Threads that share one instance
        // need outside coordination so that readers see this write reliably.
        this.writeSecurity = writeSecurity;
    }

}
