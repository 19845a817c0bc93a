package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.ItemOperation;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.OperationStatus;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.control.docstore.contentproviders.BoxContentProvider;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.SaveDocActivity;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * The jobs on a signed-in Box share, each started as the screens start it (the save screen, the
 * name dialog and its calls into the source's operations and view model, the share action, the
 * list row's download action) and run by the app's sync, upload and download managers against a
 * loopback Box (Box REST API 2.0, settings box.api.url and box.upload.url). The share is signed in
 * and its root listed as BoxBrowseTest does. Then the refusals the jobs rest on: a name Box holds,
 * a revoked token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, shadows = BoxBrowseTest.AbsentKeyLibrary.class)
public class BoxOperationsTest {

    private static final String AUTHORITY = "com.zalrenex.maas360.android.control.docstore.boxnet.provider";
    private static final Uri FILES = Uri.parse("content://" + AUTHORITY + "/BoxNetFiles");
    private static final Uri DIRS = Uri.parse("content://" + AUTHORITY + "/BoxNetDirectories");
    private static final String TOKEN = "T9cE5asGnuyYCCqIZFoWjFHvNbvVqHjl";
    private static final String NEW_TOKEN = "Q1wE2rT3yU4iO5pA6sD7fG8hJ9kL0zXc";
    private static final String USER = "{\"type\":\"user\",\"id\":\"17738362\",\"name\":\"Tess Tester\",\"login\":\"tester@example.com\"}";
    private static final String PERMISSIONS = "{\"can_delete\":true,\"can_download\":true,\"can_upload\":true,"
            + "\"can_rename\":true,\"can_share\":true}";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private String base;
    private volatile boolean revoked;
    private volatile boolean failListing;
    /** The Authorization headers of the API requests since the last clear. */
    private final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
    private volatile String login = "tester@example.com";
    /** What the server received: method, path and query, then the body. */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        System.clearProperty("box.api.url");
        System.clearProperty("box.upload.url");
        System.clearProperty("box.oauth.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void fileSavedToTheShareIsUploadedToItsFolder() throws Exception {
        MaaS360DocsApplication app = signedInShare("511");
        Activity saving = save(app, "minutes.txt");
        String upload = awaitRequest("POST /upload/files/content");
        assertTrue(upload, upload.contains("{\"name\":\"minutes.txt\",\"parent\":{\"id\":\"0\"}}"));
        assertTrue(upload, upload.contains("\r\n\r\nminutes of the meeting\r\n"));
        awaitTrue("the upload's file id not stored", () -> column(FILES, "511", "_docId").contains("7000000001"));
        assertTrue(saving.isFinishing());

        // A name Box already holds (409): the upload's operation fails for good, the file stays local only.
        requests.clear();
        save(app, "clash.txt");
        awaitRequest("POST /upload/files/content");
        String clash = localId(FILES, "511", "_fileName", "clash.txt");
        long operation = Long.parseLong(value(FILES, clash, "_syncMgrID"));
        awaitTrue("the refused upload not failed", () -> SyncManager.getInstance().getOperation(operation).getState() == OperationState.FAILED);
        assertTrue(value(FILES, clash, "_docId").startsWith("temp_"));
    }

    /** A new file whose key is not in the key store when its create syncs is not reported as created. */
    @Test
    public void newFileWithoutItsKeyIsNotReportedSynced() throws Exception {
        MaaS360DocsApplication app = signedInShare("523");
        File text = new File(app.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        Bundle media = new Bundle();
        media.putString("MAAS_FILE_PATH", text.getAbsolutePath());
        media.putString("PARENT_ID", "523");
        media.putString("ROOT_PARENT_ID", "523");
        long id = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).addNewFile(media);
        SyncManager sync = SyncManager.getInstance();
        long operation = Long.parseLong(value(FILES, Long.toString(id), "_syncMgrID"));
        awaitTrue("the create not synced", () -> sync.getOperation(operation).getState() == OperationState.COMPLETE
                || sync.getOperation(operation).getRetryCount() > 0);
        assertEquals(OperationState.WAITING, sync.getOperation(operation).getState());
    }

