/*
 * Builds the list of document sources for a docs settings view, and offers sign-out and sync-mode
 * actions. loadDocsRootShares reads the signed-in rows from CredentialsDao and hands each one to
 * addSharesFromCursor, which picks a branch from the row's source column and records the ids of
 * USERDEFINED shares it has added. addUserDefinedShares then appends the remaining user-defined
 * shares from RootShareStore and skips the recorded ids, so each share appears once. The result
 * holds the cursor rows first, in cursor order, and then the extra user-defined shares. The other
 * overrides return fixed values or do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocsSharesProvider extends SourceViewModel {

    public static final String TAG = "Sm";
    /**
     * Used to open RootShareStore and to resolve the subtitle string resources; it is set once, in
     * the constructor.
     */
    public Context context;

    public DocsSharesProvider(Context context) {
        this.context = context;
    }


    /**
     * Only the exact string "READ_ONLY" maps to the read-only label; any other value, such as
     * "READ_WRITE" or "read_only", gets the read-write label. A null permission throws
     * NullPointerException, because equals is called on it.
     */
    public final int getPermissionSource(String permission) {
        if (permission.equals("READ_ONLY")) {
            return ResourceIds.read_only_source;
        } else {
            return ResourceIds.read_write_source;
        }
    }

    public List<DocsSource> loadDocsRootShares() {
        Logger3.debug(TAG, "fetching data for docs settings");
        CredentialsDao credentialsDao = CredentialsDao.getInstance();
        Cursor c = null;
        List<DocsSource> docsSources = new ArrayList<>();
        // Filled by addSharesFromCursor with the ids of USERDEFINED shares it has already listed,
        // so that addUserDefinedShares does not add them a second time.
        List<String> userDefinedShareIds = new ArrayList<>();
        // The try encloses the whole loop. An exception escaping addSharesFromCursor for one row
        // is logged and stops reading the rows after it, but the sources already added stay, and
        // the user-defined shares are still appended below.
        try {
            c = credentialsDao.getSignedInSources();
            // A null or empty cursor skips the loop, so the result may hold only user-defined
            // shares, or nothing at all.
            if (null != c && c.getCount() > 0) {
                while (c.moveToNext()) {
                    addSharesFromCursor(docsSources, c, userDefinedShareIds);
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error populating docs settings ");
        } finally {
            // Closing the cursor in finally releases it even when a row throws.
            if (null != c) {
                c.close();
            }
        }

        // Runs after the cursor is closed. A null list from the store is handled by the early
        // return in addUserDefinedShares.
        List<DocsRootShare> userDefinedDocsRootShareList = new RootShareStore(context).getUserDefinedShares();
        addUserDefinedShares(docsSources, userDefinedDocsRootShareList, userDefinedShareIds);

        return docsSources;
    }

    /**
     * Reads the source, credsString, item_id and itemName columns of the current row and appends
     * at most one DocsSource. A source that matches no branch adds nothing. Every branch marks the
     * source offline enabled, uses the share id as its url and sets a subtitle from the root
     * share's permission. The MEG_CMIS and MEG_IBM_CONNECTIONS branch takes the account name from
     * itemName; the other branches take it from the root share.
     */
    public final void addSharesFromCursor(List<DocsSource> docsSources, Cursor cursor, List<String> userDefinedShareIds) {
        // A new store is opened for each row, and every branch looks up its root share by the
        // row's item_id.
        RootShareStore rootShareStore = new RootShareStore(context);
        String source = cursor.getString(cursor.getColumnIndex("source"));
        String credsString = cursor.getString(cursor.getColumnIndex("credsString"));
        String shareId = cursor.getString(cursor.getColumnIndex("item_id"));
        String itemName = cursor.getString(cursor.getColumnIndex("itemName"));
        // Gateway sources are listed only while their connection state is STATE_CONNECTED.
        // A NotActivatedException is logged and skips just this row, so the loop goes on. With the
        // gateway disabled no share is connected, so its rows are skipped as well.
        if (DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
            try {
                ConnectionState connectionState = ShareAuthManager.getInstance().connectionStates.get(shareId);
                if (connectionState == ConnectionState.STATE_CONNECTED) {
                    DocsSource docsSource = new DocsSource();
                    docsSource.setOfflineEnabled(true);
                    docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));
                    docsSource.setUrl(shareId);
                    docsSource.setAccountName(rootShare.getName());
                    docsSource.setType(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT);
                    // Sort order 3 is also set for MEG_CMIS and MEG_IBM_CONNECTIONS rows, for
                    // MEG_WFS rows that are not hidden and for every share from
                    // addUserDefinedShares. The other branches leave the sort order unset.
                    docsSource.setSortOrder(3);
                    // The ordinal comparison depends on the declaration order of ItemKind. Only
                    // the ids recorded here are excluded later in addUserDefinedShares.
                    if (DocsConstants.ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                        userDefinedShareIds.add(shareId);
                    }

                    docsSources.add(docsSource);
                }
            } catch (NotActivatedException nae) {
                Logger3.logException(TAG, nae);
            }
        } else if (DocsConstants.DocsSource.O365_SHARE_POINT.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
            // The credentials string from the row is parsed here, and only the username becomes
            // the path; the domain is used only in the SHARE_POINT branch.
            SPCredentials spCredentials = new SPCredentials(credsString);
            DocsSource docsSource = new DocsSource();

            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            docsSource.setPath(spCredentials.getUsername());
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.O365_SHARE_POINT);

            if (DocsConstants.ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                userDefinedShareIds.add(shareId);
            }

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.O365_AZURE_SHARE_POINT.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
            SPCredentials spCredentials = new SPCredentials(credsString);
            DocsSource docsSource = new DocsSource();

            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            docsSource.setPath(spCredentials.getUsername());
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);

            if (DocsConstants.ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                userDefinedShareIds.add(shareId);
            }

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.SHARE_POINT.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
            SPCredentials spCredentials = new SPCredentials(credsString);
            DocsSource docsSource = new DocsSource();

            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            docsSource.setPath(TextUtils.isEmpty(spCredentials.getDomain())
                    ? spCredentials.getUsername() : spCredentials.getDomain() + "\\" + spCredentials.getUsername());
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.SHARE_POINT);

            if (DocsConstants.ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                userDefinedShareIds.add(shareId);
            }

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.BOX.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);

            DocsSource docsSource = new DocsSource();

            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            // Gson returns null for a null or empty credsString, and then the path stays unset.
            MaasBoxJsonString jsonCredentials = new Gson().fromJson(credsString, MaasBoxJsonString.class);

            if (null != jsonCredentials) {
                docsSource.setPath(jsonCredentials.getEmailAddress());
            }

            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.BOX);

            // The BOX, GOOGLE_DRIVE, CMIS, IBM_CONNECTIONS and ONE_DRIVE branches do not record
            // the share id in userDefinedShareIds.
            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.GOOGLE_DRIVE.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);

            DocsSource docsSource = new DocsSource();

            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            // The path comes from DriveAuthStore, keyed by share id, not from credsString.
            String accountName = DriveAuthStore.getAccountName(shareId);
            docsSource.setPath(accountName);
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.GOOGLE_DRIVE);

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.CMIS.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);

            DocsSource docsSource = new DocsSource();
            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            // CMIS and IBM_CONNECTIONS rows both read the user name from CmisSessionManager, with
            // the source constant passed to tell them apart.
            String cmisUserName = CmisSessionManager.getUserName(shareId, DocsConstants.DocsSource.CMIS);
            docsSource.setPath(cmisUserName);
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.CMIS);

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.IBM_CONNECTIONS.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);

            DocsSource docsSource = new DocsSource();
            docsSource.setOfflineEnabled(true);
            docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));

            String ibmConnUserName = CmisSessionManager.getUserName(shareId, DocsConstants.DocsSource.IBM_CONNECTIONS);
            docsSource.setPath(ibmConnUserName);
            docsSource.setUrl(shareId);
            docsSource.setAccountName(rootShare.getName());
            docsSource.setType(DocsConstants.DocsSource.IBM_CONNECTIONS);

            docsSources.add(docsSource);
        } else if (DocsConstants.DocsSource.MEG_WFS.toString().equals(source)) {

            try {
                // Unlike the MEG_INTERNAL_SHARE_POINT branch, the lookup here runs inside the try.
                DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
                ConnectionState connectionState = ShareAuthManager.getInstance().connectionStates.get(shareId);
                if (connectionState == ConnectionState.STATE_CONNECTED) {
                    DocsSource docsSource = new DocsSource();
                    docsSource.setOfflineEnabled(true);
                    docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));
                    docsSource.setUrl(shareId);
                    docsSource.setAccountName(rootShare.getName());
                    docsSource.setType(DocsConstants.DocsSource.MEG_WFS);
                    docsSource.setEnabled(rootShare.getHidden() == 1);
                    docsSource.setSelected(rootShare.getUserHidden() == 1);
                    if (rootShare.getHidden() != 1) {
                        docsSource.setSortOrder(3);
                    }
                    if (DocsConstants.ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                        userDefinedShareIds.add(shareId);
                    }

                    docsSources.add(docsSource);
                }

            } catch (NotActivatedException nae) {
                Logger3.logException(TAG, nae);
            }
        } else if (DocsConstants.DocsSource.MEG_CMIS.toString().equals(source)
                || DocsConstants.DocsSource.MEG_IBM_CONNECTIONS.toString().equals(source)) {
            try {
                ConnectionState connectionState = ShareAuthManager.getInstance().connectionStates.get(shareId);
                if (connectionState == ConnectionState.STATE_CONNECTED) {
                    DocsSource docsSource = new DocsSource();

                    DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
                    docsSource.setOfflineEnabled(true);
                    docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));
                    docsSource.setUrl(shareId);
                    docsSource.setAccountName(itemName);
                    // The type is taken from the row's own source string, so one branch serves
                    // both MEG_CMIS and MEG_IBM_CONNECTIONS. No user-defined ids are recorded for
                    // these rows.
                    docsSource.setType(DocsConstants.DocsSource.valueOf(source));
                    docsSource.setSortOrder(3);

                    docsSources.add(docsSource);
                }
            } catch (NotActivatedException nae) {
                Logger3.logException(TAG, nae);
            }
        } else if (DocsConstants.DocsSource.ONE_DRIVE.toString().equals(source)) {

            DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
            // A missing root share makes this branch add nothing for the row.
            if (null != rootShare) {
                DocsSource docsSource = new DocsSource();

                docsSource.setOfflineEnabled(true);
                docsSource.setSubtitle(context.getResources().getString(getPermissionSource(rootShare.getReadWriteAccessPermission())));
                // The account name comes from OneDriveAuth, keyed by share id.
                String accountName = OneDriveAuth.getAccountName(shareId);
                docsSource.setPath(accountName);
                docsSource.setUrl(shareId);
                docsSource.setAccountName(rootShare.getName());
                docsSource.setType(DocsConstants.DocsSource.ONE_DRIVE);

                docsSources.add(docsSource);
            }
        }
    }

    /**
     * Appends one DocsSource for each user-defined root share whose rec id was not recorded from
     * the cursor. Each gets the source id TYPE_USERDEFINED_SHARE, the rec id as url, the share's
     * name, a type mapped by ShareTypeHelper from the share type string, and sort order 3. These
     * entries are not marked offline enabled and get no subtitle.
     */
    public final void addUserDefinedShares(List<DocsSource> docsSources, List<DocsRootShare> userDefinedDocsRootShareList, List<String> userDefinedShareIds) {
        if (userDefinedDocsRootShareList == null) {
            return;
        }
        DocsSource docsSource;
        for (DocsRootShare docsRootShare : userDefinedDocsRootShareList) {
            // Rec ids are compared with the item_id values collected from the cursor, so a share
            // counts as listed only when both strings are equal.
            if (userDefinedShareIds.contains(docsRootShare.getRecId())) {
                continue;
            }
            docsSource = new DocsSource();
            docsSource.setSourceId("TYPE_USERDEFINED_SHARE");
            // The path depends on the share type: WFS_MEG gets a URL from ChangeResolver, the four
            // SharePoint type strings get the stored share URL, and any other type leaves the path
            // unset. The matches are exact and case-sensitive, so "sharepoint" matches none of
            // them.
            if ("WFS_MEG".equals(docsRootShare.getShareType())) {
                String path = ChangeResolver.getShareUrl(docsRootShare.getRecId());
                docsSource.setPath(path);
            } else if ("SHAREPOINT_MEG".equals(docsRootShare.getShareType())
                    || "SHAREPOINT_O365".equals(docsRootShare.getShareType()) || "SharePoint".equals(docsRootShare.getShareType()) ||
                    "SHAREPOINT_AZURE_O365".equals(docsRootShare.getShareType())) {
                docsSource.setPath(docsRootShare.getUrl());
            }
            docsSource.setUrl(docsRootShare.getRecId());
            docsSource.setAccountName(docsRootShare.getName());
            docsSource.setType(ShareTypeHelper.getSourceForShareType(docsRootShare.getShareType()));
            docsSource.setSortOrder(3);

            docsSources.add(docsSource);
        }
    }

    /**
     * This override and the ones that follow do no work of their own: each returns a new empty
     * map, null, false, 0 or 3, or does nothing.
     */
    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource source, boolean roots, boolean recursive) {
        return new HashMap<>();
    }

    @Override
    public Bundle getRootLevelBundle(String source) {
        return null;
    }

    @Override
    public String getInvalidNameChars() {
        return null;
    }

    @Override
    public List<String> getSortLabels() {
        return null;
    }


    @Override
    public List<DocsListItem> queryDocuments(final String token, final ItemType path, final String param,
                                         final int p4, final DocSortField p5, final String androidAuthToken,
                                         boolean recursive, boolean sortDescending) {
        return null;
    }

    @Override
    public void showAuthScreen(Bundle bundle, Activity context) {

    }

    @Override
    public void moveItems(Bundle bundle) {

    }

    @Override
    public void renameItem(Bundle bundle) {

    }

    @Override
    public boolean isPreviousLevelRoot(String id, String parentId, final String validity) {
        return false;
    }

    @Override
    public List<DocSortField> getSortFields() {
        return null;
    }


    /**
     * Signs the user out of the specified source.
     *
     * @param source  The DocsSource the user is signing out of.
     * @param shareId The shareId of the corresponding DocsSource.
     */
    public void signOut(DocsConstants.DocsSource source, String shareId) {
        Logger3.debug(TAG, "signing out of " + source + " with share id " + shareId);
        // The handler is chosen from the source. When the factory returns null, nothing is signed
        // out and only a warning is logged.
        DocsStore docsStore = DocsSourceFactory.createSourceHandler(context, source);

        if (null != docsStore) {
            docsStore.onSignOut(shareId);
        } else {
            Logger3.warn(TAG, "SignOut: No DB helper for source " + source);
        }
    }

    public void setSyncEnabled(boolean syncEnabled) {
        // The flag is passed unchanged to applyWifiOnlyToQueue; this class stores nothing.
        UploadManagerService.getInstance().applyWifiOnlyToQueue(syncEnabled);
    }

    @Override
    public int getDefaultMessage(String itemId, String rootParentId, ItemType itemType, int selectedFilters, boolean isTitlesFragment) {
        return 0;
    }

    @Override
    public boolean isWritableSource(String p0) {
        return false;
    }

    @Override
    public int getOptionsMenuResId(int secondaryMask, String rootParentId) {
        return 0;
    }

    @Override
    public int getAuthStatus(String p0, boolean p1) {
        // Returns 3 for every pair of arguments.
        return 3;
    }
}
