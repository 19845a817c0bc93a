package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpNewListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSubSiteDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.RestSPList;
import com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage.RestSPSite;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Diffing algorithm which is seperate from the object/subobject insert
 * inserter/updater
 */
public class LocalToNetworkDiffer {
    /**
     * Only network lists whose template code is in this set are inserted. Update and delete diffs
     * never consult it, so lists already stored locally are still updated or kept whatever their
     * template.
     */
    public static final Set<String> validServerTemplateSet = new HashSet<String>();

    static {
        // "101" indicates Document library; "700" indicates My document library
        validServerTemplateSet.add("101");
        validServerTemplateSet.add("700");
    }

    /**
     * Diff lists for deletes.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<SpNewListDao> diffListsForDeletes(
            List<SpNewListDao> localLibDaoList, List<SpList> networkLibDaoList, String siteUrl) {
        // Every local list is assumed stale, and each one matched by a network list is removed.
        // What remains has no network counterpart. A null local list gives an empty result. When
        // the local list is non-null, the network list must be non-null.
        List<SpNewListDao> listsToDelete = new ArrayList<SpNewListDao>();
        if (localLibDaoList != null) {
            listsToDelete.addAll(localLibDaoList);

            for (SpList networkList : networkLibDaoList) {
                SpNewListDao presentLocalList = isPresent(networkList, localLibDaoList, siteUrl);
                if (presentLocalList != null) {
                    listsToDelete.remove(presentLocalList);
                }
            }
        }
        return listsToDelete;
    }
    
    /**
     * Diff lists for deletes.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<SpNewListDao> diffListsForDeletesForRest(
            List<SpNewListDao> localLibDaoList, List<RestSPList> networkLibDaoList, String siteUrl) {
        // This is the REST form of the delete diff and has the same rules. Matching goes through
        // isPresentForRest, so its URL key must agree with the one the SOAP path stores.
        List<SpNewListDao> listsToDelete = new ArrayList<SpNewListDao>();
        if (localLibDaoList != null) {
            listsToDelete.addAll(localLibDaoList);

            for (RestSPList networkList : networkLibDaoList) {
                SpNewListDao presentLocalList = isPresentForRest(networkList, localLibDaoList, siteUrl);
                if (presentLocalList != null) {
                    listsToDelete.remove(presentLocalList);
                }
            }
        }
        return listsToDelete;
    }

    /**
     * Diff lists for inserts.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<SpList> diffListsForInserts(
            List<SpNewListDao> localLibDaoList, List<SpList> networkLibDaoList, String siteUrl) {
        List<SpList> listsToInsert = new ArrayList<SpList>();
        // The network list must be non-null. With a null local list, every network list with an
        // accepted template is inserted.
        for (SpList networkLib : networkLibDaoList) {
            SpNewListDao presentLocalList = isPresent(networkLib, localLibDaoList, siteUrl);
            if (presentLocalList == null && isListValidToAdd(networkLib)) {
                listsToInsert.add(networkLib);
            }
        }
        return listsToInsert;
    }
    
    /**
     * Diff lists for inserts for rest.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<RestSPList> diffListsForInsertsForRest(
            List<SpNewListDao> localLibDaoList, List<RestSPList> networkLibDaoList, String siteUrlOfLocalLibsDao) {
        List<RestSPList> listsToInsert = new ArrayList<RestSPList>();
        for (RestSPList networkLib : networkLibDaoList) {
            SpNewListDao presentLocalList = isPresentForRest(networkLib, localLibDaoList, siteUrlOfLocalLibsDao);
            if (presentLocalList == null && isListValidToAddForRest(networkLib)) {
                listsToInsert.add(networkLib);
            }
        }
        return listsToInsert;
    }

    /**
     * Diff lists for updates.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<SpList> diffListsForUpdates(
            List<SpNewListDao> localLibDaoList, List<SpList> networkLibDaoList, String siteUrlOfLocalLibsDao) {
        List<SpList> listsToUpdate = new ArrayList<SpList>();
        for (SpList networkLib : networkLibDaoList) {
            // This has a side effect: the network object's id is overwritten with the local item
            // id, so the caller can update the existing row. The same objects passed to other diff
            // calls afterwards carry the local id.
            SpItemDao presentLocalList = isPresent(networkLib, localLibDaoList, siteUrlOfLocalLibsDao);
            if (presentLocalList != null) {
                networkLib.setId(presentLocalList.getItemId());
                listsToUpdate.add(networkLib);
            }
        }
        return listsToUpdate;
    }
    
    /**
     * Diff lists for updates for rest.
     *
     * @param localLibDaoList the local lib dao list
     * @param networkLibDaoList the network lib dao list
     * @return the list
     */
    public static List<RestSPList> diffListsForUpdatesForRest(
            List<SpNewListDao> localLibDaoList, List<RestSPList> networkLibDaoList, String siteUrlOfLocalLibsDao) {
        List<RestSPList> listsToUpdate = new ArrayList<RestSPList>();
        for (RestSPList networkLib : networkLibDaoList) {
            SpItemDao presentLocalList = isPresentForRest(networkLib, localLibDaoList, siteUrlOfLocalLibsDao);
            if (presentLocalList != null) {
                // The REST list object is changed in place, as in the SOAP variant.
                networkLib.setId(presentLocalList.getItemId());
                listsToUpdate.add(networkLib);
            }
        }
        return listsToUpdate;
    }

