package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.OperationStatus;
import com.zalrenex.maas360.android.control.docstore.contentproviders.OneDriveContentProvider;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken;
import com.zalrenex.maas360.android.docstore.ui.activities.SaveDocActivity;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs on a signed-in OneDrive share, each started as the screens start it (the save screen,
 * the name dialog's calls into the source's operations and view model, the share action, the
 * list row's download action) and run by the app's sync, upload and download managers against a loopback
 * end point: the API end point the sign-in stores with the share's token (OneDriveAuth), which
 * every OneDrive request is built on. The share is signed in and its "Files" folder (the drive
 * root: a folder Photos and a file Budget.xlsx) listed as OneDriveBrowseTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class OneDriveOperationsTest {

    private static final String AUTHORITY = "com.zalrenex.maas360.android.control.docstore.onedrive.provider";
    private static final Uri FILES = Uri.parse("content://" + AUTHORITY + "/OneDriveFiles");
    private static final Uri DIRS = Uri.parse("content://" + AUTHORITY + "/OneDriveDirectories");
    private static final String BUDGET = "{\"id\":\"D7\",\"name\":\"Budget.xlsx\",\"size\":11,\"file\":{\"mimeType\":"
            + "\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\"},\"createdDateTime\":"
            + "\"2024-03-01T09:00:00Z\",\"lastModifiedDateTime\":\"2024-03-01T10:00:00.000Z\"}";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private String base;
    /** What the end point received: method, path, then the body. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The local id of the listed "Files" folder (the drive root). */
    private String filesFolder;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fileSavedToTheDriveRootIsUploaded() throws Exception {
        MaaS360DocsApplication app = signedInShare("321");
        File text = new File(app.getCacheDir(), "minutes.txt");
        Files.write(text.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        Intent save = new Intent(app, SaveDocActivity.class)
                .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", new ArrayList<Uri>(Collections.singletonList(Uri.fromFile(text))))
                .putExtra("EXTRA_DEST_SOURCE", DocsSource.ONE_DRIVE.toString())
                .putExtra("EXTRA_DEST_PARENT_ID", filesFolder).putExtra("EXTRA_ROOT_PARENT_ID", "321")
                .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.DIR.ordinal());
        Robolectric.buildActivity(SaveDocActivity.class, save).setup();

        String upload = awaitRequest("PUT /v1.0/drive/items/root/children/minutes.txt/content");
        assertTrue(upload, upload.endsWith("\nminutes of the meeting"));
        awaitTrue("the upload's item id not stored", () -> column(FILES, "321", "_docId").contains("N1"));
    }

    /** A new file whose key is not in the key store when its create syncs is not reported as created. */
    @Test
    public void newFileWithoutItsKeyIsNotReportedSynced() throws Exception {
        MaaS360DocsApplication app = signedInShare("329");
        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        Bundle media = new Bundle();
        media.putString("MAAS_FILE_PATH", text.getAbsolutePath());
        media.putString("PARENT_ID", filesFolder);
        media.putString("ROOT_PARENT_ID", "329");
        long id = ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).addNewFile(media);
        SyncManager sync = SyncManager.getInstance();
        long operation = Long.parseLong(value(FILES, Long.toString(id), "_syncMgrID"));
        awaitTrue("the create not synced", () -> sync.getOperation(operation).getState() == OperationState.COMPLETE
                || sync.getOperation(operation).getRetryCount() > 0);
        assertEquals(OperationState.WAITING, sync.getOperation(operation).getState());
    }

    /** A file edited in another app and written back (DocsFileProvider's completion) replaces the item's content. */
    @Test
    public void editedFileReplacesTheItemsContent() throws Exception {
        MaaS360DocsApplication app = signedInShare("327");
        String fileId = localId(FILES, "327", "D7");
        BoxOperationsTest.storeLocally(FILES, fileId, "edited budget");
        ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).updateFileContents(Long.valueOf(fileId), filesFolder, "327", null);
        String upload = awaitRequest("PUT /v1.0/drive/items/D7/content");
        assertTrue(upload, upload.endsWith("\nedited budget"));
    }

    @Test
    public void newFolderIsCreatedInTheDriveRoot() throws Exception {
        MaaS360DocsApplication app = signedInShare("322");
        Bundle dialog = new Bundle();
        dialog.putInt("SOURCE", DocsSource.ONE_DRIVE.ordinal());
        dialog.putString("PARENT_ID", filesFolder);
        dialog.putString("ROOT_PARENT_ID", "322");
        dialog.putString("FOLDER_NAME", "Minutes");
        ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).addNewFolder(dialog);

        String create = awaitRequest("POST /v1.0/drive/items/root/children");
        assertTrue(create, create.endsWith("\n{\"name\":\"Minutes\",\"folder\":{}}"));
        awaitTrue("the new folder's id not stored", () -> column(DIRS, "322", "_folderId").contains("F9"));
    }

    /** Rename (the name dialog's result) and move (the navigation dialog's result) both patch the item. */
    @Test
    public void renamedThenMovedFileIsPatched() throws Exception {
        MaaS360DocsApplication app = signedInShare("323");
        String fileId = localId(FILES, "323", "D7");
        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", fileId);
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putInt("SOURCE", DocsSource.ONE_DRIVE.ordinal());
        rename.putString("OLD_FILE_ITEM_NAME", "Budget.xlsx");
        rename.putString("NEW_FILE_ITEM_NAME", "Budget 2025");
        rename.putString("FILE_EXT", "xlsx");
        rename.putString("PARENT_ID", filesFolder);
        rename.putString("ROOT_PARENT_ID", "323");
        DocViewModelFactory.forSource(DocsSource.ONE_DRIVE, app).renameItem(rename);
        String renamed = awaitRequest("PATCH /v1.0/drive/items/D7");
        assertTrue(renamed, renamed.endsWith("\n{\"name\":\"Budget 2025.xlsx\"}"));
        requests.clear();

        String photos = localId(DIRS, "323", "F1");
        Bundle move = new Bundle();
        move.putInt("SOURCE", DocsSource.ONE_DRIVE.ordinal());
        move.putParcelableArrayList("UI_ITEM_LIST", new ArrayList<UiItem>(Collections.singletonList(
                new UiItem(fileId, ItemType.FILE, DocsSource.ONE_DRIVE, "Budget 2025.xlsx", 0L, 0))));
        move.putString("LAST_MODIFIED_ITEM", photos);
        move.putInt("LAST_MODIFIED_SOURCE", DocsSource.ONE_DRIVE.ordinal());
        move.putInt("LAST_MODIFIED_ITEM_TYPE", ItemType.DIR.ordinal());
        move.putString("ROOT_PARENT_ID", "323");
        DocViewModelFactory.create(DocsSource.ONE_DRIVE, app).moveItems(move);
        String moved = awaitRequest("PATCH /v1.0/drive/items/D7");
        assertTrue(moved, moved.endsWith("\n{\"name\":\"Budget 2025.xlsx\",\"parentReference\":{\"id\":\"F1\"}}"));
        awaitTrue("the move not settled", () -> "".equals(value(FILES, fileId, "tempParentId")));
        assertEquals(photos, value(FILES, fileId, "parentFolderId"));
    }

    @Test
    public void deletedFileIsDeletedOnTheDriveAndDropped() throws Exception {
        MaaS360DocsApplication app = signedInShare("324");
        String fileId = localId(FILES, "324", "D7");
        ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).deleteDocument(Long.valueOf(fileId),
                ItemType.FILE, filesFolder, "324", null);
        awaitRequest("DELETE /v1.0/drive/items/D7");
        awaitTrue("the deleted file's row stays", () -> column(FILES, "324", "_docId").isEmpty());
    }

    @Test
    public void shareLinkIsCreated() throws Exception {
        MaaS360DocsApplication app = signedInShare("325");
        String fileId = localId(FILES, "325", "D7");
        Bundle link = ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).getShareLink(Long.valueOf(fileId),
                ItemType.FILE, false);
        assertEquals(base + "/s/budget", link.getString("SHARE_LINK"));
        assertEquals("tester@example.com", link.getString("ACCOUNT_USER_NAME"));
        String post = awaitRequest("POST /v1.0/drive/items/D7/action.createLink");
        assertTrue(post, post.endsWith("\n{\"type\":\"view\"}"));
    }

    /**
     * The list row's download action (a DocItemView bound as DocsAdapter binds it) fetches the
     * content from the share's end point with its token. (The download then waits on a post
     * processor the docs container has for no cloud source, as SharePointNtlmJobsTest notes.)
     */
    @Test
    public void fileContentIsDownloaded() throws Exception {
        MaaS360DocsApplication app = signedInShare("326");
        String fileId = localId(FILES, "326", "D7");
        DocItemView row = new DocItemView(null, app, null);
        row.setActions(DocViewModelFactory.forSource(DocsSource.ONE_DRIVE, app).getItemActions(DocsSource.ONE_DRIVE, false, false));
        row.bind(ItemGrouper.getInstance().toUiItem(new OneDriveDocStore(app).getFileById(Long.parseLong(fileId))),
                DocsSource.ONE_DRIVE, true, false);
        row.startDownloadRequest();
        awaitRequest("GET /v1.0/drive/items/D7/content");
        long download = Long.parseLong(value(FILES, fileId, "_downloadMgrID"));
        awaitTrue("content not downloaded", () -> DownloadManager.getInstance().getDownload(download).getCompletedBytes() == 11);
    }

    /** A file over 2 GiB listed in a folder is read back from the store with its full size. */
    @Test
    public void largeFileListedInAFolderKeepsItsSize() throws Exception {
        MaaS360DocsApplication app = signedInShare("328");
        String photos = localId(DIRS, "328", "F1");
        Bundle listed = ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app).fetchContent(photos, ItemType.DIR, "328", false);
        assertEquals("listed", OperationStatus.SUCCESS.ordinal(), listed.getInt("REQUEST_STATUS"));
        String video = localId(FILES, "328", "V1");
        assertEquals(3000000000L, new OneDriveDocStore(app).getFileById(Long.parseLong(video)).getSizeInBytes());
    }

    /**
     * The activated app with a OneDrive share, signed in (its record stored as OneDriveAuth
     * stores the sign-in's token and end point), its "Files" folder and that folder's children listed.
     */
    private MaaS360DocsApplication signedInShare(String shareId) throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(OneDriveContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("My OneDrive " + shareId);
        share.setShareType("One Drive");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        startServer();
        OneDriveAccessToken token = new OneDriveAccessToken(shareId, "bearer", 3600, "onedrive.readwrite wl.offline_access",
                "token-1", "refresh-1", "user-1", null);
        CredentialsDao.getInstance().insertCredentials(DocsSource.ONE_DRIVE, shareId, 1, SystemClock.elapsedRealtime(), -1L,
                OneDriveAuth.storeToken(token, base + "/v1.0", "tester@example.com"), "");
        DocumentUpdater oneDrive = ShareLinkProvider.getDocumentUpdater(DocsSource.ONE_DRIVE, app);
        oneDrive.fetchContent(shareId, ItemType.ROOT_SITE, shareId, true);
        filesFolder = localId(DIRS, shareId, "root");
        Bundle listed = oneDrive.fetchContent(filesFolder, ItemType.DIR, shareId, false);
        assertEquals("listed", OperationStatus.SUCCESS.ordinal(), listed.getInt("REQUEST_STATUS"));
        requests.clear();
        return app;
    }

    private String awaitRequest(String start) throws InterruptedException {
        awaitTrue("no request " + start + " in " + requests, () -> find(start) != null);
        return find(start);
    }

    private String find(String start) {
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(start)) {
                    return request;
                }
            }
        }
        return null;
    }

    private static void awaitTrue(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static List<String> column(Uri uri, String shareId, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = MaaS360DocsApplication.getInstance().getContentResolver().query(uri, null, "_shareId = ?",
                new String[] {shareId}, null)) {
            while (c != null && c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    private static String localId(Uri uri, String shareId, String serverId) {
        try (Cursor c = MaaS360DocsApplication.getInstance().getContentResolver().query(uri, null,
                "_shareId = ? AND " + (uri == FILES ? "_docId" : "_folderId") + " = ?", new String[] {shareId, serverId}, null)) {
            assertTrue(serverId + " not listed", c != null && c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow("_id"));
        }
    }

    private static String value(Uri uri, String id, String column) {
        try (Cursor c = MaaS360DocsApplication.getInstance().getContentResolver().query(uri, null, "_id = ?",
                new String[] {id}, null)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /** The end point on a free loopback port, answering the stored token only. */
    private void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + exchange.getRequestURI().getRawPath() + "\n"
                    + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String item = path.startsWith("/v1.0/drive/items/") ? path.substring("/v1.0/drive/items/".length()) : "";
            if (!"bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "");
            } else if (method.equals("GET") && item.equals("root/children")) {
                reply(exchange, 200, "{\"value\":[{\"id\":\"F1\",\"name\":\"Photos\",\"size\":0,\"folder\":{\"childCount\":0},"
                        + "\"createdDateTime\":\"2024-02-01T10:00:00Z\",\"lastModifiedDateTime\":\"2024-02-01T10:00:00Z\"},"
                        + BUDGET + "]}");
            } else if (method.equals("PUT") && item.equals("D7/content")) {
                reply(exchange, 200, BUDGET);
            } else if (method.equals("PUT") && item.equals("root/children/minutes.txt/content")) {
                reply(exchange, 201, BUDGET.replace("D7", "N1").replace("Budget.xlsx", "minutes.txt"));
            } else if (method.equals("POST") && item.equals("root/children")) {
                reply(exchange, 201, "{\"id\":\"F9\",\"name\":\"Minutes\",\"size\":0,\"folder\":{\"childCount\":0},"
                        + "\"createdDateTime\":\"2024-04-01T10:00:00Z\",\"lastModifiedDateTime\":\"2024-04-01T10:00:00Z\"}");
            } else if (method.equals("PATCH") && item.equals("D7")) {
                reply(exchange, 200, BUDGET);
            } else if (method.equals("DELETE") && item.equals("D7")) {
                reply(exchange, 204, "");
            } else if (method.equals("POST") && item.equals("D7/action.createLink")) {
                reply(exchange, 201, "{\"id\":\"L1\",\"roles\":[\"read\"],\"link\":{\"type\":\"view\",\"webUrl\":\""
                        + base + "/s/budget\"}}");
            } else if (method.equals("GET") && item.equals("D7/content")) {
                reply(exchange, 200, "spreadsheet");
            } else if (method.equals("GET") && item.equals("F1/children")) {
                reply(exchange, 200, "{\"value\":[{\"id\":\"V1\",\"name\":\"Holiday.mp4\",\"size\":3000000000,\"file\":"
                        + "{\"mimeType\":\"video/mp4\"},\"createdDateTime\":\"2024-05-01T09:00:00Z\","
                        + "\"lastModifiedDateTime\":\"2024-05-01T10:00:00Z\"}]}");
            } else {
                reply(exchange, 404, "");
            }
        });
        server.start();
        base = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        if (body.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
