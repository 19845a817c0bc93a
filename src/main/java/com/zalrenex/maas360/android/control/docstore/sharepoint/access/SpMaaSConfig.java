package com.zalrenex.maas360.android.control.docstore.sharepoint.access;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.SpContentProvider;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.sharepoint.contentprovider.SharepointCpUtils;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sqlcipher.DatabaseUtils;

/**
 * Utility which provides a singleton to access and modify the sharepoint site
 * configuration.
 */
public class SpMaaSConfig {
    /**
     * Created on the first getInstance() call.
     */
    private static SpMaaSConfig _instance = null;
    
    private static final String TAG = SpMaaSConfig.class.getSimpleName();
    
    
    /**
     * Separator used to break site titles in a list of site titles.
     */
    public final static String SITE_TITLE_SEPARATOR = ", ";
    
    /**
     * <site id, site dao> for that <site id>.
     */
    private HashMap<String, SpSiteDao> settingsMap =
            new HashMap<String, SpSiteDao>(); 
    
    /**
     * Initially empty after init(). Sites staged via addSite() are collected
     * here and compared against settingsMap by update().
     */
    private SpMaaSConfig diffClone = null;    

    private SpMaaSConfig() {
        
    }
    
    /**
     * Returns the instance of SpMaasConfig, loading the settings from the
     * database on first use.
     * Sites are staged via addSite() and committed to the DB by calling update().
     * @param contentResolver
     * @return
     */
    public static final SpMaaSConfig getInstance(ContentResolver contentResolver) {
        // Only the first call loads from the database. Later calls ignore the resolver and return
        // the same instance.
        if (_instance==null) {
            _instance = new SpMaaSConfig();
            init(contentResolver, _instance);
        }
        return _instance;
    }
    
    /**
     * Loads the configuration from storage. Sites staged via addSite() will be wiped out.
     * @param contentResolver
     */
    public void reset(ContentResolver contentResolver) {
        // Discards staged sites and reloads settingsMap from the DB.
        init(contentResolver, this);
    }
    
    /**
     * Adds a site with site id to the configuration list. If a site with same
     * site id already exists in the list, no action is performed.
     * @param siteID
     * @param siteUrl
     * @param siteTitle
     * @param folderPath - paths accessible in the site
     */
    public void addSite(String siteID, String siteUrl, String siteTitle, String folderPath, String restrictShare) {
        // Stages the site with gateway access code "0".
        addSite(siteID, siteUrl, siteTitle, folderPath, restrictShare, "0");
    }
    
    /**
     * Adds a site with site id to the configuration list. If a site with same
     * site id already exists in the list, no action is performed.
     * @param siteID
     * @param siteUrl
     * @param siteTitle
     * @param folderPath - paths accessible in the site
     * @param gatewayAccessCode - Gateway Access Code
     */
    public void addSite(String siteID, String siteUrl, String siteTitle, String folderPath, String restrictShare,
            String gatewayAccessCode) {
        // Only a single trailing slash is removed, e.g. "sites/a/" becomes "sites/a". Stored and
        // compared URLs use this form.
        String url = cleanUrl(siteUrl);
        // Staging goes into diffClone, not settingsMap, so nothing reaches the DB until update().
        // The first staging for an ID wins, and later calls with the same ID are ignored.
        SpSiteDao dao  = diffClone.settingsMap.get(siteID);
        if (dao == null) {
            dao = new SpSiteDao();
            dao.setUrl(url);
            dao.setTitle(siteTitle);
            dao.setID(siteID);
            dao.setAccessiblePaths(folderPath);
            dao.setRestrictShare(restrictShare);  
            dao.setGatewayAccessCode(gatewayAccessCode);
            diffClone.settingsMap.put(siteID, dao);
        }
    }
    
    /**
     * Removes trailing slash from the given url.
     * @param url
     * @return
     */
    private String cleanUrl (String url) {
        String trimmedUrl = url;
        if (url.endsWith("/")) {
            trimmedUrl = url.substring(0, url.length()-1);
        }
        return trimmedUrl;
    }
    
