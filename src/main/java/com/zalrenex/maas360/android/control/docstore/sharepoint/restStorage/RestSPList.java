/*
 * Describes one list entry as extra properties on top of RestSPSite, nearly all kept as raw
 * strings with plain accessors. The one structured property, DefaultView, is a member class
 * holding a Deferred object with a single uri string. O365AzureSPListInternal keeps these objects
 * in its results list. No method here converts, validates or derives anything, so flags, counts
 * and dates must be parsed by whoever reads them.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

/**
 * As a RestSPSite subtype, an instance can go wherever a RestSPSite is expected, such as
 * O365AzureSPSiteInternal's results list.
 */
public class RestSPList extends RestSPSite {
    /**
     * BaseType and BaseTemplate are stored as text, not numbers or enums, so any comparison
     * against them is a string comparison.
     */
    private String BaseType;
    private String BaseTemplate;
    private String Created;
    /**
     * This type resolves to the member class RestSPList.DefaultView declared below, not the
     * package's top-level DefaultView, because a member type shadows same-named package types
     * inside this class body.
     */
    private DefaultView DefaultView;
    private String DefaultViewUrl;
    private String Direction;
    private String DocumentTemplateUrl;
    /**
     * These Enable flags, like Hidden and IrmEnabled, are strings; nothing here maps them to
     * booleans, so null or unexpected text reaches the caller unchanged.
     */
    private String EnableAttachments;
    private String EnableFolderCreation;
    private String EnableModeration;
    private String EnableVersioning;
    private String EntityTypeName;
    private String HasExternalDataSource;
    private String Hidden;
    private String Id;
    private String ImageUrl;
    private String IrmEnabled;
    private String IsApplicationList;
    /**
     * ItemCount is a count held as a string; callers parsing it must handle null and non-numeric
     * text themselves.
     */
    private String ItemCount;
    /**
     * Date fields are unparsed strings; unlike RestSPListItem, this class offers no conversion to
     * milliseconds.
     */
    private String LastItemDeletedDate;
    private String LastItemModifiedDate;
    private String MultipleDataList;
    private String ParentWebUrl;
    private String TemplateFeatureId;
    /**
     * Declared with the other fields, but its accessor pair sits at the end of the class, after
     * the nested types.
     */
    private String EnableMinorVersions;

    public String getBaseType() {
        return BaseType;
    }

    public void setBaseType(String baseType) {
        BaseType = baseType;
    }

    public String getBaseTemplate() {
        return BaseTemplate;
    }

    public void setBaseTemplate(String baseTemplate) {
        BaseTemplate = baseTemplate;
    }

    public String getCreated() {
        return Created;
    }

    public void setCreated(String created) {
        Created = created;
    }

    /**
     * Returns the member-class type, so code outside this class names it RestSPList.DefaultView.
     */
    public DefaultView getDefaultView() {
        return DefaultView;
    }

    /**
     * Stores the given reference as is; later changes made through that object show here too.
     */
    public void setDefaultView(DefaultView defaultView) {
        DefaultView = defaultView;
    }

    public String getDefaultViewUrl() {
        return DefaultViewUrl;
    }

    public void setDefaultViewUrl(String defaultViewUrl) {
        DefaultViewUrl = defaultViewUrl;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getDocumentTemplateUrl() {
        return DocumentTemplateUrl;
    }

    public void setDocumentTemplateUrl(String documentTemplateUrl) {
        DocumentTemplateUrl = documentTemplateUrl;
    }

    public String getEnableAttachments() {
        return EnableAttachments;
    }

    public void setEnableAttachments(String enableAttachments) {
        EnableAttachments = enableAttachments;
    }

    public String getEnableFolderCreation() {
        return EnableFolderCreation;
    }

    public void setEnableFolderCreation(String enableFolderCreation) {
        EnableFolderCreation = enableFolderCreation;
    }

    public String getEnableModeration() {
        return EnableModeration;
    }

    public void setEnableModeration(String enableModeration) {
        EnableModeration = enableModeration;
    }

    public String getEnableVersioning() {
        return EnableVersioning;
    }

    public void setEnableVersioning(String enableVersioning) {
        EnableVersioning = enableVersioning;
    }

    public String getEntityTypeName() {
        return EntityTypeName;
    }

    public void setEntityTypeName(String entityTypeName) {
        EntityTypeName = entityTypeName;
    }

    public String getHasExternalDataSource() {
        return HasExternalDataSource;
    }

    public void setHasExternalDataSource(String hasExternalDataSource) {
        HasExternalDataSource = hasExternalDataSource;
    }

    public String getHidden() {
        return Hidden;
    }

    public void setHidden(String hidden) {
        Hidden = hidden;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getIrmEnabled() {
        return IrmEnabled;
    }

    public void setIrmEnabled(String irmEnabled) {
        IrmEnabled = irmEnabled;
    }

    public String getIsApplicationList() {
        return IsApplicationList;
    }

    public void setIsApplicationList(String isApplicationList) {
        IsApplicationList = isApplicationList;
    }

    public String getItemCount() {
        return ItemCount;
    }

    public void setItemCount(String itemCount) {
        ItemCount = itemCount;
    }

    public String getLastItemDeletedDate() {
        return LastItemDeletedDate;
    }

    public void setLastItemDeletedDate(String lastItemDeletedDate) {
        LastItemDeletedDate = lastItemDeletedDate;
    }

    public String getLastItemModifiedDate() {
        return LastItemModifiedDate;
    }

    public void setLastItemModifiedDate(String lastItemModifiedDate) {
        LastItemModifiedDate = lastItemModifiedDate;
    }

    public String getMultipleDataList() {
        return MultipleDataList;
    }

    public void setMultipleDataList(String multipleDataList) {
        MultipleDataList = multipleDataList;
    }

    public String getParentWebUrl() {
        return ParentWebUrl;
    }

    public void setParentWebUrl(String parentWebUrl) {
        ParentWebUrl = parentWebUrl;
    }

    public String getTemplateFeatureId() {
        return TemplateFeatureId;
    }

    public void setTemplateFeatureId(String templateFeatureId) {
        TemplateFeatureId = templateFeatureId;
    }

    /**
     * Non-static member class: creating one in code needs an enclosing RestSPList instance, as in
     * list.new DefaultView().
     */
    public class DefaultView {
        /**
         * The only state is this Deferred reference, which stays null until set.
         */
        private Deferred __deferred;

        public Deferred get__deferred() {
            return __deferred;
        }

        public void set__deferred(Deferred deferred) {
            this.__deferred = deferred;
        }

        /**
         * Also a non-static inner class, so each instance belongs to an enclosing DefaultView; its
         * one field is the uri text.
         */
        public class Deferred {
            private String uri;

            public String getUri() {
                return uri;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }
        }
    }

    public String getEnableMinorVersions() {
        return EnableMinorVersions;
    }

    public void setEnableMinorVersions(String enableMinorVersions) {
        EnableMinorVersions = enableMinorVersions;
    }
}
