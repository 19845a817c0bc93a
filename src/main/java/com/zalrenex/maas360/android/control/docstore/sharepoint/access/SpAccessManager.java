package com.zalrenex.maas360.android.control.docstore.sharepoint.access;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Provides a sharepoint access manager for accessing accessible sharepoint sites and settings.
 * Loads and provides information about the Sharepoint list related accesible settings.
 */
public class SpAccessManager {
    /**
     * Access policy for the entire list.
     * The top level hash is from site ID to a map of list titles for that site to accesible
     * paths in that list. The list against a list title is empty if there are no inner folder
     * restrictions. If there are innder folder restrictions, they are listed
     * in the form <list item name>/<sub-folder path>.
     */
    HashMap<String, HashMap<String, Set<String>>> accessPolicy = new HashMap<String, HashMap<String,Set<String>>>();

    private static final String TAG = SpAccessManager.class.getSimpleName();


    /**
     * Loads the Sharepoint access manager with configuration data.
     * @param contentResolver
     */
    public void load(ContentResolver contentResolver) {
        // Reads every stored site row. Each row gives one site entry, and a later row with the
        // same site ID replaces the earlier one.
        Cursor c =
            contentResolver.query(SpDatastoreContract.SpSites.CONTENT_URI, SpSiteDao.PROJECTION, null,
                null, null);
        
        try {
            while (c.moveToNext()) {
                SpSiteDao dao = SpSiteDao.loadFromCursor(c);
                // A fresh map for each row, so each site gets at most one list entry from its
                // single accessible-paths value.
                HashMap<String, Set<String>> listMap =
                    new HashMap<String, Set<String>>();
                
                String folderPath = dao.getAccessiblePaths();
                // A null, empty or "/" path means the whole site is open, so the site maps to an
                // empty list map.
                if (folderPath==null ||
                        folderPath.equals("") || 
                        folderPath.equals("/")) {
                    accessPolicy.put(dao.getID(), listMap);
                }
                else {
                    String [] listNameAndPath = splitListNameAndPath(folderPath);
                    // One element means only a list title was given, e.g. "Shared Documents" or
                    // "Shared Documents/". The empty set marks the whole list as accessible.
                    if (listNameAndPath.length == 1) {
                        //Entire listNameAndPath[0] is  accessible.
                        String listName = listNameAndPath[0];
                        listMap.put(listName, new HashSet<String>());
                    }
                    else {
                        // E.g. "Sports/Cricket/2010" gives list "Sports" and path "Cricket/2010".
                        String listName = listNameAndPath[0];
                        String path = listNameAndPath[1];
                        if (listMap.containsKey(listName)) {
                            if (!TextUtils.isEmpty(path))
                                listMap.get(listName).add(path);
                            else
                                listMap.get(listName).clear(); //Path is accessible for entire list nane
                        }
                        else {
                            Set<String> pathSet = new HashSet<String>();
                            pathSet.add(path);
                            listMap.put(listName, pathSet);
                        }
                    }
                }
                accessPolicy.put(dao.getID(), listMap);
                Maas360Logger.d(TAG, "Adding policy for site ID: "+dao.getID() + " with "+listMap);
            }
        }
        finally {
            c.close();
        }
    }
    
    /**
     * Given a folderPathWithListTitle such as
     * ListNameWithUnneededSlashes/folderPath with unneeded slashes
     * returns an array of strings where
     *  str[0] == list title and str[1] == path in the list with the list title.
     * If there is no '/' in folderPathWithListTitle, returns array with only 
     * str[0] == folderPathWithListTitle, which is implied to be the list title.
     * @param folderPathWithListTitle
     */
    private String[] splitListNameAndPath(String folderPathWithListTitle) {
        // Only one leading slash is dropped, so "/Docs/A" and "Docs/A" split the same way.
        if (folderPathWithListTitle.startsWith("/")) {
            folderPathWithListTitle = folderPathWithListTitle.substring(1, folderPathWithListTitle.length());
        }
        String[] s ;
        int index = folderPathWithListTitle.indexOf('/');
        if (index==-1) {
            s = new String[1];
            s[0]=folderPathWithListTitle;
        }
        else {
            String listName = folderPathWithListTitle.substring(0,index);
            String path = folderPathWithListTitle.substring(index+1, folderPathWithListTitle.length());
            // A trailing "/" or "//" after the title leaves no real path, so the value is treated
            // as a title only.
            if (TextUtils.isEmpty(path) || path.equals("/")) {
                s = new String[]{listName};
            }
            else {
                s = new String[]{listName, path};
            }
        }
        return s;
    }
    
    /**
     * Returns a copy of the list titles for the site. It is an empty set when the whole site is
     * open, and null for an unknown site ID.
     */
    public Set<String> accessibleListsForSite(String siteID) {
        Set<String> lists = null;
        HashMap<String, Set<String>> listMap = accessPolicy.get(siteID);
        if (listMap!=null) {
            return new HashSet<String>(listMap.keySet());
        }
        return lists;
    }

