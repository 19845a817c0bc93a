package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.galrilio.roverlink.Loopback;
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
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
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
import unnamed.DocsDownloadManager;
import unnamed.EncryptedOutputStream;
import unnamed.ItemType;
import unnamed.RootShareStore;
import unnamed.ShareLinkProvider;
import unnamed.SharePointDocsStore;
import unnamed.SharePointShareHandler;
import unnamed.UiItem;

/**
 * An on-premises SharePoint share (NTLM) and an Office 365 one (sign-in cookies): sign-in and the
 * jobs the docs screens start through the source's worker (ShareLinkProvider) or presenter,
 * against a loopback server that the share's URL points at. The server speaks NTLM on GET (the
 * transport's probe and the download) and answers the SOAP and WebDAV requests that follow on the
 * signed-in connection, as SharePointSoapTest's server does; to the cookies it answers directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class SharePointJobsTest {

    private static final String SOAP_NS = "http://schemas.microsoft.com/sharepoint/soap/";
    private static final String AUTHORITY = "content://com.zalrenex.maas360.android.control.docstore.sp.provider/";
    private static final String FILE = "quarterly numbers";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private String site;
    private MaaS360DocsApplication app;
    /** Every request the server saw but the GETs: method, path and the Destination's path. */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private volatile String type3User;
    private volatile String uploaded;
    private volatile String cookie;
    private volatile String soapBody;

    @Before
    public void setUp() throws Exception {
        app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.control.docstore.sp.provider";
        Robolectric.buildContentProvider(SharepointContentProvider.class).create(info);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        site = "http://" + Loopback.HOST + ":" + server.getAddress().getPort() + "/sites/team";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The sign-in stores alice's password, lists the site's sub-sites and lists, and marks the share
     * signed in; opening the list then lists its folders and files, a sub-site is listed at its URL
     * and a folder by its path.
     */
    @Test
    public void signInListsSubSitesAndLists() throws Exception {
        share("611", "");
        SPCredentials credentials = new SPCredentials("alice", "s3cret", "CORP", "PHONE", 611L, 0L, -1L, 0, "Team", false);
        new SharePointShareHandler("611", credentials).loadShare();

        assertEquals(Collections.singletonList("Finance"), await(ItemType.SITE, "611", 1));
        assertEquals(Collections.singletonList("Documents"), await(ItemType.LIST, "611", 1));
        for (int i = 0; i < 500 && !CredentialsDao.getInstance().isItemAuthenticated(DocsSource.SHARE_POINT, "611"); i++) {
            idle();
        }
        assertTrue(CredentialsDao.getInstance().isItemAuthenticated(DocsSource.SHARE_POINT, "611"));
        assertEquals("alice", type3User);

        // Opening the list lists its folders and files.
        String listId = column(ItemType.LIST, "611", "_id").get(0);
        new ContentRequestManager(app).requestContent(listId, ItemType.LIST, "611", DocsSource.SHARE_POINT, false, true);
        assertEquals(Collections.singletonList("Budget"), await(ItemType.FILE, "611", 1));
        assertEquals(Collections.singletonList("Plans"), await(ItemType.DIR, "611", 1));

        // A sub-site is listed at its own URL, a folder with its path.
        new ContentRequestManager(app).requestContent(column(ItemType.SITE, "611", "_id").get(0), ItemType.SITE, "611",
                DocsSource.SHARE_POINT, false, true);
        awaitSeen("POST /sites/team/finance/_vti_bin/lists.asmx -");
        new ContentRequestManager(app).requestContent(column(ItemType.DIR, "611", "_id").get(0), ItemType.DIR, "611",
                DocsSource.SHARE_POINT, false, true);
        String folder = ">" + site + "/Documents/Plans</Folder>";
        for (int i = 0; i < 1000 && !String.valueOf(soapBody).contains(folder); i++) {
            idle();
        }
        assertTrue(soapBody, soapBody.contains(folder));
    }

    /** A refused sign-in (the server turns the user down) is told as failed and forgets the credentials. */
    @Test
    public void refusedSignInForgetsTheCredentials() throws Exception {
        share("617", "");
        SPCredentials credentials = new SPCredentials("mallory", "guess", "CORP", "PHONE", 617L, 0L, -1L, 0, "Team", false);
        new SharePointShareHandler("617", credentials).loadShare();

        for (int i = 0; i < 1000 && CredentialsDao.getInstance().isEntryPresent(DocsSource.SHARE_POINT, "617"); i++) {
            idle();
        }
        assertFalse(CredentialsDao.getInstance().isEntryPresent(DocsSource.SHARE_POINT, "617"));
        assertEquals("mallory", type3User);
    }

    /**
     * A file of the share downloads through the download manager with the stored NTLM credentials.
     * (The download then waits on a post processor the docs container has for no cloud source, so
     * the test checks the bytes, not the end state.)
     */
    @Test
    public void fileDownloadsWithTheStoredCredentials() throws Exception {
        share("612", "/Documents");
        signedIn("612");
        SpFileDao file = fileRow("612", site + "/Documents/Budget.docx");
        long id = new SharePointDocsStore(app, DocsSource.SHARE_POINT).insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.SHARE_POINT, app).downloadDocument(Long.toString(id), "612", false, null);

        SpFileDao stored = (SpFileDao) new SharePointDocsStore(app, DocsSource.SHARE_POINT).getFileDetails(id);
        DocsDownloadManager downloads = DocsDownloadManager.getInstance();
        long downloadId = stored.getDownloadManagerId();
        for (int i = 0; i < 1000 && downloads.getDownload(downloadId).getCompletedBytes() < FILE.length(); i++) {
            idle();
        }
        assertEquals(FILE.length(), downloads.getDownload(downloadId).getCompletedBytes());
        assertEquals("alice", type3User);
    }

    /** A file kept (encrypted) in the share's root folder is uploaded with a PUT, decrypted, and takes its URL as server id. */
    @Test
    public void fileIsUploadedToTheSharesFolder() throws Exception {
        share("614", "/Shared Documents");
        signedIn("614");
        File local = new File(app.getFilesDir(), "Minutes.txt");
        EncryptionInfo key = new EncryptionInfo(android.util.Base64.encodeToString(PBKDF2Util.generate256BitKey(),
                android.util.Base64.DEFAULT), 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                android.util.Base64.encodeToString(new byte[16], android.util.Base64.DEFAULT));
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(local), key)) {
            out.write(FILE.getBytes(StandardCharsets.UTF_8));
        }
        app.getKeyStoreService().insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, local.getAbsolutePath(), key);
        SpFileDao file = fileRow("614", "temp_1");
        file.setName("Minutes.txt");
        file.setFilePath(local.getAbsolutePath());
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.SHARE_POINT, app).uploadFile(Long.toString(id), "0", "614", null);

        awaitSeen("PUT /sites/team/Shared Documents/Minutes.txt -");
        assertEquals(FILE, uploaded);
        String url = site + "/Shared Documents/Minutes.txt";
        for (int i = 0; i < 500 && !url.equals(store.getFileDetails(id).getServerId()); i++) {
            idle();
        }
        assertEquals(url, store.getFileDetails(id).getServerId());
    }

    /** A folder made at the share's root is created (MKCOL) on the server, then deleted (DELETE). */
    @Test
    public void folderIsCreatedThenDeleted() throws Exception {
        share("613", "/Shared Documents");
        signedIn("613");
        Bundle args = new Bundle();
        args.putString("PARENT_ID", "613");
        args.putString("ROOT_PARENT_ID", "613");
        args.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
        args.putString("FOLDER_NAME", "Plans");
        ShareLinkProvider.getDocumentUpdater(DocsSource.SHARE_POINT, app).addNewFolder(args);

        awaitSeen("MKCOL /sites/team/Shared Documents/Plans -");
        String folderUrl = site + "/Shared Documents/Plans";
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.SHARE_POINT);
        DocsDBItem folder = store.getDirectoryByFolderId(folderUrl, "613");
        for (int i = 0; i < 500 && folder == null; i++) {
            idle();
            folder = store.getDirectoryByFolderId(folderUrl, "613");
        }
        long id = Long.parseLong(folder.getItemId());

        ShareLinkProvider.getDocumentUpdater(DocsSource.SHARE_POINT, app).deleteDocument(id, ItemType.DIR, "", "613", null);
        awaitSeen("DELETE /sites/team/Shared Documents/Plans -");
        for (int i = 0; i < 500 && store.getDirectoryDetails(id) != null; i++) {
            idle();
        }
        assertNull(store.getDirectoryDetails(id));
        assertEquals("alice", type3User);
    }

    /**
     * A file of an Office 365 share renamed from the rename dialog (its source's presenter) is
     * moved on the server to its new name (MOVE), with the sign-in's cookies; moved then (cut and
     * paste into a folder), it goes into the folder's URL.
     */
    @Test
    public void office365FileIsRenamedThenMoved() throws Exception {
        office365Share("615");
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_SHARE_POINT);
        SpFileDao file = fileRow("615", site + "/Shared Documents/Budget.docx");
        file.setSource(DocsSource.O365_SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);
        SpDirectoryDao archive = new SpDirectoryDao();
        archive.setDisplayName("Archive");
        archive.setServerId(site + "/Shared Documents/Archive");
        archive.setShareId("615");
        archive.setLocalParentId("0");
        archive.setParentType(ItemType.ROOT_SITE);
        archive.setSource(DocsSource.O365_SHARE_POINT);
        archive.setLocalListId("0");
        archive.setLocalSubSiteId("0");
        long archiveId = store.insertItem(archive, ItemType.DIR);

        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", Long.toString(id));
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", "615");
        rename.putString("OLD_FILE_ITEM_NAME", "Budget.docx");
        rename.putString("FILE_EXT", "docx");
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putInt("SOURCE", DocsSource.O365_SHARE_POINT.ordinal());
        rename.putString("NEW_FILE_ITEM_NAME", "Budget 2025");
        DocViewModelFactory.forSource(DocsSource.O365_SHARE_POINT, app).renameItem(rename);

        awaitSeen("MOVE /sites/team/Shared Documents/Budget.docx /sites/team/Shared Documents/Budget 2025.docx");
        assertEquals("rtFa=abc;FedAuth=def", cookie);
        String renamed = site + "/Shared Documents/Budget 2025.docx";
        for (int i = 0; i < 500 && !renamed.equals(store.getFileDetails(id).getServerId()); i++) {
            idle();
        }

        Bundle move = new Bundle();
        move.putInt("SOURCE", DocsSource.O365_SHARE_POINT.ordinal());
        move.putParcelableArrayList("UI_ITEM_LIST", new ArrayList<>(Collections.singletonList(
                new UiItem(Long.toString(id), ItemType.FILE, DocsSource.O365_SHARE_POINT, "Budget 2025.docx", 0L, 0))));
        move.putString("LAST_MODIFIED_ITEM", Long.toString(archiveId));
        move.putInt("LAST_MODIFIED_SOURCE", DocsSource.O365_SHARE_POINT.ordinal());
        move.putInt("LAST_MODIFIED_ITEM_TYPE", ItemType.DIR.ordinal());
        move.putString("ROOT_PARENT_ID", "615");
        DocViewModelFactory.forSource(DocsSource.O365_SHARE_POINT, app).moveItems(move);

        awaitSeen("MOVE /sites/team/Shared Documents/Budget 2025.docx /sites/team/Shared Documents/Archive/Budget 2025.docx");
    }

    /** A file of an Office 365 share downloads with the sign-in's cookies. */
    @Test
    public void office365FileDownloadsWithTheCookies() throws Exception {
        office365Share("616");
        SpFileDao file = fileRow("616", site + "/Shared Documents/Budget.docx");
        file.setSource(DocsSource.O365_SHARE_POINT);
        SharePointDocsStore store = new SharePointDocsStore(app, DocsSource.O365_SHARE_POINT);
        long id = store.insertItem(file, ItemType.FILE);

        ShareLinkProvider.getDocumentUpdater(DocsSource.O365_SHARE_POINT, app).downloadDocument(Long.toString(id), "616", false, null);

        long downloadId = ((SpFileDao) store.getFileDetails(id)).getDownloadManagerId();
        DocsDownloadManager downloads = DocsDownloadManager.getInstance();
        for (int i = 0; i < 1000 && downloads.getDownload(downloadId).getCompletedBytes() < FILE.length(); i++) {
            idle();
        }
        assertEquals(FILE.length(), downloads.getDownload(downloadId).getCompletedBytes());
        assertEquals("rtFa=abc;FedAuth=def", cookie);
    }

    /** An Office 365 share, signed in: the cookies its login dialog stores. */
    private void office365Share(String id) {
        DocsRootShare share = new DocsRootShare();
        share.setRecId(id);
        share.setName("Team 365");
        share.setShareType("SHAREPOINT_O365");
        share.setUrl(site);
        share.setFolder("/Shared Documents");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        CredentialsDao.getInstance().insertCredentials(DocsSource.O365_SHARE_POINT, id, 1, SystemClock.elapsedRealtime(),
                -1L, new SPCredentials("alice@contoso.com", "rtFa=abc;FedAuth=def", id, "").toJsonString(), "");
    }

    private void share(String id, String folder) {
        DocsRootShare share = new DocsRootShare();
        share.setRecId(id);
        share.setName("Team");
        share.setShareType("SharePoint");
        share.setUrl(site);
        share.setFolder(folder);
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
    }

    /** The share's credentials as the sign-in leaves them. */
    private static void signedIn(String id) {
        SPCredentials credentials = new SPCredentials("alice", "s3cret", "CORP", "PHONE", Long.parseLong(id), 0L, -1L, 1,
                "Team", false);
        CredentialsDao.getInstance().insertCredentials(DocsSource.SHARE_POINT, id, 1, SystemClock.elapsedRealtime(), -1L,
                credentials.toJsonString(), "Team");
    }

    private static SpFileDao fileRow(String shareId, String url) {
        SpFileDao file = new SpFileDao();
        file.setName(url.substring(url.lastIndexOf('/') + 1));
        file.setDisplayName("Budget");
        file.setServerId(url);
        file.setShareId(shareId);
        file.setLocalParentId("0");
        file.setParentType(ItemType.ROOT_SITE);
        file.setSource(DocsSource.SHARE_POINT);
        file.setLocalListId("0");
        file.setLocalSubSiteId("0");
        file.setSizeInBytes(FILE.length());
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

    /** Waits, bounded, until the share has count rows of the type; returns their names. */
    private List<String> await(ItemType type, String shareId, int count) throws InterruptedException {
        List<String> names = column(type, shareId, "_displayName");
        for (int i = 0; i < 1000 && names.size() < count; i++) {
            idle();
            names = column(type, shareId, "_displayName");
        }
        return names;
    }

    private List<String> column(ItemType type, String shareId, String column) {
        String table = type == ItemType.SITE ? "SPSubSites" : type == ItemType.LIST ? "SPListsNew"
                : type == ItemType.DIR ? "SPDirectories" : "SPFiles";
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(AUTHORITY + table), null, "shareId = ?",
                new String[] {shareId}, null)) {
            while (c != null && c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    private void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (ex.getRequestHeaders().containsKey("Cookie")) {
            cookie = ex.getRequestHeaders().getFirst("Cookie");
        }
        if ("GET".equals(ex.getRequestMethod())) {
            if (cookie != null && path.endsWith(".docx")) {
                ex.sendResponseHeaders(200, FILE.length());
                ex.getResponseBody().write(FILE.getBytes(StandardCharsets.UTF_8));
            } else if (auth == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "NTLM");
                ex.sendResponseHeaders(401, -1);
            } else if (Base64.getDecoder().decode(auth.substring("NTLM ".length()))[8] == 1) {
                ex.getResponseHeaders().add("WWW-Authenticate", "NTLM " + Base64.getEncoder().encodeToString(type2()));
                ex.sendResponseHeaders(401, -1);
            } else if (!"alice".equals(type3User = user(Base64.getDecoder().decode(auth.substring("NTLM ".length()))))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "NTLM");
                ex.sendResponseHeaders(401, -1);
            } else {
                byte[] file = path.endsWith(".docx") ? FILE.getBytes(StandardCharsets.UTF_8) : new byte[0];
                ex.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
                ex.getResponseBody().write(file);
            }
            ex.close();
            return;
        }
        String destination = ex.getRequestHeaders().getFirst("Destination");
        seen.add(ex.getRequestMethod() + " " + path + " " + (destination == null ? "-" : URI.create(destination).getPath()));
        if ("PUT".equals(ex.getRequestMethod())) {
            uploaded = new String(body, StandardCharsets.UTF_8);
        }
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction"));
        if (action.endsWith("GetListItems")) {
            soapBody = new String(body, StandardCharsets.UTF_8);
        }
        String answer = null;
        if (action.endsWith("GetWebCollection")) {
            answer = "<GetWebCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetWebCollectionResult><Webs>"
                    + "<Web Title=\"Finance\" Url=\"" + site + "/finance\"/></Webs></GetWebCollectionResult></GetWebCollectionResponse>";
        } else if (action.endsWith("GetListItems")) {
            answer = "<GetListItemsResponse xmlns=\"" + SOAP_NS + "\"><GetListItemsResult>"
                    + "<listitems xmlns:rs=\"urn:schemas-microsoft-com:rowset\" xmlns:z=\"#RowsetSchema\"><rs:data ItemCount=\"2\">"
                    + "<z:row ows_ID=\"1\" ows_LinkFilename=\"Plans\" ows_FileRef=\"1;#sites/team/Documents/Plans\""
                    + " ows_EncodedAbsUrl=\"" + site + "/Documents/Plans\" ows_FSObjType=\"1;#1\" ows_PermMask=\"0x7fffffffffffffff\" ows_Modified=\"2024-03-01 10:00:00\" ows_Created=\"2024-03-01 09:00:00\"/>"
                    + "<z:row ows_ID=\"2\" ows_LinkFilename=\"Budget.xlsx\" ows_FileRef=\"2;#sites/team/Documents/Budget.xlsx\""
                    + " ows_EncodedAbsUrl=\"" + site + "/Documents/Budget.xlsx\" ows_FSObjType=\"2;#0\" ows_PermMask=\"0x7fffffffffffffff\" ows_owshiddenversion=\"3\" ows_Modified=\"2024-03-02 11:30:00\" ows_Created=\"2024-03-02 11:00:00\"/>"
                    + "</rs:data></listitems></GetListItemsResult></GetListItemsResponse>";
        } else if (action.endsWith("GetListCollection")) {
            answer = "<GetListCollectionResponse xmlns=\"" + SOAP_NS + "\"><GetListCollectionResult><Lists>"
                    + "<List ID=\"{6F1B}\" Title=\"Documents\" ServerTemplate=\"101\" WebFullUrl=\"/sites/team\""
                    + " DefaultViewUrl=\"/sites/team/Documents/Forms/AllItems.aspx\" Created=\"20240301 09:00:00\""
                    + " Modified=\"20240301 10:00:00\"/></Lists></GetListCollectionResult></GetListCollectionResponse>";
        }
        if (answer == null) {
            ex.sendResponseHeaders("MKCOL".equals(ex.getRequestMethod()) || "PUT".equals(ex.getRequestMethod()) ? 201 : 204, -1);
        } else {
            byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body>" + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, xml.length);
            ex.getResponseBody().write(xml);
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** An NTLM challenge (type 2): unicode, NTLM, a fixed server challenge, no target info. */
    private static byte[] type2() {
        byte[] m = new byte[48];
        System.arraycopy("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII), 0, m, 0, 8);
        m[8] = 2;
        m[16] = 48;
        m[20] = 0x01;
        m[21] = 0x02;
        for (int i = 0; i < 8; i++) {
            m[24 + i] = (byte) (i + 1);
        }
        m[44] = 48;
        return m;
    }

    /** The user name of an NTLM type 3 message (UTF-16LE security buffer at 36). */
    private static String user(byte[] msg) {
        int len = (msg[36] & 0xff) | (msg[37] & 0xff) << 8;
        int off = (msg[40] & 0xff) | (msg[41] & 0xff) << 8;
        return new String(msg, off, len, StandardCharsets.UTF_16LE);
    }
}
