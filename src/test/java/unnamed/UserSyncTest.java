package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;

import androidx.fragment.app.DialogFragment;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.UserSyncContentProvider;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivityTest;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsSettingsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsSettingsActivityTest;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivityTest;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.secure.EncryptionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * User sync ("My docs") against the management server, through the user sync handler the docs
 * screens call: a file saved into it is created on the server, uploaded to the URL the server gives
 * and committed there (FilePostProcessor), and its upload ends complete; a listed file is
 * downloaded from its pre-signed URL (its post processor keeps the server's key), renamed, shared,
 * moved and deleted on the server, and a new folder is created there; deleting the local copies from
 * the settings screen leaves a downloaded file listed, and deleting one from My documents' item menu
 * drops it, and a tap downloads it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class UserSyncTest {

    private static final String USER = "/doc-apis/docs/1.0/customers/1001/users/u1";
    private static final Uri FILES = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");
    private static final Uri DIRS = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");
    private static final String ZERO_KEY = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
    private static final String ZERO_IV = "AAAAAAAAAAAAAAAAAAAAAA==";
    private static final String BODY = "minutes of the meeting\n";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private ManagementServer server;
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> renames = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        UploadManagerService.getInstance().uploadRunner.stop(false);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void savedFileIsCreatedUploadedAndCommitted() throws Exception {
        MaaS360DocsApplication app = start();
        DocumentUpdater updater = ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.USER_SYNC, app);

        // As SaveDocActivity hands a file it imported (stored encrypted, its key in the key store).
        File file = new File(new DocsDirectory(app, DocsConstants.DocsSource.USER_SYNC).resolveFile("1"), "1.txt");
        EncryptionInfo key = EncryptionUtils.createEncryptionInfo();
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(file), key)) {
            out.write(BODY.getBytes(StandardCharsets.UTF_8));
        }
        EncryptionUtils.saveEncryptionInfo(file.getAbsolutePath(),
                EncryptionUtils.getEncryptionStore(DocsConstants.DocsSource.USER_SYNC), key);
        Bundle media = new Bundle();
        media.putString("MAAS_FILE_PATH", file.getAbsolutePath());
        media.putString("PARENT_ID", "0");
        media.putLong("FILE_SIZE", file.length());
        media.putString("FILE_NAME", "minutes.txt");
        long id = updater.addNewFile(media);

        long uploadId = -1;
        UploadState state = null;
        for (long end = System.currentTimeMillis() + 20000; state != UploadState.COMPLETE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            uploadId = column(app, id, "_uploadMgrID");
            state = uploadId > 0 ? UploadManagerService.getInstance().getUpload(uploadId).getState() : null;
        }
        assertEquals(server.requests.toString(), UploadState.COMPLETE, state);
        // The content goes up as stored, encrypted with the key the app gave the server.
        try (InputStream in = new MaaS360SecureInputStream(new ByteArrayInputStream(
                uploads.get(0).getBytes(StandardCharsets.ISO_8859_1)), key)) {
            assertEquals(BODY, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(server.requests.toString(), server.requests.contains("PUT " + USER + "/files/f100/commit/true"));
        assertEquals("committed", 2, column(app, id, "status"));
    }

    @Test
    public void listedFileIsDownloadedFromItsPreSignedUrl() throws Exception {
        MaaS360DocsApplication app = start();
        String path = downloaded(app, listRoot(app));
        try (InputStream in = new MaaS360SecureInputStream(new FileInputStream(path),
                app.getKeyStoreService().getEncryptionInfo(KEY_SOURCE.USER_SYNC, path))) {
            assertEquals("plan\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Settings › Delete local copies, confirmed, leaves the downloaded file listed without its local copy. */
    @Test
    public void deleteLocalCopiesFromSettingsKeepsTheFileListed() throws Exception {
        MaaS360DocsApplication app = start();
        File copy = new File(downloaded(app, listRoot(app)));
        DocsSettingsActivity settings = DocsSettingsActivityTest.openSettings(app);
        AlertDialog confirm = DocsSettingsActivityTest.confirm(settings, DocsSettingsActivityTest.screen(settings),
                app.getString(StringRes.document_settings_delete_local));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String path = "?";
        for (long end = System.currentTimeMillis() + 15000; !path.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"f200"}, null)) {
                path = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("_localFilePath")) : null;
            }
            assertNotNull("the file left the list", path);
        }
        assertEquals("", path);
        assertFalse("the copy stayed on disk", copy.exists());
    }

    /**
     * My documents › a downloaded file's item menu › Delete local copy, confirmed: the row stays, its
     * copy leaves the disk and its menu the local-copy actions, and a tap downloads it again.
     */
    @Test
    public void deleteLocalCopyFromItemMenuDropsTheCopyAndATapDownloadsAgain() throws Exception {
        MaaS360DocsApplication app = start();
        ConfigManager.getInstance(false).config = new MaaS360DocsAppConfig(false, false, false, false, true, false, false, false);
        app.getDaoService().getUserProfileDao().insertKey("docs.webservice.user.id", "u1");
        File copy = new File(downloaded(app, listRoot(app)));
        DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringRes.my_docs))).performClick();
        AcceptSharedExternalFilesActivityTest.await("not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), "plan.txt") != null);
        FileItemOperationDialogActivityTest.chooseFromItemMenu(docs, "plan.txt", app.getString(StringRes.doc_action_delete_local));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) docs.getSupportFragmentManager().findFragmentByTag("MyDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AcceptSharedExternalFilesActivityTest.await("the copy stayed on disk", () -> !copy.exists());

        assertNotNull("the row left the list", DocsActivityTest.find(docs.getWindow().getDecorView(), "plan.txt"));
        List<String> entries = new ArrayList<String>();
        AcceptSharedExternalFilesActivityTest.await("the row not bound anew", () -> { // the row's state is written after the file goes
            entries.clear();
            Menu menu = FileItemOperationDialogActivityTest.itemMenu(docs, "plan.txt").getMenu();
            for (int i = 0; i < menu.size(); i++) {
                entries.add(String.valueOf(menu.getItem(i).getTitle()));
            }
            return !entries.contains(app.getString(StringRes.doc_action_delete_local));
        });
        for (int title : new int[] {StringRes.doc_action_email, StringRes.edit, StringRes.doc_action_share_file, StringRes.doc_action_delete_local}) {
            assertFalse(entries.toString(), entries.contains(app.getString(title)));
        }
        int fetched = Collections.frequency(server.requests, "GET /store/f200");
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), "plan.txt")).performClick();
        AcceptSharedExternalFilesActivityTest.await("not downloaded again",
                () -> Collections.frequency(server.requests, "GET /store/f200") > fetched && DownloadManager.getInstance()
                        .getDownloadStatus(column(app, FILES, "_docId", "f200", "_downloadMgrID")) == DownloadState.COMPLETE);
    }

    @Test
    public void listedItemsAreRenamedSharedMovedAndDeletedAndAFolderCreated() throws Exception {
        MaaS360DocsApplication app = start();
        server.route("PUT " + USER + "/files/f200", (ex, body) -> {
            renames.add(body);
            ManagementServer.reply(ex, 200, "");
        });
        server.route("POST " + USER + "/files/publicShare/f200", (ex, body) -> ManagementServer.reply(ex, 200,
                "{\"payload\":\"https://share.example/p/f200?auth=" + body.contains("\"authRequired\":true") + "\"}"));
        server.route("DELETE " + USER + "/files/f200", (ex, body) -> ManagementServer.reply(ex, 200, ""));
        server.route("PUT " + USER + "/folders/g1", (ex, body) -> {
            renames.add(body);
            ManagementServer.reply(ex, 200, "");
        });
        server.route("POST " + USER + "/folders", (ex, body) -> ManagementServer.reply(ex, 201,
                "{\"id\":\"g2\",\"name\":\"Drafts\",\"parentFolderId\":\"0\"}"));
        DocsUserSyncHandler handler = listRoot(app);
        long file = column(app, FILES, "_docId", "f200", "_id");
        long folder = column(app, DIRS, "_folderId", "g1", "_id");

        rename(app, file, ItemType.FILE, "plan", "plan-v2");
        awaitRequest("PUT " + USER + "/files/f200");
        assertEquals("https://share.example/p/f200?auth=true", handler.getShareLink(file, ItemType.FILE, true).getString("SHARE_LINK"));
        rename(app, folder, ItemType.DIR, "Projects", "Projects 2027");
        awaitRequest("PUT " + USER + "/folders/g1");
        assertTrue(renames.toString(), renames.get(0).contains("plan-v2") && renames.get(1).contains("Projects 2027"));
        assertTrue(handler.moveDocument(file, ItemType.FILE, folder, "g1", "0", null, ItemType.DIR));
        awaitRequest("PUT " + USER + "/files/f200/move/g1");
        assertTrue(handler.deleteDocument(file, ItemType.FILE, "f200", "0", null));
        awaitRequest("DELETE " + USER + "/files/f200");
        Bundle folderArgs = new Bundle();
        folderArgs.putString("FOLDER_NAME", "Drafts");
        folderArgs.putString("PARENT_ID", "0");
        handler.addNewFolder(folderArgs);
        long created = -1;
        for (long end = System.currentTimeMillis() + 15000; created < 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            created = column(app, DIRS, "_folderId", "g2", "_id");
        }
        assertTrue("the folder has the server's id: " + server.requests, created > 0);
    }

    @Test
    public void listedFileWithoutEncryptionInfoIsRenamed() throws Exception {
        MaaS360DocsApplication app = start();
        server.route("GET " + USER + "/folders", (ex, body) -> ManagementServer.reply(ex, 200,
                "{\"folders\":[],\"pagedFiles\":{\"totalSize\":\"1\",\"files\":[{\"id\":\"f300\",\"name\":\"notes\","
                        + "\"fileName\":\"notes.txt\",\"fileType\":\"txt\",\"version\":\"1\",\"fileSize\":\"5\",\"folderId\":\"0\"}]}}"));
        server.route("PUT " + USER + "/files/f300", (ex, body) -> {
            renames.add(body);
            ManagementServer.reply(ex, 200, "");
        });
        DocumentUpdater handler = ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.USER_SYNC, app);
        handler.fetchContent("0", ItemType.DIR, "0", true);
        long file = column(app, FILES, "_docId", "f300", "_id");

        rename(app, file, ItemType.FILE, "notes", "notes-v2");
        awaitRequest("PUT " + USER + "/files/f300");
        assertTrue(renames.toString(), renames.get(0).contains("notes-v2") && !renames.get(0).contains("encryptionInfo"));
        app.getContentResolver().delete(FILES, "_id = ?", new String[] {Long.toString(file)});
    }

    /** A listed folder whose details fail to read on a later listing stays in the list. */
    @Test
    public void listedFolderThatFailsToReadIsKept() throws Exception {
        MaaS360DocsApplication app = start();
        DocsUserSyncHandler handler = listRoot(app);
        server.route("GET " + USER + "/folders", (ex, body) -> ManagementServer.reply(ex, 200,
                "{\"folders\":[{\"id\":\"g1\",\"name\":\"Projects\",\"parentFolderId\":\"0\",\"settingsBitMask\":\"\"}],"
                        + "\"pagedFiles\":{\"totalSize\":\"0\",\"files\":[]}}"));
        handler.fetchContent("0", ItemType.DIR, "0", true);
        assertTrue("the folder was deleted", column(app, DIRS, "_folderId", "g1", "_id") > 0);
    }

    /** A listed folder and file whose renames the server has not yet taken stay in the list on a new listing. */
    @Test
    public void listedItemsWithPendingRenamesAreKept() throws Exception {
        MaaS360DocsApplication app = start();
        DocsUserSyncHandler handler = listRoot(app);
        server.route("PUT " + USER + "/folders/g1", (ex, body) -> ManagementServer.reply(ex, 500, ""));
        server.route("PUT " + USER + "/files/f200", (ex, body) -> ManagementServer.reply(ex, 500, ""));
        rename(app, column(app, DIRS, "_folderId", "g1", "_id"), ItemType.DIR, "Projects", "Projects 2027");
        rename(app, column(app, FILES, "_docId", "f200", "_id"), ItemType.FILE, "plan", "plan-v2");
        awaitRequest("PUT " + USER + "/folders/g1");
        awaitRequest("PUT " + USER + "/files/f200");
        handler.fetchContent("0", ItemType.DIR, "0", true);
        assertTrue("the folder was deleted", column(app, DIRS, "_folderId", "g1", "_id") > 0);
        assertTrue("the file was deleted", column(app, FILES, "_docId", "f200", "_id") > 0);
    }

    /**
     * Serves the root (folder g1, file f200 stored encrypted under the server's key, and its
     * pre-signed URL) and lists it as the docs screen does; returns the user sync handler.
     */
    private DocsUserSyncHandler listRoot(MaaS360DocsApplication app) throws Exception {
        EncryptionInfo key = new EncryptionInfo(ZERO_KEY, 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, ZERO_IV);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (OutputStream out = new EncryptedOutputStream(stored, key)) {
            out.write("plan\n".getBytes(StandardCharsets.UTF_8));
        }
        String storedSha = sha1(stored.toByteArray());
        server.route("GET " + USER + "/folders", (ex, body) -> ManagementServer.reply(ex, 200,
                "{\"folders\":[{\"id\":\"g1\",\"name\":\"Projects\",\"parentFolderId\":\"0\"}],"
                        + "\"pagedFiles\":{\"totalSize\":\"1\",\"files\":[{\"id\":\"f200\",\"name\":\"plan\","
                        + "\"fileName\":\"plan.txt\",\"fileType\":\"txt\",\"version\":\"1\",\"fileSize\":\"5\","
                        + "\"folderId\":\"0\",\"shaChecksumEnc\":\"" + storedSha + "\",\"encryptionInfo\":{\"encKey\":\"" + ZERO_KEY + "\","
                        + "\"iv\":\"" + ZERO_IV + "\",\"type\":\"AES/CBC/PKCS7Padding/256\",\"encoding\":\"Base64\"}}]}}"));
        server.route("GET " + USER + "/files/f200/presignedURL/GET", (ex, body) -> ManagementServer.reply(ex, 200,
                "{\"preSignedUrl\":\"" + server.url() + "/store/f200\"}"));
        server.open("GET /store/f200", (ex, body) -> ManagementServer.reply(ex, 200, stored.toByteArray()));
        DocsUserSyncHandler handler = (DocsUserSyncHandler) ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.USER_SYNC, app);
        assertEquals(DocsConstants.OperationStatus.SUCCESS.ordinal(), handler.fetchContent("0", ItemType.DIR, "0", true).getInt("REQUEST_STATUS"));
        assertTrue("listed", column(app, FILES, "_docId", "f200", "_id") > 0 && column(app, DIRS, "_folderId", "g1", "_id") > 0);
        return handler;
    }

    /** Opens the listed file f200 as the docs screen does, which downloads it; returns its local path. */
    private String downloaded(MaaS360DocsApplication app, DocsUserSyncHandler handler) throws Exception {
        long file = column(app, FILES, "_docId", "f200", "_id");
        // The post processor files the server's key for the stored copy.
        handler.downloadDocument(Long.toString(file), "plan.txt", false, null);
        long download = column(app, FILES, "_id", Long.toString(file), "_downloadMgrID");
        DownloadState state = DownloadManager.getInstance().getDownloadStatus(download);
        for (long end = System.currentTimeMillis() + 15000; state != DownloadState.COMPLETE && state != DownloadState.FAILED
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            state = DownloadManager.getInstance().getDownloadStatus(download);
        }
        assertEquals(server.requests.toString(), DownloadState.COMPLETE, state);
        try (Cursor c = app.getContentResolver().query(FILES, null, "_id = " + file, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("_localFilePath"));
        }
    }

    /** Renames as the rename dialog hands the new name to the source's view model. */
    private static void rename(MaaS360DocsApplication app, long id, ItemType type, String oldName, String newName) {
        Bundle rename = new Bundle();
        rename.putInt("SOURCE", DocsConstants.DocsSource.USER_SYNC.ordinal());
        rename.putString("ITEM_ID", Long.toString(id));
        rename.putInt("ITEM_TYPE", type.ordinal());
        rename.putString("OLD_FILE_ITEM_NAME", oldName);
        rename.putString("NEW_FILE_ITEM_NAME", newName);
        rename.putString("FILE_EXT", type == ItemType.FILE ? "txt" : "");
        rename.putString("PARENT_ID", "0");
        rename.putString("ROOT_PARENT_ID", "0");
        DocViewModelFactory.forSource(DocsConstants.DocsSource.USER_SYNC, app).renameItem(rename);
    }

    private void awaitRequest(String request) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (server.requests) {
                for (String seen : server.requests) {
                    if (seen.startsWith(request)) {
                        return;
                    }
                }
            }
        }
        throw new AssertionError(request + " not in " + server.requests);
    }

    /** Serves the user's docs and activates the app with the server handed over. */
    private MaaS360DocsApplication start() throws Exception {
        server = new ManagementServer();
        server.route("POST " + USER + "/files", (ex, body) -> {
            Matcher key = Pattern.compile("\"encryptionInfo\":\\{[^}]*\\}").matcher(body);
            ManagementServer.reply(ex, 201, "{\"id\":\"f100\",\"name\":\"minutes\",\"fileName\":\"minutes.txt\","
                    + "\"fileType\":\"txt\",\"version\":\"1\",\"fileSize\":\"" + BODY.length() + "\","
                    + "\"preSignedUrl\":\"" + server.url() + "/store/f100\"," + (key.find() ? key.group() : "") + "}");
        });
        server.open("PUT /store/f100", (ex, body) -> {
            uploads.add(body);
            ManagementServer.reply(ex, 200, "");
        });
        server.route("PUT " + USER + "/files/f100/commit/", (ex, body) -> ManagementServer.reply(ex, 200, ""));
        server.handOver();
        MaaS360DocsApplication app = activatedApp.activate();
        // The user id the docs marker update leaves.
        app.getDaoService().getPreferenceStore().putString("docs.webservice.user.id", "u1");
        ProviderInfo info = new ProviderInfo();
        info.authority = FILES.getAuthority();
        Robolectric.buildContentProvider(UserSyncContentProvider.class).create(info);
        return app;
    }

    private static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static long column(MaaS360DocsApplication app, long id, String column) {
        return column(app, FILES, "_id", Long.toString(id), column);
    }

    private static long column(MaaS360DocsApplication app, Uri table, String key, String value, String column) {
        try (Cursor c = app.getContentResolver().query(table, null, key + " = ?", new String[] {value}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column)) : -1;
        }
    }
}