    /**
     * Given a site url, obtains the accessible folder paths for a given list.
     * Returns only a subset of folders accessible taking into account that
     * accessible paths is a sub set of full paths of list. Returns null 
     * if list name is invalid or no site configuration exists for it.
     * @param siteUrl
     * @param listName
     * @return
     */
    public Set<String> accessiblePathsForList(String siteUrl, String listName) {
        Set<String> paths = null;
        // The map is keyed by the site ID stored in load(), so the value passed here must be that
        // ID.
        HashMap<String, Set<String>> listMap = accessPolicy.get(siteUrl);
        if (listMap ==null) {
            return paths;
        }
        else {
            Set<String> pathSet = listMap.get(listName);
            //If pathSet is null, there is no restricted path. We can use 
            // empty in set in SQL query.
            if (pathSet==null) {
                pathSet = new HashSet<String>();
            }
            // Always a copy. An unrestricted list and a list missing from the policy both give an
            // empty set.
            return new HashSet<String>(pathSet);
        }
    }
    
    /**
     * Given a site url, obtains the accessible folder path
     * Returns only a subset of folders accessible taking into account that
     * accessible paths is a sub set of full paths of list. Returns null 
     * if list name is invalid or no site configuration exists for it.
     * @param siteUrl
     * @param listName
     * @return
     */
    public Set<String> immediateAccessibleFolderUnderList(String siteUrl, String listName) {
        Set<String> folders = null;
        HashMap<String, Set<String>> listMap = accessPolicy.get(siteUrl);
        if (listMap ==null) {
            return folders;
        }
        else {
            folders = new HashSet<String>();
            Set<String> pathSet = listMap.get(listName);
            //If pathSet is null or isEmpty, there is no restricted path. We can use 
            // empty in set in SQL query.
            if (pathSet==null || pathSet.isEmpty()) {
                // null, not an empty set, signals that the list has no folder restriction.
                return null;
            }
            else {
                // Keeps only the last segment of each path, e.g. "Cricket/2010" adds "2010".
                for (String completePath : pathSet) {
                    // Any whole-list entry lifts the restriction for the list and discards folders
                    // already collected.
                    if (completePath.equals("/") || completePath.equals("")) {
                        return null;
                    }
                    else {
                        int index = completePath.lastIndexOf('/');
                        if (index >-1) {
                            folders.add(completePath.substring(index+1));
                        }
                        else {
                            folders.add(completePath);
                        }
                    }
                }
            }
            return folders;
        }

    }
    
    /**
     * Given a site id, obtains the accessible folder paths for a given list Item Name.
     * Returns only a subset of folders accessible taking into account that
     * accessible paths is a sub set of full paths of list. Returns null
     * if list name is invalid or no site configuration exists for it.
     * @param siteID
     * @param listName
     * @param listItemName
     * @return
     */
    public Set<String> immediateAccessibleFolderUnderListItem(String siteID,
            String listName,
            String listItemName) {
        Set<String> folders = null;
        HashMap<String, Set<String>> listMap = accessPolicy.get(siteID);
        if (listMap ==null) {
            return folders;
        }
        else {
            folders = new HashSet<String>();
            Set<String> pathSet = listMap.get(listName);
            //If pathSet is null or isEmpty, there is no restricted path. We can use 
            // empty in set in SQL query.
            if (pathSet==null || pathSet.isEmpty()) {
                return null;
            }
            else {
                for (String completePath : pathSet) {
                //Strip out the listItemName part from the path.
                    if (completePath.contains(listItemName)) {
                        // Matching is by substring, not by path segment, and only the text after
                        // the first occurrence is used. Pattern.quote makes listItemName a
                        // literal, so '.' or '(' in it is not regex syntax.
                        String[] splits = completePath.split(Pattern.quote(listItemName));
                        // E.g. path "Sports/Cricket/2010" with item "Sports" splits into "" and
                        // "/Cricket/2010" and adds "Cricket". A path equal to the name splits to
                        // nothing, because split drops trailing empty strings.
                        if (splits.length >1) {
                            String immediateFolder = splits[1];
                            if (immediateFolder.startsWith("/")) {
                                immediateFolder = immediateFolder.substring(1);
                            }
                            int index = immediateFolder.indexOf('/');
                            if (index >-1) {
                                folders.add(immediateFolder.substring(0, index));
                            }
                            else {
                                folders.add(immediateFolder);
                            }
                        }
                    //Let listItemName = /Documents and CompletePath = /Documents then 
                    // the above "if" will not catch it. listItemName can 
                    // have leading and trailing "/" on both side or none
                        else if (completePath.equals(listItemName)){
                            return null;
                        }
                    }
                }
            }
            // Empty when no path contains listItemName.
            return folders;
        }

    }
    
    /**
     * Returns an accessible path that in the given list that can be used to browse for the list.
     * 
     * @param siteID
     * @param listName
     * @return
     */
    public String getAccessiblePath(String siteID, String listName) {
        String accessiblePath = null;
        HashMap<String, Set<String>> listMap = accessPolicy.get(siteID);
        if (listMap != null) {
            Set<String> paths = listMap.get(listName);
            // Returns whichever path the HashSet yields first, so with several paths the choice is
            // unspecified. Gives null for an unrestricted or unknown list.
            if (paths != null && paths.iterator().hasNext()) {
                accessiblePath = paths.iterator().next();
            }
        }
        return accessiblePath;
    }
    
}