    /**
     * Updates changes made to this instances to DB.
     * Process:
     * (1) For each site staged in this instance:
     *      (a) If corresponding entry exists in DB, update the changed columns.
     *      (b) If no corresponding entry exists, insert the site into the database.
     * (2) For each site in DB not staged in this instance, delete those entries.
     * @param contentResolver
     * @return 
     * @throws OperationApplicationException 
     * @throws RemoteException 
     */
    public SpConfigUpdateResult update(ContentResolver contentResolver) throws RemoteException, OperationApplicationException {        
        //Get a hash map of the updates for each site ID.
        SpConfigUpdateResult status = new SpConfigUpdateResult();
        // All site-table changes go into one batch applied at the end. The gateway-change cleanup
        // below runs earlier, outside the batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        
        // Working copies. Removing matched IDs from original leaves exactly the DB sites that were
        // not staged, and those are deleted below.
        HashMap<String, SpSiteDao> clone = new HashMap<String, SpSiteDao>();
        clone.putAll(diffClone.settingsMap);
        
        HashMap<String, SpSiteDao> original = new HashMap<String, SpSiteDao>();
        original.putAll(settingsMap);
        
        for (Iterator<String> i = clone.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            SpSiteDao originaldao = original.remove(key);
            SpSiteDao dao = clone.get(key);
            if (originaldao!=null) {
                //Update.                
                ContentValues values = new ContentValues();
                // Only changed columns go into values. If values stays empty, the site is
                // unchanged and is not reported.
                if (!originaldao.getTitle().equals(dao.getTitle())) {
                    values.put("title", dao.getTitle());
                }
                // Two strings that each contain the other are equal, so this acts as an inequality
                // test. A null path on either side throws.
                if (!originaldao.getAccessiblePaths().contains(dao.getAccessiblePaths()) ||
                        !dao.getAccessiblePaths().contains(originaldao.getAccessiblePaths())){
                    values.put("accessible_paths", dao.getAccessiblePaths());
                }                
                if (!originaldao.getUrl().equals(dao.getUrl())) {
                    values.put("url", dao.getUrl());
                }
                if (!originaldao.getRestrictShare().equals(dao.getRestrictShare())) {
                    values.put("restrict_share", dao.getRestrictShare());
                }
               //Need to update the values
                if (!dao.getGatewayAccessCode().equals(originaldao.getGatewayAccessCode())) {
                    // A gateway code change signs out of the site. Its credential entry is
                    // removed, lastReqTime is reset to 0 and its data deleted, all at once rather
                    // than in the batch.
                    values.put("gateway_access_code", dao.getGatewayAccessCode());                
                    Maas360Logger.i(TAG," Gateway changed, hence signing out of SP site and deleteing its data : " + originaldao.getName());
                    DocsCredentialsDaoImpl.getInstance().deleteEntry(DocsConstants.Source.SHARE_POINT,
                            String.valueOf(originaldao.getLocalId()));                
                    SharePointDBHelper helper=new SharePointDBHelper(MaaS360DocsApplication.getInstance());
                    ContentValues contvalues=new ContentValues();
                    contvalues.put("lastReqTime", 0);
                    contentResolver.update(SpDatastoreContract.SpSites.contentUriFor(originaldao.getLocalId()), contvalues, null, null);
                    helper.deleteSiteData(originaldao.getLocalId());
                }
                if (values.size()>0) {
                    ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(SpDatastoreContract.SpSites.contentUriFor(originaldao.getLocalId()));
                    b.withValues(values);
                    operations.add(b.build());
                    String originalPathString = originaldao.getAccessiblePaths();
                    String clonePathString = dao.getAccessiblePaths();
                    // When accessible paths changed, items under the old path are removed in the
                    // same batch. The site lookup inside runs before the batch, against the
                    // current row.
                    if (!originalPathString.equals(clonePathString)) {
                        operations.addAll(removeAllListItemsWithPaths(contentResolver, originaldao.getID(), originalPathString));
                    }
                    // A gateway-only change is reported here too, since it added a value.
                    status.addSiteToModified(dao.getID(), dao.getUrl(), dao.getTitle());
                }
            }
            else {
                //Does not exist locally. Create new set of entries.
                ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(SpDatastoreContract.SpSites.CONTENT_URI);
                // siteTag is set to "new" only on insert.
                b.withValue("url", dao.getUrl());
                b.withValue("siteid",dao.getID());
                b.withValue("title", dao.getTitle());
                b.withValue("accessible_paths", dao.getAccessiblePaths());
                b.withValue("restrict_share", dao.getRestrictShare());   
                b.withValue("gateway_access_code", dao.getGatewayAccessCode());    
                b.withValue("siteTag","new");
                operations.add(b.build());                  
                status.addSiteToAdded(dao.getID(), dao.getUrl(), dao.getTitle(), dao.getRestrictShare());
            }
        }
        //Anything remaining in the original map, is to be flushed out.
        for (Iterator<String> i = original.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            // HashMap allows a null key. A site with a null ID is skipped and never deleted.
            if (key!=null) {
                SpSiteDao dao = original.get(key);
                // Deletes the row by local ID and also every row carrying the same siteid.
                ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(SpDatastoreContract.SpSites.contentUriFor(dao.getLocalId()));
                operations.add(b.build());
                b = ContentProviderOperation.newDelete(SpDatastoreContract.SpSites.CONTENT_URI);
                b.withSelection("siteid=?", new String[]{dao.getID()});
                operations.add(b.build());
                status.addSiteToDeleted(dao.getID(), dao.getUrl(), dao.getTitle());
            }
        }
        
        // If the batch throws, init() below is skipped and staged sites stay in diffClone.
        contentResolver.applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", operations);
        //Initialize the configuration again, after changing the config.
        init(contentResolver, this);        
        // init() has emptied the staging. A further update() without re-staging would delete every
        // site.
        return status;
    }

