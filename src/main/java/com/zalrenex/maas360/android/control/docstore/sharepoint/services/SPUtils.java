/*
 * Normalises site and folder URLs, with helpers that percent-encode a few characters and tidy
 * slashes. getCorrectedSiteAndFolderUrl splits a pasted page URL held in a DocsRootShare into a
 * site URL and a library or folder path, and writes both back into the same object. The URL is
 * tested against these patterns in order, and the first match wins: a default.aspx page, a
 * sitepages home page, a Forms URL with a RootFolder query, any other Forms URL, and a Lists URL.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import unnamed.Logger3;

public class SPUtils {

    private static final String FORMS_ALL_ASPX = "/Forms/All.aspx";
    private static final String FORMS_ALLITEMS_ASPX = "/Forms/AllItems.aspx";
    private static final String ALL_VALUE = "All";
    private static final String ALL_ITEMS_VALUE = "AllItems";
    private static final String FORMS_VALUE = "Forms";
    private static final String DEFAULT_ASPX_VALUE = "default.aspx";
    private static final String SITE_PAGES_HOME_ASPX_VALUE = "/sitepages/home.aspx";
    private static final String ROOT_FOLDER_VALUE = "RootFolder";
    private static final String LISTS_VALUE = "Lists";
    private static final String LOG_TAG = SPUtils.class.getSimpleName();

    /**
     * Encodes only space, caret, backtick and square brackets; every other character, % included,
     * is left as is.
     */
    public static String encodeSpecialChars(String urlString) {
        urlString = urlString.replaceAll(" ", "%20");
        urlString = urlString.replaceAll("\\^", "%5E");
        urlString = urlString.replaceAll("`", "%60");
        urlString = urlString.replaceAll("\\[", "%5B");
        urlString = urlString.replaceAll("\\]", "%5D");
        return urlString;
    }

    /**
     * Removes just one trailing slash, so "a//" becomes "a/". Null or empty input yields an empty
     * string rather than null.
     */
    public static String removeTrailingSlash(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (input.endsWith("/")) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    /**
     * Adds a leading slash when it is missing and drops one trailing slash, so "Docs/Sub/" becomes
     * "/Docs/Sub". Null or empty input gives an empty string.
     */
    public static String normalizeUrlForFolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return "";
        }
        if (!folderPath.startsWith("/")) {
            folderPath = "/" + folderPath;
        }
        folderPath = removeTrailingSlash(folderPath);
        return folderPath;
    }

    /**
     * Mutates and returns the same DocsRootShare, and its url must be non-null. The url and folder
     * are overwritten only when the derived value is non-empty, so a URL that matches no pattern
     * leaves both fields as they were.
     */
    public static DocsRootShare getCorrectedSiteAndFolderUrl(DocsRootShare docsRootShare) {
        String url = docsRootShare.getUrl();
        String siteUrl = "";
        String libraryOrFolderPath = "";
        if (url.toLowerCase().contains(DEFAULT_ASPX_VALUE)) {
            // handle case OOB site
            siteUrl = url.replaceAll("(?i)/" + DEFAULT_ASPX_VALUE, "");
        } else if (url.toLowerCase().contains(SITE_PAGES_HOME_ASPX_VALUE)) {
            // handle case Modern Team site
            siteUrl = url.replaceAll("(?i)" + SITE_PAGES_HOME_ASPX_VALUE, "");
        } else if (url.toLowerCase().contains(FORMS_VALUE.toLowerCase()) && url.toLowerCase().contains(ROOT_FOLDER_VALUE.toLowerCase())) {
            // Forms, AllItems and All are recased so that the case-sensitive contains checks below
            // can find /Forms/AllItems.aspx. AllItems is replaced before All, so the later All
            // pass leaves it unchanged.
            url = url.replaceAll("(?i)Forms", FORMS_VALUE).replaceAll("(?i)AllItems", ALL_ITEMS_VALUE).replaceAll("(?i)All", ALL_VALUE);
            siteUrl = url;
            String[] names = url.split("\\?");
            if (names.length > 1) {
                // extract the RootFolder query parameter
                names = url.split("(?i)" + ROOT_FOLDER_VALUE + "=");
                if (names != null && names.length > 1) {
                    if (names[1].contains("&") && !names[1].contains("$")) {
                        libraryOrFolderPath = names[1].split("&")[0];
                    } else if (names[1].contains("$")) {
                        libraryOrFolderPath = names[1].split("\\$")[0];
                    } else {
                        libraryOrFolderPath = names[1];
                    }
                }
            }
            String[] sites = null;
            if (url.contains(FORMS_ALLITEMS_ASPX)) {
                sites = url.split("(?i)" + FORMS_ALLITEMS_ASPX);
            } else if (url.contains(FORMS_ALL_ASPX)) {
                sites = url.split("(?i)" + FORMS_ALL_ASPX);
            }
            if (sites != null && sites.length >= 1) {
                siteUrl = sites[0];
                // Cutting at the last slash drops the library segment that came before /Forms. The
                // regex then strips a _layouts page prefix through its .aspx# marker.
                siteUrl = siteUrl.substring(0, siteUrl.lastIndexOf("/"));
                siteUrl = siteUrl.replaceAll("/_layouts/.*\\.aspx#(/)*", "");
                // now we need to get the site url and library url from siteUrl which would be of form
                // <scheme>://<host>/sites/<site>/<page>/<library>
                String[] split = siteUrl.split("/");
                // get all split string length > 3
                String foldersAfterSite = "";
                StringBuilder sb = new StringBuilder();
                if (split != null && split.length > 3) {
                    for (int i = 3; i < split.length; i++) {
                        sb.append("/");
                        sb.append(split[i]);
                    }
                    foldersAfterSite = sb.toString();
                }
                if (!TextUtils.isEmpty(foldersAfterSite) && !TextUtils.isEmpty(libraryOrFolderPath)) {
                    // Removing the site path makes the RootFolder value relative to the site, e.g.
                    // "/sites/a/Docs/Sub" becomes "/Docs/Sub".
                    libraryOrFolderPath = libraryOrFolderPath.replace(foldersAfterSite, "");

                }
            }
        } else if (url.toLowerCase().contains(FORMS_VALUE.toLowerCase())) {
            url = url.replaceAll("(?i)Forms", FORMS_VALUE).replaceAll("(?i)AllItems", ALL_ITEMS_VALUE).replaceAll("(?i)All", ALL_VALUE);
            siteUrl = url;
            String[] sites = null;
            if (url.contains(FORMS_ALLITEMS_ASPX)) {
                sites = url.split("(?i)" + FORMS_ALLITEMS_ASPX);
            } else if (url.contains(FORMS_ALL_ASPX)) {
                sites = url.split("(?i)" + FORMS_ALL_ASPX);
            }
            if (sites != null && sites.length >= 1) {
                siteUrl = sites[0];
                // check that whether contains _layouts, if yes remove from it
                siteUrl = siteUrl.substring(0, siteUrl.lastIndexOf("/"));
                siteUrl = siteUrl.replaceAll("/_layouts/.*\\.aspx#(/)*", "");
                // the library path is the last segment before /Forms
                libraryOrFolderPath = sites[0];
                libraryOrFolderPath = libraryOrFolderPath.substring(libraryOrFolderPath.lastIndexOf("/"));
            }

        } else if (url.toLowerCase().contains(LISTS_VALUE.toLowerCase())) {
            url = url.replace(LISTS_VALUE.toLowerCase(), LISTS_VALUE);
            siteUrl = url;
            String[] sites = url.split("(?i)" + LISTS_VALUE);
            if (sites != null && sites.length >= 1) {
                siteUrl = sites[0];
                if (sites.length > 1) {
                    String[] parts = sites[1].split("/");
                    if (parts.length > 1) {
                        libraryOrFolderPath = parts[1];
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(siteUrl)) {
            siteUrl = SPUtils.removeTrailingSlash(siteUrl);
            docsRootShare.setUrl(siteUrl);
        }
        if (!TextUtils.isEmpty(libraryOrFolderPath)) {
            libraryOrFolderPath = SPUtils.normalizeUrlForFolderPath(libraryOrFolderPath);
            docsRootShare.setFolder(libraryOrFolderPath);
        }
        Logger3.i(LOG_TAG, " Site url : " + docsRootShare.getUrl() + " Library/Folder Path : "
                + docsRootShare.getFolder());
        return docsRootShare;
    }
}
