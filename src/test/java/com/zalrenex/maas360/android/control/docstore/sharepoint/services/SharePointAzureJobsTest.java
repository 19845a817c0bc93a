package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.galrilio.roverlink.Loopback;
import com.microsoft.aad.adal.CacheKey;
import com.microsoft.aad.adal.TokenCacheItem;
import com.microsoft.aad.adal.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.contentproviders.SharepointContentProvider;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ContentRequestManager;
import unnamed.CredentialsDao;
import unnamed.DocsDBItem;
import unnamed.DocViewModelFactory;
import unnamed.DocViewModel;
import unnamed.DocsDownloadManager;
import unnamed.EncryptedOutputStream;
import unnamed.ItemType;
import unnamed.MsalManager;
import unnamed.Office365AzureShareHandler;
import unnamed.OperationState;
import unnamed.RootShareStore;
import unnamed.SdkManager;
import unnamed.ShareLinkProvider;
import unnamed.SharePointDocsStore;
import unnamed.SyncManager;
import unnamed.TokenStore;

/**
 * An Office 365 share signed in through Azure AD: the jobs the docs screens start run as REST
 * calls under _api/web, each with the bearer token ADAL hands out from the app's token cache.
 * Sign-in itself (ADAL/MSAL with Microsoft's servers) can't run here, so the test starts where it
 * leaves the app: the credentials row the share handler stores (user and resource) and the token
 * in the cache as ADAL keeps it. The share's URL points at a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class SharePointAzureJobsTest {

    private static final String CLIENT_ID = "client-1";
    private static final String USER = "alice@contoso.com";
    private static final String FILE = "quarterly numbers";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private String site;
    private MaaS360DocsApplication app;
    /** Every request the server saw: method, path and whether it carried the token. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private volatile String body;
    /** What the server answers to a folder's listing (GetFolderByServerRelativeUrl). */
    private volatile String listing;
    /** The status the server gives that listing. */
    private volatile int listingCode = 200;
    /** The share the test signed in to; removed after it, so the sources list other tests tap stays short. */
    private String shareId;

    @Before
    public void setUp() throws Exception {
        app = activatedApp.activate();
        // MSAL's client can't start on a desktop JVM (its manifest check), so the agent here is one
        // of an SDK before MSAL (below 740), for which the app takes its tokens through ADAL.
        MsalManager.init(app, 730);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.control.docstore.sp.provider";
        Robolectric.buildContentProvider(SharepointContentProvider.class).create(info);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        site = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        MsalManager.init(app, SdkManager.SDK_VERSION);
        server.stop(0);
        if (shareId != null) {
            new RootShareStore(app).deleteRootShare(Long.parseLong(shareId), "SHAREPOINT_AZURE_O365");
        }
    }

    /** A folder made at the share's root is created, renamed from the rename dialog, then deleted. */
    @Test
    public void folderIsCreatedRenamedThenDeleted() throws Exception {
        signedInShare("621");
        Bundle args = new Bundle();
        args.putString("PARENT_ID", "621");
        args.putString("ROOT_PARENT_ID", "621");
        args.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
        args.putString("FOLDER_NAME", "Plans");
        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app).addNewFolder(args);

        awaitSeen("POST /_api/web/folders token");
        assertTrue(body, body.contains("\"ServerRelativeUrl\":\"Documents\\/Plans\""));
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        DocsDBItem folder = store.getDirectoryByFolderId(site + "/_api/web/Documents/Plans", "621");
        for (int i = 0; i < 500 && folder == null; i++) {
            idle();
            folder = store.getDirectoryByFolderId(site + "/_api/web/Documents/Plans", "621");
        }
        long id = Long.parseLong(folder.getItemId());

        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", Long.toString(id));
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", "621");
        rename.putString("OLD_FILE_ITEM_NAME", "Plans");
        rename.putInt("ITEM_TYPE", ItemType.DIR.ordinal());
        rename.putInt("SOURCE", DocsSource.O365_AZURE_SHARE_POINT.ordinal());
        rename.putString("NEW_FILE_ITEM_NAME", "Plans2");
        DocViewModelFactory.forSource(DocsSource.O365_AZURE_SHARE_POINT, app).renameItem(rename);
        awaitSeen("POST /_api/web/GetFolderByServerRelativeUrl('/Documents/Plans')/moveto(newurl='/Documents/Plans2') token");

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app)
                .deleteDocument(id, ItemType.DIR, "", "621", null);
        awaitSeen("DELETE /_api/web/GetFolderByServerRelativeUrl('/Documents/Plans2') token");
        for (int i = 0; i < 500 && store.getDirectoryDetails(id) != null; i++) {
            idle();
        }
        assertNull(store.getDirectoryDetails(id));
    }

    /**
     * A file whose name has spaces is renamed from the rename dialog (moveto, flags=1) and then
     * deleted: both request URLs reach the server encoded.
     */
    @Test
    public void fileWithSpacesIsRenamedThenDeleted() throws Exception {
        signedInShare("626");
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        long id = store.insertItem(fileRow("626", site + "/_api/web/Documents/Q1 Budget.docx"), ItemType.FILE);

        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", Long.toString(id));
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", "626");
        rename.putString("OLD_FILE_ITEM_NAME", "Q1 Budget");
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putString("FILE_EXT", "docx");
        rename.putInt("SOURCE", DocsSource.O365_AZURE_SHARE_POINT.ordinal());
        rename.putString("NEW_FILE_ITEM_NAME", "Q2 Budget");
        DocViewModelFactory.forSource(DocsSource.O365_AZURE_SHARE_POINT, app).renameItem(rename);
        awaitSeen("POST /_api/web/GetFileByServerRelativeUrl('/Documents/Q1 Budget.docx')"
                + "/moveto(newurl='/Documents/Q2 Budget.docx',flags=1) token");

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app)
                .deleteDocument(id, ItemType.FILE, "", "626", null);
        awaitSeen("DELETE /_api/web/GetFileByServerRelativeUrl('/Documents/Q2 Budget.docx') token");
    }

    /** A file at the root of a share set to no folder (the site itself) is renamed in place. */
    @Test
    public void fileAtTheSiteRootIsRenamed() throws Exception {
        signedInShare("629");
        ContentValues noFolder = new ContentValues();
        noFolder.put("folder", "");
        new RootShareStore(app).updateRootShare(noFolder, "shareId = ?", new String[] {"629"});
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        long id = store.insertItem(fileRow("629", site + "/_api/web/Q1.docx"), ItemType.FILE);

        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", Long.toString(id));
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", "629");
        rename.putString("OLD_FILE_ITEM_NAME", "Q1");
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putString("FILE_EXT", "docx");
        rename.putInt("SOURCE", DocsSource.O365_AZURE_SHARE_POINT.ordinal());
        rename.putString("NEW_FILE_ITEM_NAME", "Q2");
        DocViewModelFactory.forSource(DocsSource.O365_AZURE_SHARE_POINT, app).renameItem(rename);
        awaitSeen("POST /_api/web/GetFileByServerRelativeUrl('/Q1.docx')/moveto(newurl='/Q2.docx',flags=1) token");
    }

    /**
     * A file of the share downloads through the download manager from its _api/web URL. (The
     * download then waits on a post processor the docs container has for no cloud source, so the
     * test checks the bytes, not the end state.)
     */
    @Test
    public void fileDownloads() throws Exception {
        signedInShare("622");
        SpFileDao file = fileRow("622", site + "/_api/web/Documents/Budget.docx");
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app)
                .downloadDocument(Long.toString(id), "622", false, null);

        awaitSeen("GET /_api/web/GetFileByServerRelativeUrl('/Documents/Budget.docx')/$value token");
        long downloadId = ((SpFileDao) store.getFileDetails(id)).getDownloadManagerId();
        for (int i = 0; i < 1000 && DocsDownloadManager.getInstance().getDownload(downloadId).getCompletedBytes() < FILE.length(); i++) {
            idle();
        }
        assertEquals(FILE.length(), DocsDownloadManager.getInstance().getDownload(downloadId).getCompletedBytes());
    }

    /** A file kept (encrypted) in the share's root folder is added to it (files/add), decrypted. */
    @Test
    public void fileIsUploaded() throws Exception {
        signedInShare("623");
        File local = new File(app.getFilesDir(), "Minutes.txt");
        EncryptionInfo key = new EncryptionInfo(android.util.Base64.encodeToString(PBKDF2Util.generate256BitKey(),
                android.util.Base64.DEFAULT), 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                android.util.Base64.encodeToString(new byte[16], android.util.Base64.DEFAULT));
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(local), key)) {
            out.write(FILE.getBytes(StandardCharsets.UTF_8));
        }
        app.getKeyStoreService().insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, local.getAbsolutePath(), key);
        SpFileDao file = fileRow("623", "temp_1");
        file.setName("Minutes.txt");
        file.setFilePath(local.getAbsolutePath());
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app).uploadFile(Long.toString(id), "0", "623", null);

        awaitSeen("POST /_api/web/GetFolderByServerRelativeUrl('/Documents')/files/add(url ='Minutes.txt',overwrite=true) token");
        assertEquals(FILE, body);
        String url = site + "/_api/web/Documents/Minutes.txt";
        for (int i = 0; i < 500 && !url.equals(store.getFileDetails(id).getServerId()); i++) {
            idle();
        }
        assertEquals(url, store.getFileDetails(id).getServerId());
    }

    /** A file whose key is not in the key store when its create syncs is not reported as added. */
    @Test
    public void fileWithoutItsKeyIsNotReportedUploaded() throws Exception {
        signedInShare("630");
        SpFileDao file = fileRow("630", "temp_2");
        file.setName("Notes.txt");
        file.setFilePath(new File(app.getFilesDir(), "Notes.txt").getAbsolutePath());
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_AZURE_SHARE_POINT, app).uploadFile(Long.toString(id), "0", "630", null);

        SyncManager sync = SyncManager.getInstance();
        long operation = store.getFileDetails(id).getSyncManagerId();
        for (int i = 0; i < 500 && sync.getOperation(operation).getState() != OperationState.COMPLETE
                && sync.getOperation(operation).getRetryCount() == 0; i++) {
            idle();
        }
        assertEquals(OperationState.WAITING, sync.getOperation(operation).getState());
    }

    /** A folder of the share opened in the browser is listed (its files and folders) from _api/web. */
    @Test
    public void folderIsListedFromTheRestApi() throws Exception {
        signedInShare("625");
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        String id = plansFolder(store, "625");
        listing = "{\"d\":{\"Files\":{\"results\":[{\"Name\":\"Budget.docx\",\"ServerRelativeUrl\":\"/Documents/Plans/Budget.docx\","
                + "\"MajorVersion\":\"3\"}]},\"Folders\":{\"results\":[{\"Name\":\"Q1\",\"ServerRelativeUrl\":\"/Documents/Plans/Q1\"}]}}}";

        new ContentRequestManager(app).requestContent(id, ItemType.DIR, "625", DocsSource.O365_AZURE_SHARE_POINT, false, true);

        awaitSeen("GET /_api/web/GetFolderByServerRelativeUrl('/Documents/Plans') token");
        String[] children = {id, "625"};
        List<SpFileDao> files = store.queryFiles("parentFolderId = ? AND shareId = ? ", children);
        List<SpDirectoryDao> folders = store.queryDirectories("parentFolderId = ? AND shareId = ? ", children);
        for (int i = 0; i < 500 && (files == null || folders == null); i++) {
            idle();
            files = store.queryFiles("parentFolderId = ? AND shareId = ? ", children);
            folders = store.queryDirectories("parentFolderId = ? AND shareId = ? ", children);
        }
        assertEquals(1, files.size());
        assertEquals("Budget.docx", files.get(0).getName());
        assertEquals(site + "/_api/web/Documents/Plans/Budget.docx", files.get(0).getServerId());
        assertEquals(1, folders.size());
        assertEquals(site + "/_api/web/Documents/Plans/Q1", folders.get(0).getServerId());
    }

    /** A folder holding only folders (the listing has no Files part) still has them saved. */
    @Test
    public void folderWithoutFilesIsListed() throws Exception {
        signedInShare("627");
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT);
        String id = plansFolder(store, "627");
        listing = "{\"d\":{\"Folders\":{\"results\":[{\"Name\":\"Q1\",\"ServerRelativeUrl\":\"/Documents/Plans/Q1\"}]}}}";

        new ContentRequestManager(app).requestContent(id, ItemType.DIR, "627", DocsSource.O365_AZURE_SHARE_POINT, false, true);

        awaitSeen("GET /_api/web/GetFolderByServerRelativeUrl('/Documents/Plans') token");
        String[] children = {id, "627"};
        List<SpDirectoryDao> folders = store.queryDirectories("parentFolderId = ? AND shareId = ? ", children);
        for (int i = 0; i < 500 && folders == null; i++) {
            idle();
            folders = store.queryDirectories("parentFolderId = ? AND shareId = ? ", children);
        }
        assertEquals(1, folders.size());
        assertEquals(site + "/_api/web/Documents/Plans/Q1", folders.get(0).getServerId());
    }

    /** The share's root, set to a list of the site, lists that list's folder, not the site's root folder. */
    @Test
    public void shareRootListsItsConfiguredFolder() throws Exception {
        signedInShare("628", "/Documents");
        listing = "{\"d\":{\"Files\":{\"results\":[]},\"Folders\":{\"results\":[]}}}";

        new ContentRequestManager(app).requestContent("628", ItemType.ROOT_SITE, "628", DocsSource.O365_AZURE_SHARE_POINT, false, true);

        awaitSeen("GET /_api/web/GetFolderByServerRelativeUrl('/Documents') token");
    }

    /** A folder's listing refused by the server (an expired token, 401) sends the share to sign in again. */
    @Test
    public void refusedListingAsksToSignInAgain() throws Exception {
        signedInShare("631");
        String id = plansFolder(new SharePointDocsStore(app, DocsSource.O365_AZURE_SHARE_POINT), "631");
        listing = "{}";
        listingCode = 401;

        new ContentRequestManager(app).requestContent(id, ItemType.DIR, "631", DocsSource.O365_AZURE_SHARE_POINT, false, true);

        awaitSeen("GET /_api/web/GetFolderByServerRelativeUrl('/Documents/Plans') token");
        CredentialsDao credentials = CredentialsDao.getInstance();
        for (int i = 0; i < 500 && !credentials.getCredentials(DocsSource.O365_AZURE_SHARE_POINT, "631").isEmpty(); i++) {
            idle();
        }
        assertEquals("", credentials.getCredentials(DocsSource.O365_AZURE_SHARE_POINT, "631"));
    }

    /**
     * Signing in again (the share's row left unauthenticated, e.g. after a session timeout): the
     * docs screen sends the share to its sign-in (1); once ADAL has the token (its discovery runs on
     * Microsoft's fixed hosts), the share handler stores the account and resource on the Azure
     * share's row and marks it signed in, and the share opens (3).
     */
    @Test
    public void signingInAgainMarksTheShareSignedIn() throws Exception {
        signedInShare("624");
        CredentialsDao credentials = CredentialsDao.getInstance();
        credentials.updateCredentials(DocsSource.O365_AZURE_SHARE_POINT, "624", 0, SystemClock.elapsedRealtime(), -1L,
                new SPCredentials(USER, "", "624", "https://old.example").toJsonString(), "");
        DocViewModel screen = DocViewModelFactory.create(DocsSource.O365_AZURE_SHARE_POINT, app);
        assertEquals(1, screen.getAuthStatus("624", true));

        Bundle result = new Office365AzureShareHandler(app).new AzureTokenTask()
                .storeAzureCredentials(credentials, new Bundle(), USER, "624", site);

        assertTrue(result.getBoolean("IS_REQUEST_SUCCESSFUL"));
        assertTrue(credentials.isItemAuthenticated(DocsSource.O365_AZURE_SHARE_POINT, "624"));
        assertEquals(site, new SPCredentials(credentials.getCredentials(DocsSource.O365_AZURE_SHARE_POINT, "624")).getResource());
        assertEquals(3, screen.getAuthStatus("624", true));
    }

    /** The share as the admin's list delivers it, its credentials as the sign-in stores them, the token in ADAL's cache. */
    private void signedInShare(String id) {
        signedInShare(id, "Documents");
    }

    private void signedInShare(String id, String folder) {
        shareId = id;
        DocsRootShare share = new DocsRootShare();
        share.setRecId(id);
        share.setName("Team Azure");
        share.setShareType("SHAREPOINT_AZURE_O365");
        share.setUrl(site);
        share.setFolder(folder);
        share.setCloudSourceClientId(CLIENT_ID);
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        CredentialsDao.getInstance().insertCredentials(DocsSource.O365_AZURE_SHARE_POINT, id, 1,
                SystemClock.elapsedRealtime(), -1L, new SPCredentials(USER, "", id, site).toJsonString(), "");
        TokenCacheItem token = new TokenCacheItem();
        token.setAuthority("https://login.windows.net/common");
        token.setResource(site);
        token.setClientId(CLIENT_ID);
        token.setAccessToken("azure-token-1");
        token.setExpiresOn(new Date(System.currentTimeMillis() + 3600000L));
        token.setUserInfo(new UserInfo(USER, "Alice", "Doe", "https://sts.windows.net/", USER));
        try {
            new TokenStore(app).setItem(CacheKey.createCacheKey(token), token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The share's folder Documents/Plans, as stored once the share's root has been listed; returns its local id. */
    private String plansFolder(SharePointDocsStore store, String shareId) {
        SpDirectoryDao dir = new SpDirectoryDao();
        dir.setDisplayName("Plans");
        dir.setServerId(site + "/_api/web/Documents/Plans");
        dir.setShareId(shareId);
        dir.setLocalParentId("0");
        dir.setParentType(ItemType.ROOT_SITE);
        dir.setSource(DocsSource.O365_AZURE_SHARE_POINT);
        dir.setLocalListId("0");
        dir.setLocalSubSiteId("0");
        return Long.toString(store.insertItem(dir, ItemType.DIR));
    }

    private static SpFileDao fileRow(String shareId, String url) {
        SpFileDao file = new SpFileDao();
        file.setName(url.substring(url.lastIndexOf('/') + 1));
        file.setDisplayName("Budget");
        file.setServerId(url);
        file.setShareId(shareId);
        file.setLocalParentId("0");
        file.setParentType(ItemType.ROOT_SITE);
        file.setSource(DocsSource.O365_AZURE_SHARE_POINT);
        file.setLocalListId("0");
        file.setLocalSubSiteId("0");
        file.setItemVersion("1");
        return file;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitSeen(String request) throws InterruptedException {
        for (int i = 0; i < 1000 && !seen.contains(request); i++) {
            idle();
        }
        assertTrue(seen.toString(), seen.contains(request));
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream stream = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = stream.read(buf)) > 0; ) {
            in.write(buf, 0, n);
        }
        boolean signed = "bearer azure-token-1".equals(ex.getRequestHeaders().getFirst("Authorization"));
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (signed ? " token" : " -"));
        if (!signed) {
            ex.sendResponseHeaders(401, -1);
        } else if (ex.getRequestURI().getPath().contains("GetFolderByServerRelativeUrl") && "GET".equals(ex.getRequestMethod())) {
            byte[] json = listing.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(listingCode, json.length);
            ex.getResponseBody().write(json);
        } else if ("POST".equals(ex.getRequestMethod())) {
            body = new String(in.toByteArray(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("folders") ? 201 : 200, -1);
        } else {
            byte[] file = FILE.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, file.length);
            ex.getResponseBody().write(file);
        }
        ex.close();
    }
}