    /**
     * Check if list is present.
     *
     * @param networkList the network list
     * @param localLibDaoList the local lib dao list
     * @return the sp new list dao
     */
    private static SpNewListDao isPresent(SpList networkList,
            List<SpNewListDao> localLibDaoList, String siteUrl) {
        if (localLibDaoList != null) {
            for (SpNewListDao localList : localLibDaoList) {
                // The match key is a URL built from the network list's web URL and default view
                // URL relative to siteUrl. It is compared with the stored server id, which must be
                // non-null. The key depends only on the network list, not on the loop variable.
                String url = SpNewListDao.getListUrl(networkList.getWebFullUrl(), networkList.getDefaultViewUrl(), siteUrl);
                if (localList.getServerId().equals(url)) {
                    return localList;
                }
            }
        }
        return null;
    }
    
    /**
     * Check if list is present.
     *
     * @param networkList the network list
     * @param localLibDaoList the local lib dao list
     * @return the sp new list dao
     */
    private static SpNewListDao isPresentForRest(RestSPList networkList,
            List<SpNewListDao> localLibDaoList, String siteUrl) {
        if (localLibDaoList != null) {
            for (SpNewListDao localList : localLibDaoList) {
                // The REST path builds the key from the parent web URL where SOAP uses the web
                // full URL. If the two give different strings for the same list, local rows stop
                // matching and are deleted and inserted again.
                String url = SpNewListDao.getListUrl(
                        networkList.getParentWebUrl(),
                        networkList.getDefaultViewUrl(), siteUrl);
                if (localList.getServerId().equals(url)) {
                    return localList;
                }
            }
        }
        return null;
    }

    /**
     * Check if site is present.
     *
     * @param networkSite the network site
     * @param localSubSiteList the local sub site list
     * @return the sp sub site dao
     */
    private static SpSubSiteDao isPresent(SpSite networkSite,
            List<SpSubSiteDao> localSubSiteList) {
        if (localSubSiteList != null) {
            for (SpSubSiteDao localSubSite : localSubSiteList) {
                // Sites match only on exact URL string equality, so a difference in case or a
                // trailing slash counts as a different site. Local URLs must be non-null.
                if (localSubSite.getUrl().equals(networkSite.getUrl())) {
                    return localSubSite;
                }
            }
        }
        return null;
    }
    
    /**
     * Check if site is present.
     *
     * @param networkSite the network site
     * @param localSubSiteList the local sub site list
     * @return the sp sub site dao
     */
    private static SpSubSiteDao isPresentForRest(RestSPSite networkSite,
            List<SpSubSiteDao> localSubSiteList) {
        if (localSubSiteList != null) {
            for (SpSubSiteDao localSubSite : localSubSiteList) {
                if (localSubSite.getUrl().equals(networkSite.getUrl())) {
                    return localSubSite;
                }
            }
        }
        return null;
    }

    /**
     * We filter the list based on server template.
     *
     * @param list the list
     * @return true, if list valid to add
     */
    private static boolean isListValidToAdd(SpList list) {
	    // A null template is never in the set, so such a list is rejected rather than throwing.
	    if(validServerTemplateSet.contains(list.getServerTemplate())) { 
	    	return true;
        }
        else {
            return false;
        }	    
    }
    
    /**
     * We filter the list based on its base template.
     *
     * @param list the list
     * @return true, if list valid to add
     */
    public static boolean isListValidToAddForRest(RestSPList list) {
        // The REST base template is checked against the same codes as the SOAP server template.
        if(validServerTemplateSet.contains(list.getBaseTemplate())) { 
            return true;
        }
        else {
            return false;
        }       
    }

