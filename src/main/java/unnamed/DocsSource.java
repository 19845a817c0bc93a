package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Holder for one document source. getCategoryLabel derives its list heading from type and
 * accountName and caches it.
 */
public class DocsSource {
    // display name of account
    public String accountName;

    // alias/subtitle associated with the source
    public String subtitle;

    // whether the source is selected
    public boolean selected;

    // enabled/disabled source
    public boolean enabled;

    // sorting order of category in docslist
    public int sortOrder;

    // type of the source
    public DocsConstants.DocsSource type;

    // category title to be displayed in DocsList
    public String categoryLabel;

    // path for the source
    public String path;

    public String url;

    // whether offline mode is enabled for the source
    public boolean offlineEnabled;

    // ID of source object
    public String sourceId;

    /**
     * Default Constructor.
     */
    public DocsSource() {
        // A null label means getCategoryLabel derives it from type on first use.
        categoryLabel = null;
        // Default sort order until setSortOrder changes it.
        sortOrder = 4;
    }

    /**
     * @return whether source is enabled or not
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return subtitle associated with the source
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @return the path associated with the source
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the URL associated with the source
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the accountName associated with the source
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @return the sortOrder associated with the source
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * @return the Enumeration type of the source
     */
    public DocsConstants.DocsSource getType() {
        return type;
    }

    /**
     * @return the category title associated with the source
     */
    public String getCategoryLabel() {
        // The label is computed once and cached. Later changes to type or accountName do not
        // update it unless setCategoryLabel(null) clears it first.
        if (categoryLabel == null) {
            if (DocsConstants.DocsSource.MEG_WFS.equals(type)) {
                // The resource string is used as a format pattern with accountName as its
                // argument.
                categoryLabel = String
                        .format(
                            MaaS360DocsApplication.getInstance().getString(
                                StringResourceIds.category_windows_file_share),
                            accountName);
            } else if (DocsConstants.DocsSource.CORP_DOCS.equals(type)) {
                categoryLabel = MaaS360DocsApplication.getInstance()
                        .getString(StringResourceIds.category_corporate_docs);
            } else if (DocsConstants.DocsSource.SHARE_POINT.equals(type)
                    || DocsConstants.DocsSource.O365_SHARE_POINT
                            .equals(type)
                    || DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT
                            .equals(type)
                    || DocsConstants.DocsSource.O365_AZURE_SHARE_POINT
                            .equals(type)) {
                categoryLabel = String
                        .format(
                            MaaS360DocsApplication
                                    .getInstance()
                                    .getString(
                                        StringResourceIds.category_corporate_sharepoint),
                            accountName);
            } else if (DocsConstants.DocsSource.BOX.equals(type)) {
                categoryLabel = String.format(MaaS360DocsApplication
                        .getInstance().getString(
                                StringResourceIds.category_box), accountName);
            } else if (DocsConstants.DocsSource.USER_SYNC.equals(type)) {
                // Like the corporate docs label, this one takes no accountName argument.
                categoryLabel = MaaS360DocsApplication.getInstance()
                        .getString(StringResourceIds.category_user_sync);
            } else if (DocsConstants.DocsSource.GOOGLE_DRIVE.equals(type)) {
                categoryLabel = String
                        .format(
                            MaaS360DocsApplication.getInstance().getString(
                                StringResourceIds.category_google_drive),
                            accountName);
            } else if (DocsConstants.DocsSource.CMIS.equals(type)
                    || DocsConstants.DocsSource.MEG_CMIS.equals(type)) {
                categoryLabel = String.format(MaaS360DocsApplication
                        .getInstance().getString(
                                StringResourceIds.category_cmis), accountName);
            } else if (DocsConstants.DocsSource.ONE_DRIVE.equals(type)) {
                categoryLabel = String.format(MaaS360DocsApplication
                        .getInstance().getString(
                                StringResourceIds.category_one_drive),
                        accountName);
            } else if (DocsConstants.DocsSource.IBM_CONNECTIONS.equals(type)
                    || DocsConstants.DocsSource.MEG_IBM_CONNECTIONS
                            .equals(type)) {
                categoryLabel = String.format(MaaS360DocsApplication
                        .getInstance().getString(
                                StringResourceIds.category_ibm_conn),
                        accountName);
            }
        }

        // If type matches no branch, for example when it is null, categoryLabel stays null and
        // this throws NullPointerException. Only the returned copy is upper-cased, using the
        // default locale; the cached value keeps its case.
        return categoryLabel.toUpperCase();
    }

    /**
     * @return ID of source object
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * @return the selected flag
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the subtitle associated with the source
     * 
     * @param subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Sets the path associated with the source
     * 
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the enabled/disabled flag associated with the source
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the selected flag associated with the source
     * 
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets the flag, whether to enable offline mode or not for the source
     * 
     * @param offlineMode
     */
    public void setOfflineEnabled(boolean offlineMode) {
        this.offlineEnabled = offlineMode;
    }

    /**
     * Sets the URL of the associated source
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets the accountName associated with the source
     * 
     * @param accountName
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Sets the sortOrder associated with the source.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sets type of the source specified by its Enumeration
     * 
     * @param type
     */
    public void setType(DocsConstants.DocsSource type) {
        this.type = type;
    }

    /**
     * Sets category title associated with the source
     * 
     * @param categoryLabel
     */
    public void setCategoryLabel(String categoryLabel) {
        // Passing null makes the next getCategoryLabel call derive the label again from type.
        this.categoryLabel = categoryLabel;
    }

    /**
     * Sets the ID of the source object.
     * @param sourceId
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

}
