/*
 * Collects the outcome of a configuration update as three lists of SpSite records (added, deleted,
 * modified), each created empty by the constructor. The protected add methods build a new SpSite
 * from the given fields and append it to one list. The getters return those lists, and the query
 * methods report whether any list, or a particular one, has entries.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.access;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of update operation.
 */
public class SpConfigUpdateResult {
    private List<SpSite> sitesAdded;
    private List<SpSite> sitesDeleted;
    private List<SpSite> sitesModified;

    public SpConfigUpdateResult() {
        sitesAdded = new ArrayList<SpSite>();
        sitesDeleted = new ArrayList<SpSite>();
        sitesModified = new ArrayList<SpSite>();
    }
    
    /**
     * Returns the list itself rather than a copy, so changes made through it show up in
     * hasAnythingChanged and the other checks.
     */
    public List<SpSite> getSitesAdded() {
        return sitesAdded;
    }
    
    public List<SpSite> getSitesDeleted() {
        return sitesDeleted;
    }
    
    public List<SpSite> getSitesModified() {
        return sitesModified;
    }

    /**
     * returns true if any one list of sites added/modified/deleted
     * has any sites in it.
     * @return
     */
    public boolean hasAnythingChanged() {
        return !sitesAdded.isEmpty() || !sitesDeleted.isEmpty() || !sitesModified.isEmpty();
    }
    
    /**
     * No duplicate check is made, so the same site ID can appear twice. Only added entries carry
     * restrictShare; deleted and modified entries set ID, title and URL only.
     */
    protected void addSiteToAdded (String siteID,
                                String siteUrl,
                                String siteTitle,
                                String restrictShare) {
        
        SpSite site = new SpSite();
        site.setID(siteID);
        site.setTitle(siteTitle);
        site.setUrl(siteUrl);
        site.setRestrictShare(restrictShare);
        sitesAdded.add(site);
    }
    
    protected void addSiteToDeleted(String siteID,
                                    String siteUrl,
                                    String siteTitle) {
        SpSite site = new SpSite ();
        site.setID(siteID);
        site.setTitle(siteTitle);
        site.setUrl(siteUrl);
        sitesDeleted.add(site);
    }
    
    protected void addSiteToModified(String siteID,
                                     String siteUrl, 
                                     String siteTitle) {
        SpSite site = new SpSite ();
        site.setID(siteID);
        site.setTitle(siteTitle);
        site.setUrl(siteUrl);
        sitesModified.add(site);
    }
    
    /**
     * True exactly when the added list is non-empty, because hasAnythingChanged is always true in
     * that case.
     */
    public boolean areNewSitesAdded() {
        return hasAnythingChanged() && !getSitesAdded().isEmpty();
    }
    
    public boolean areSitesDeleted() {
        return hasAnythingChanged() && !getSitesDeleted().isEmpty();
    }
}