    /** Saves a text document into the share's root through the save screen. */
    private static Activity save(MaaS360DocsApplication app, String name) throws IOException {
        File text = new File(app.getCacheDir(), name);
        Files.write(text.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        Intent save = new Intent(app, SaveDocActivity.class)
                .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", new ArrayList<Uri>(Collections.singletonList(Uri.fromFile(text))))
                .putExtra("EXTRA_DEST_SOURCE", DocsSource.BOX.toString())
                .putExtra("EXTRA_DEST_PARENT_ID", "511").putExtra("EXTRA_ROOT_PARENT_ID", "511")
                .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
        return Robolectric.buildActivity(SaveDocActivity.class, save).setup().get();
    }

    /** A file edited in another app and written back (DocsFileProvider's completion) goes up as a new version. */
    @Test
    public void editedFileGoesUpAsANewVersion() throws Exception {
        MaaS360DocsApplication app = signedInShare("519");
        String fileId = localId(FILES, "519", "_docId", "5000948880");
        storeLocally(FILES, fileId, "edited budget");
        ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).updateFileContents(Long.valueOf(fileId), "0", "519", null);
        String upload = awaitRequest("POST /upload/files/5000948880/content");
        assertTrue(upload, upload.contains("\r\n\r\nedited budget\r\n"));
    }

    /** New folder and then Rename of that folder, each through the name dialog: a folder goes to Box named as typed. */
    @Test
    public void newFolderIsCreatedInTheShareRootAndRenamed() throws Exception {
        signedInShare("512");
        Bundle dialog = new Bundle();
        dialog.putInt("SOURCE", DocsSource.BOX.ordinal());
        dialog.putString("PARENT_ID", "512");
        dialog.putString("ROOT_PARENT_ID", "512");
        dialog.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
        dialog.putInt("ITEM_TYPE", ItemType.DIR.ordinal());
        dialog.putInt("SELECTED_FILE_ITEM_OPERATION", ItemOperation.CREATE_NEW_FOLDER.ordinal());
        name(dialog, "Q3.Reviews");

        String create = awaitRequest("POST /2.0/folders?");
        assertTrue(create, create.contains("{\"name\":\"Q3.Reviews\",\"parent\":{\"id\":\"0\"}}"));
        awaitTrue("the new folder's id not stored", () -> column(DIRS, "512", "_folderId").contains("22334455"));

        dialog.putString("ITEM_ID", localId(DIRS, "512", "_folderId", "22334455"));
        dialog.putString("OLD_FILE_ITEM_NAME", "Q3.Reviews");
        dialog.putString("FILE_EXT", "");
        dialog.putInt("SELECTED_FILE_ITEM_OPERATION", ItemOperation.RENAME_ITEM.ordinal());
        name(dialog, "Q3 Reviews");
        String rename = awaitRequest("PUT /2.0/folders/22334455");
        assertTrue(rename, rename.contains("\"name\":\"Q3 Reviews\""));
    }

    /** The name dialog (FileItemOperationDialogActivity) for the bundle's operation, the name typed and confirmed. */
    static void name(Bundle bundle, String name) throws InterruptedException {
        Intent intent = new Intent(MaaS360DocsApplication.getInstance(), FileItemOperationDialogActivity.class)
                .putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Activity dialog = Robolectric.buildActivity(FileItemOperationDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(ViewIds.fileItemName)).setText(name);
        dialog.findViewById(ViewIds.positiveFileItemOpButton).performClick();
        awaitTrue("the name dialog did not close", dialog::isFinishing);
    }