    /**
     * Loads the sites information and associated ids into settingsMap.
     * Resets diffClone to a fresh, empty configuration.
     * @param config
     * @param contentResolver
     */
    private static void init(ContentResolver contentResolver, SpMaaSConfig config) {
        // Cleared first so sites missing from the DB drop out. Rows sharing an ID leave only the
        // last one read.
        config.settingsMap.clear();
        Cursor c = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI,
                SpSiteDao.PROJECTION,
                null,
                null,
                null);
        try {
            while (c.moveToNext()) {
                SpSiteDao dao = SpSiteDao.loadFromCursor(c);
                config.settingsMap.put(dao.getID(), dao);
            }
        } finally {
            c.close();
        }
        // A fresh staging config. Its own diffClone stays null, so addSite() works only on the
        // singleton.
        config.diffClone = new SpMaaSConfig();
    }
    
    /**
     * The accessible path could contain a list name followed by an accessible folder under it,
     * e.g. Sports/Cricket, or it could be simply a list name, e.g. Shared Documents.
     * An empty path or "/" stands for the whole site.
     * Returns the list of operations that would allow the items under that path to be removed.
     * @param contentResolver
     * @param siteID
     * @param paths
     */
    private ArrayList<ContentProviderOperation> removeAllListItemsWithPaths(ContentResolver contentResolver,
            String siteID, String paths) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                SpSiteDao siteDao = null;
                // Re-reads the site row by siteid to get its local ID.
                Cursor c = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI,
                    SpSiteDao.PROJECTION,
                    "siteid=?",
                    new String[] {siteID},
                    null);
                try {
                    if (c.moveToFirst()) {
                        siteDao = SpSiteDao.loadFromCursor(c);
                    }
                }
                finally {
                    if (c!=null) {
                        c.close();
                    }
                }
               // A whole-site path deletes rows whose parent_site_id is this site's local ID:
               // its subsites and its lists, whose items go with them. Nothing is queued if the
               // site row is missing.
               if (paths.equals("/") || paths.equals("")) {
                   if (siteDao!=null) {
                    ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(SpDatastoreContract.SpSites.CONTENT_URI);
                       b.withSelection("parent_site_id=?", 
                               new String[] {siteDao.getLocalId()+""});
                       ops.add(b.build());
                       b = ContentProviderOperation.newDelete(SpDatastoreContract.SpLists.CONTENT_URI);
                       b.withSelection("parent_site_id=?",
                               new String[] {siteDao.getLocalId()+""});
                       ops.add(b.build());
                   }
            } else {
                //Accessible path can be a list name with unneeded slashes
                //or list name + item path with unneeded slashes.
                String path = paths;
                // One leading and one trailing slash are trimmed, e.g. "/Sports/Cricket/" becomes
                // "Sports/Cricket".
                if (path.startsWith("/")) {
                    path = path.substring(1, path.length());
                }
                if (path.endsWith("/")) {
                    path = path.substring(0, path.length()-1);
                }
                // No slash left, so the path is a list title. The selection matches on title
                // alone.
                if (path.indexOf("/")==-1) {
                    //it is simply a list item.
                    ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(SpDatastoreContract.SpLists.CONTENT_URI);
                    b.withSelection("title=?", new String[] {path});
                    ops.add(b.build());
                }
                else {
                    //It is a list name + item path.
                    int index = path.lastIndexOf("/");
                    // Splits at the last slash: "Sports/Cricket/2010" gives prefix
                    // "Sports/Cricket" and item "2010".
                    String prefix = path.substring(0, index);
                    String itemName = path.substring(index+1, path.length());
                            
                    ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(SpDatastoreContract.SpListItems.CONTENT_URI);
                    // The prefix is SQL-escaped before wildify() wraps it for LIKE, and the item
                    // name is bound as an argument.
                    b.withSelection(
                            "ows_filedirref like "+
                                SharepointCpUtils.wildify(
                                        DatabaseUtils.sqlEscapeString(prefix), true, true) 
                                        + " and ows_linkfilename=?",
                                    new String[] {itemName});
                    ops.add(b.build());
                    }
            }
        return ops;
    }

    
    
    
    /**
     * Returns 2 when the schema steps from the old to the new version include step 2. Otherwise,
     * including when the helper is null, it returns -1. Step 2 writes staged site IDs onto
     * existing rows.
     */
    public int isMigrationRequired(ContentResolver contentResolver) {
        int existingSchema=-1;
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            
            HashMap<String, SpSiteDao> clone = new HashMap<String, SpSiteDao>();
            clone.putAll(diffClone.settingsMap);
            
            HashMap<String, SpSiteDao> original = new HashMap<String, SpSiteDao>();
            original.putAll(settingsMap);
            
            unnamed.DocStoreDbHelper helper = SpContentProvider.dbHelper;
            int oldVersion=-1;
            int newVersion=-1;
            
            if(helper!=null)
            {
            oldVersion=helper.getOldVersion();
            newVersion=helper.newVersion;
            }
            
            
            // Walks each version step after the old one; only step 2 has work.
            for (int i = oldVersion+1; i <= newVersion; i++) {
                String key = null;
                switch (i) {
       case 2: {
           existingSchema=2;
           HashMap<String, SpSiteDao> originalVersionmap = new HashMap<String, SpSiteDao>();
           Cursor c = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI,
                   SpSiteDao.PROJECTION,
                   null,
                   null,
                   null);
           try {
               while (c.moveToNext()) {
                   SpSiteDao dao = SpSiteDao.loadFromCursor(c);
                   // Keyed by title, so rows with equal titles collapse to the last one read.
                   originalVersionmap.put(dao.getTitle(), dao);
               }
           } finally {
               c.close();
           }
           
           for (Iterator<String> j = clone.keySet().iterator(); j.hasNext();) {
               key = j.next();
               SpSiteDao dao = clone.get(key);
               for (SpSiteDao originaldao : originalVersionmap.values()) {
                   // A row matches a staged site by equal URL and either an equal title or a title
                   // starting with the staged title. Each match is written at once in its own
                   // batch.
                   if (originaldao.getUrl().equals(dao.getUrl())
                           && originaldao.getTitle()
                           .equals(dao.getTitle())) {
                       ContentValues values = new ContentValues();
                       // Gateway access code is not written during this step.
                       values.put("title", dao.getTitle());
                       values.put("siteid", dao.getID()); 
                       values.put("accessible_paths", dao.getAccessiblePaths()); 
                       values.put("restrict_share", dao.getRestrictShare());   
                       ContentProviderOperation.Builder b = ContentProviderOperation
                               .newUpdate(SpDatastoreContract.SpSites
                                       .contentUriFor(originaldao
                                               .getLocalId()));
                       b.withValues(values);
                       operations.add(b.build());
                       contentResolver
                               .applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
                                       operations);
                       operations.clear();
   
                   }else if (originaldao.getUrl().equals(dao.getUrl())
                           && originaldao.getTitle()
                           .startsWith(dao.getTitle())) {
                       ContentValues values = new ContentValues();
                       values.put("title", dao.getTitle());
                       values.put("siteid", dao.getID());
                       values.put("accessible_paths", dao.getAccessiblePaths()); 
                       values.put("restrict_share", dao.getRestrictShare());   
                       ContentProviderOperation.Builder b = ContentProviderOperation
                               .newUpdate(SpDatastoreContract.SpSites
                                       .contentUriFor(originaldao
                                               .getLocalId()));
                       b.withValues(values);
                       operations.add(b.build());
                       contentResolver
                               .applyBatch("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
                                       operations);
                       operations.clear();
                   }
               }
           }
           // settingsMap is reloaded so a later update() compares against the migrated rows.
           // diffClone keeps its staged sites.
           settingsMap.clear();
           c = contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI,
                   SpSiteDao.PROJECTION,
                   null,
                   null,
                   null);
           try {
               while (c.moveToNext()) {
                   SpSiteDao dao = SpSiteDao.loadFromCursor(c);
                   settingsMap.put(dao.getID(), dao);
               }
           } finally {
               c.close();
           }

        }
                break;
    }
            }
        } catch (Exception e) {
           // Failures are only logged. The result is still 2 once step 2 began, and rows already
           // written stay written.
           Maas360Logger.e(TAG, e);
        }
        return existingSchema;
        
    }
    
    
}