    /**
     * Diff sites for deletes.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<SpSubSiteDao> diffSitesForDeletes(
            List<SpSubSiteDao> localSubSiteDaoList, List<SpSite> networkSiteList) {
        // This works like the list delete diff. Local sites with no URL match on the network are
        // returned, and a null local list yields an empty result.
        List<SpSubSiteDao> subSitesToDelete = new ArrayList<SpSubSiteDao>();
        if (localSubSiteDaoList != null) {
            subSitesToDelete.addAll(localSubSiteDaoList);
            for (SpSite networkSite : networkSiteList) {
                SpSubSiteDao presentLocalSubSiteDao = isPresent(networkSite,
                        localSubSiteDaoList);
                if (presentLocalSubSiteDao != null) {
                    subSitesToDelete.remove(presentLocalSubSiteDao);
                }
            }
        }
        return subSitesToDelete;
    }
    
    /**
     * Diff sites for deletes.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<SpSubSiteDao> diffSitesForDeletesForRest(
            List<SpSubSiteDao> localSubSiteDaoList, List<RestSPSite> networkSiteList) {
        List<SpSubSiteDao> subSitesToDelete = new ArrayList<SpSubSiteDao>();
        if (localSubSiteDaoList != null) {
            subSitesToDelete.addAll(localSubSiteDaoList);
            for (RestSPSite networkSite : networkSiteList) {
                SpSubSiteDao presentLocalSubSiteDao = isPresentForRest(networkSite,
                        localSubSiteDaoList);
                if (presentLocalSubSiteDao != null) {
                    subSitesToDelete.remove(presentLocalSubSiteDao);
                }
            }
        }
        return subSitesToDelete;
    }

    /**
     * Diff sites for inserts.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<SpSite> diffSitesForInserts(
            List<SpSubSiteDao> localSubSiteDaoList, List<SpSite> networkSiteList) {
        List<SpSite> sitesToInsert = new ArrayList<SpSite>();
        // Sites have no template filter, so every unmatched network site is inserted.
        for (SpSite networkSite : networkSiteList) {
            SpSubSiteDao presentLocalSubSiteDao = isPresent(networkSite,
                    localSubSiteDaoList);
            if (presentLocalSubSiteDao == null) {
                sitesToInsert.add(networkSite);
            }
        }
        return sitesToInsert;
    }

    /**
     * Diff sites for inserts.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<RestSPSite> diffSitesForInsertsForRest(
            List<SpSubSiteDao> localSubSiteDaoList, List<RestSPSite> networkSiteList) {
        List<RestSPSite> sitesToInsert = new ArrayList<RestSPSite>();
        for (RestSPSite networkSite : networkSiteList) {
            SpSubSiteDao presentLocalSubSiteDao = isPresentForRest(networkSite,
                    localSubSiteDaoList);
            if (presentLocalSubSiteDao == null) {
                sitesToInsert.add(networkSite);
            }
        }
        return sitesToInsert;
    }

    /**
     * Diff sites for updates.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<SpSite> diffSitesForUpdates(
            List<SpSubSiteDao> localSubSiteDaoList, List<SpSite> networkSiteList) {
        List<SpSite> sitesToUpdate = new ArrayList<SpSite>();
        for (SpSite networkSite : networkSiteList) {
            SpItemDao localSubSiteDao = isPresent(networkSite, localSubSiteDaoList);
            if (localSubSiteDao != null) {
                // The network site's ID becomes the local item id so the update targets the
                // existing row.
                networkSite.setID(localSubSiteDao.getItemId());
                sitesToUpdate.add(networkSite);
            }
        }
        return sitesToUpdate;
    }
    
    /**
     * Diff sites for updates.
     *
     * @param localSubSiteDaoList the local sub site dao list
     * @param networkSiteList the network site list
     * @return the list
     */
    public static List<RestSPSite> diffSitesForUpdatesForRest(
            List<SpSubSiteDao> localSubSiteDaoList, List<RestSPSite> networkSiteList) {
        List<RestSPSite> sitesToUpdate = new ArrayList<RestSPSite>();
        for (RestSPSite networkSite : networkSiteList) {
            SpItemDao localSubSiteDao = isPresentForRest(networkSite, localSubSiteDaoList);
            if (localSubSiteDao != null) {
                // REST sites keep the id in their metadata object, which must be non-null here.
                networkSite.get__metadata().setId(localSubSiteDao.getItemId());
                sitesToUpdate.add(networkSite);
            }
        }
        return sitesToUpdate;
    }
}