    /**
     * The list row's download action (a DocItemView bound as DocsAdapter binds it) fetches the
     * file's content from box.api.url with the token the share's sign-in stored.
     */
    @Test
    public void fileContentIsDownloaded() throws Exception {
        MaaS360DocsApplication app = signedInShare("521");
        String fileId = localId(FILES, "521", "_docId", "5000948880");
        DocItemView row = new DocItemView(null, app, null);
        row.setActions(DocViewModelFactory.forSource(DocsSource.BOX, app).getItemActions(DocsSource.BOX, false, false));
        row.bind(ItemGrouper.getInstance().toUiItem(new BoxDocsProvider(app).getFileById(Long.parseLong(fileId))),
                DocsSource.BOX, true, false);
        row.startDownloadRequest();
        awaitRequest("GET /2.0/files/5000948880/content");
        long download = Long.parseLong(value(FILES, fileId, "_downloadMgrID"));
        awaitTrue("content not downloaded", () -> DownloadManager.getInstance().getDownload(download).getCompletedBytes() == 22);
    }

    /** Rename (the name dialog's result) and move (the navigation dialog's result) both update the item on Box. */
    @Test
    public void renamedThenMovedFileIsUpdatedOnBox() throws Exception {
        MaaS360DocsApplication app = signedInShare("513");
        String fileId = localId(FILES, "513", "_docId", "5000948880");
        DocViewModelFactory.forSource(DocsSource.BOX, app).renameItem(rename(fileId, "513", "Q4 Budget"));
        String put = awaitRequest("PUT /2.0/files/5000948880");
        assertTrue(put, put.contains("\"name\":\"Q4 Budget.xlsx\""));
        requests.clear();

        String folderId = localId(DIRS, "513", "_folderId", "11446498");
        Bundle move = new Bundle();
        move.putInt("SOURCE", DocsSource.BOX.ordinal());
        move.putParcelableArrayList("UI_ITEM_LIST", new ArrayList<UiItem>(Collections.singletonList(
                new UiItem(fileId, ItemType.FILE, DocsSource.BOX, "Q4 Budget.xlsx", 0L, 0))));
        move.putString("LAST_MODIFIED_ITEM", folderId);
        move.putInt("LAST_MODIFIED_SOURCE", DocsSource.BOX.ordinal());
        move.putInt("LAST_MODIFIED_ITEM_TYPE", ItemType.DIR.ordinal());
        move.putString("ROOT_PARENT_ID", "513");
        DocViewModelFactory.create(DocsSource.BOX, app).moveItems(move);
        String moved = awaitRequest("PUT /2.0/files/5000948880");
        assertTrue(moved, moved.contains("\"parent\":{\"id\":\"11446498\"}"));
        awaitTrue("the move not settled", () -> "".equals(value(FILES, fileId, "tempParentId")));
        assertEquals(folderId, value(FILES, fileId, "parentFolderId"));
    }

    /** A name Box refuses (409, in use) fails the rename for good; cancelling it in the sync list restores the old name. */
    @Test
    public void renameBoxRefusesIsRevertedWhenCancelled() throws Exception {
        MaaS360DocsApplication app = signedInShare("516");
        String fileId = localId(FILES, "516", "_docId", "5000948880");
        DocViewModelFactory.forSource(DocsSource.BOX, app).renameItem(rename(fileId, "516", "Taken"));
        assertEquals("Taken.xlsx", value(FILES, fileId, "_fileName"));
        long operation = Long.parseLong(value(FILES, fileId, "_syncMgrID"));
        awaitRequest("PUT /2.0/files/5000948880");
        awaitTrue("the refused rename not failed", () -> SyncManager.getInstance().getOperation(operation).getState() == OperationState.FAILED);

        // The sync service frees the source's worker slot just after it writes FAILED; a cancel in
        // between goes to the finished worker and is lost, so the test gives it that moment.
        Thread.sleep(300);
        SyncManager.getInstance().cancelOperation(operation);
        awaitTrue("the old name not restored", () -> "Q3 Budget.xlsx".equals(value(FILES, fileId, "_fileName")));
        assertEquals("Q3 Budget", value(FILES, fileId, "_displayName"));
    }

    @Test
    public void deletedFileIsDeletedOnBoxAndDropped() throws Exception {
        MaaS360DocsApplication app = signedInShare("514");
        String fileId = localId(FILES, "514", "_docId", "5000948880");
        ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).deleteDocument(Long.valueOf(fileId), ItemType.FILE,
                "0", "514", null);
        awaitRequest("DELETE /2.0/files/5000948880");
        awaitTrue("the deleted file's row stays", () -> column(FILES, "514", "_docId").isEmpty());
    }

    @Test
    public void shareLinkIsCreatedOnBox() throws Exception {
        MaaS360DocsApplication app = signedInShare("515");
        String fileId = localId(FILES, "515", "_docId", "5000948880");
        Bundle link = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).getShareLink(Long.valueOf(fileId),
                ItemType.FILE, false);
        assertEquals(base + "/s/q3budget", link.getString("SHARE_LINK"));
        assertEquals("Tess Tester", link.getString("ACCOUNT_USER_NAME"));
        String put = awaitRequest("PUT /2.0/files/5000948880");
        assertTrue(put, put.contains("{\"shared_link\":{\"access\":\"open\"}}"));
        assertEquals(base + "/s/q3budget", value(FILES, fileId, "shareLink"));
    }

    /** Box answers a folder's share request without a link: the share action is handed no link (its error), not a crash. */
    @Test
    public void shareRequestBoxAnswersWithoutALinkGivesNoLink() throws Exception {
        MaaS360DocsApplication app = signedInShare("522");
        String folderId = localId(DIRS, "522", "_folderId", "11446498");
        Bundle link = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).getShareLink(Long.valueOf(folderId),
                ItemType.DIR, false);
        assertNull(link.getString("SHARE_LINK"));
        awaitRequest("PUT /2.0/folders/11446498");
    }

    /** A listing Box answers 401 (the token was revoked) signs the share out: its rows and credentials go. */
    @Test
    public void revokedTokenSignsTheShareOut() throws Exception {
        MaaS360DocsApplication app = signedInShare("517");
        revoked = true;
        Bundle listed = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).fetchContent("517", ItemType.DIR, "517", true);
        assertEquals(RESPONSE_CODE.UNAUTHORIZED_REMOVE.ordinal(), listed.getInt("RESPONSE_CODE"));
        assertEquals(Collections.emptyList(), column(FILES, "517", "_docId"));
        assertEquals(Collections.emptyList(), column(DIRS, "517", "_folderId"));
        assertTrue(TextUtils.isEmpty(CredentialsDao.getInstance().getCredentials(DocsSource.BOX, "517")));
    }

    /** A server error on a listing has the tokens refreshed (box.oauth.url); the next request goes with the new ones. */
    @Test
    public void serverErrorOnAListingRefreshesTheTokens() throws Exception {
        MaaS360DocsApplication app = signedInShare("520");
        failListing = true;
        DocumentUpdater box = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app);
        assertEquals(RESPONSE_CODE.INTERNAL_SERVER_ERROR.ordinal(), box.fetchContent("520", ItemType.DIR, "520", true).getInt("RESPONSE_CODE"));
        String refresh = awaitRequest("POST /oauth2/token");
        assertTrue(refresh, refresh.contains("grant_type=refresh_token&refresh_token=J7rxTiWOHMoSC1isKZKBZWizoRXjkQzig5C6jFgCVJ9bUnsUfGMinKBDLZWP9BgR"));

        failListing = false;
        authorizations.clear();
        assertEquals(OperationStatus.SUCCESS.ordinal(), box.fetchContent("520", ItemType.DIR, "520", true).getInt("REQUEST_STATUS"));
        assertTrue(authorizations.toString(), authorizations.contains("Bearer " + NEW_TOKEN));
    }

    /** Where the policy wants the Box login to be the user's corporate email, another login is refused and nothing kept. */
    @Test
    public void loginOtherThanTheCorporateEmailIsRefused() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        login = "tess@elsewhere.example";
        Bundle check = signIn(app, "518", "No");
        assertTrue(check.getBoolean("IS_REQUEST_SUCCESSFUL"));
        assertFalse(check.getBoolean("IS_USER_ID_ALLOWED"));
        assertFalse(CredentialsDao.getInstance().isEntryPresent(DocsSource.BOX, "518"));
    }

    /**
     * The activated app with a Box share, signed in as BoxAccountCheckTask stores the sign-in
     * screen's tokens, and its root listed (a folder Contracts and a file Q3 Budget.xlsx).
     */
    private MaaS360DocsApplication signedInShare(String shareId) throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        assertTrue("signed in", signIn(app, shareId, "Yes").getBoolean("IS_REQUEST_SUCCESSFUL"));
        Bundle listed = ShareLinkProvider.getDocumentUpdater(DocsSource.BOX, app).fetchContent(shareId, ItemType.DIR, shareId, true);
        assertEquals("listed", OperationStatus.SUCCESS.ordinal(), listed.getInt("REQUEST_STATUS"));
        requests.clear();
        authorizations.clear();
        return app;
    }

    /**
     * A Box share (with the admin's policy on the Box login) and the check DocsActivity runs on
     * the tokens the sign-in screen hands back; returns the check's result.
     */
    private Bundle signIn(MaaS360DocsApplication app, String shareId, String allowUserId) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(BoxContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("Team Box " + shareId);
        share.setAllowUserId(allowUserId);
        share.setShareType("Box");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        startBox();
        BoxAndroidOAuthData tokens = new BoxAndroidOAuthData();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("access_token", TOKEN);
        fields.put("refresh_token", "J7rxTiWOHMoSC1isKZKBZWizoRXjkQzig5C6jFgCVJ9bUnsUfGMinKBDLZWP9BgR");
        fields.put("expires_in", 3600);
        fields.put("token_type", "bearer");
        tokens.setFields(fields);
        return new BoxAccountCheckTask(app, shareId, new Intent().putExtra("boxAndroidClient_oauth", tokens)).doInBackground();
    }

    /** The file's content as a finished download of a cloud source leaves it: encrypted, its key filed, its row pointing at it. */
    static void storeLocally(Uri files, String fileId, String text) throws IOException {
        MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        File local = new File(app.getFilesDir(), "downloaded/" + fileId + ".xlsx");
        local.getParentFile().mkdirs();
        EncryptionInfo key = EncryptionUtils.createEncryptionInfo();
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(local), key)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        EncryptionUtils.updateFileEncryption(local.getAbsolutePath(), CacheRequest.DOWNLOAD_MANAGER, key);
        ContentValues values = new ContentValues();
        values.put("_localFilePath", local.getAbsolutePath());
        app.getContentResolver().update(files, values, "_id = ?", new String[] {fileId});
    }

    /** The rename as the item's Rename action and the name dialog hand it to the source's view model. */
    private static Bundle rename(String fileId, String shareId, String newName) {
        Bundle rename = new Bundle();
        rename.putString("ITEM_ID", fileId);
        rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
        rename.putInt("SOURCE", DocsSource.BOX.ordinal());
        rename.putString("OLD_FILE_ITEM_NAME", "Q3 Budget.xlsx");
        rename.putString("NEW_FILE_ITEM_NAME", newName);
        rename.putString("FILE_EXT", "xlsx");
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", shareId);
        return rename;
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

    private static String localId(Uri uri, String shareId, String column, String serverId) {
        try (Cursor c = MaaS360DocsApplication.getInstance().getContentResolver().query(uri, null,
                "_shareId = ? AND " + column + " = ?", new String[] {shareId, serverId}, null)) {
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

    /** Box on a free loopback port, answering the signed-in token only; the settings point at it. */
    private void startBox() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            requests.add(method + " " + exchange.getRequestURI() + "\n" + body);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            authorizations.add(String.valueOf(authorization));
            if (path.equals("/oauth2/token")) {
                reply(exchange, 200, "{\"access_token\":\"" + NEW_TOKEN + "\",\"refresh_token\":\"R2\",\"expires_in\":3600,"
                        + "\"token_type\":\"bearer\"}");
            } else if (revoked || !("Bearer " + TOKEN).equals(authorization) && !("Bearer " + NEW_TOKEN).equals(authorization)) {
                reply(exchange, 401, "");
            } else if (failListing && path.equals("/2.0/folders/0/items")) {
                reply(exchange, 500, "{\"type\":\"error\",\"status\":500,\"code\":\"internal_server_error\"}");
            } else if (path.equals("/2.0/users/me")) {
                reply(exchange, 200, USER.replace("tester@example.com", login));
            } else if (path.equals("/2.0/folders/0/items")) {
                reply(exchange, 200, "{\"total_count\":2,\"entries\":[" + folder("11446498", "Contracts") + ","
                        + file("5000948880", "Q3 Budget.xlsx", "null") + "],\"offset\":0,\"limit\":100}");
            } else if (method.equals("POST") && path.equals("/2.0/folders")) {
                reply(exchange, 201, folder("22334455", "Q3.Reviews"));
            } else if (method.equals("PUT") && path.equals("/2.0/folders/22334455")) {
                reply(exchange, 200, folder("22334455", "Q3 Reviews"));
            } else if (method.equals("PUT") && path.equals("/2.0/folders/11446498")) {
                reply(exchange, 200, folder("11446498", "Contracts"));
            } else if (method.equals("GET") && path.equals("/2.0/files/5000948880")) {
                reply(exchange, 200, file("5000948880", "Q3 Budget.xlsx", "null"));
            } else if (method.equals("GET") && path.equals("/2.0/files/5000948880/content")) {
                reply(exchange, 200, "Q3 budget: 12000 units");
            } else if (method.equals("POST") && body.contains("filename=\"clash.txt\"")) {
                reply(exchange, 409, "{\"type\":\"error\",\"status\":409,\"code\":\"item_name_in_use\"}");
            } else if (method.equals("POST") && path.equals("/upload/files/5000948880/content")) {
                reply(exchange, 201, "{\"total_count\":1,\"entries\":[" + file("5000948880", "Q3 Budget.xlsx", "null") + "]}");
            } else if (method.equals("POST") && path.equals("/upload/files/content")) {
                reply(exchange, 201, "{\"total_count\":1,\"entries\":[" + file("7000000001", "minutes.txt", "null") + "]}");
            } else if (method.equals("PUT") && body.contains("\"Taken.xlsx\"")) {
                reply(exchange, 409, "{\"type\":\"error\",\"status\":409,\"code\":\"item_name_in_use\"}");
            } else if (method.equals("PUT") && path.equals("/2.0/files/5000948880")) {
                reply(exchange, 200, file("5000948880", "Q4 Budget.xlsx", "{\"url\":\"" + base
                        + "/s/q3budget\",\"access\":\"open\",\"unshared_at\":null}"));
            } else if (method.equals("DELETE") && path.equals("/2.0/files/5000948880")) {
                reply(exchange, 204, "");
            } else {
                reply(exchange, 404, "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\"}");
            }
        });
        server.start();
        base = "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
        System.setProperty("box.api.url", base + "/2.0");
        System.setProperty("box.upload.url", base + "/upload");
        System.setProperty("box.oauth.url", base + "/oauth2");
    }

    private static String folder(String id, String name) {
        return "{\"type\":\"folder\",\"id\":\"" + id + "\",\"etag\":\"1\",\"name\":\"" + name + "\","
                + "\"created_at\":\"2024-02-01T10:53:43-08:00\",\"modified_at\":\"2024-02-03T09:00:00-08:00\","
                + "\"created_by\":" + USER + ",\"permissions\":" + PERMISSIONS + ",\"shared_link\":null}";
    }

    private static String file(String id, String name, String sharedLink) {
        return "{\"type\":\"file\",\"id\":\"" + id + "\",\"etag\":\"3\",\"name\":\"" + name + "\",\"size\":22,"
                + "\"version_number\":\"2\",\"created_at\":\"2024-03-01T10:00:00-08:00\","
                + "\"modified_at\":\"2024-03-02T11:00:00-08:00\",\"created_by\":" + USER
                + ",\"permissions\":" + PERMISSIONS + ",\"shared_link\":" + sharedLink + "}";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
