package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.CorporateDocsContentProvider;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Corporate documents: the docs screen's forced request for the corporate docs root asks the
 * management server (signed device authentication, then the user's shares), stores the shared
 * document and tells of it in a notification; a share marked to download automatically is fetched
 * from its file URL, and the download's post processor moves it, encrypted, to the document's own
 * path. A document marked for the device is saved to the device's downloads on the next sync; one
 * updated on the server loses its old copy and is notified as updated; a container unlock tells of
 * documents not told of yet, and dismissing the notification marks its document told; opening a
 * folder share lists its documents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class CorpDocsTest {

    private static final Uri FILES = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");
    private static final byte[] BODY = "employee handbook\n".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private ManagementServer server;
    private volatile String version = "1";

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void rootListsTheSharedDocumentAndDownloadsItAutomatically() throws Exception {
        MaaS360DocsApplication app = start("65536", "d42", "Handbook", "");

        Bundle result = listRoot(app);

        assertEquals("listed", DocsConstants.OperationStatus.SUCCESS.ordinal(), result.getInt("REQUEST_STATUS", -1));
        assertEquals("GET /doc-apis/docs/1.0/customers/1001/users/u1/shares", server.requests.get(0));
        try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"d42"}, null)) {
            assertTrue("stored", c.moveToFirst());
            assertEquals("Handbook.pdf", c.getString(c.getColumnIndexOrThrow("_fileName")));
        }
        // The new document's notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification("DOCS", 7);
        assertTrue("notified", shown != null
                && shown.extras.getString(Notification.EXTRA_TEXT, "").contains("Handbook.pdf"));
        // The automatic download and its post processor.
        String path = localPath(app, "d42");
        assertTrue(server.requests.toString(), server.requests.contains("GET /cdn/d42.pdf"));
        assertTrue("moved to the document's path", path != null && new File(path).exists());
        EncryptionInfo key = app.getKeyStoreService().getEncryptionInfo(KEY_SOURCE.MAASDOC, path);
        try (InputStream in = new MaaS360SecureInputStream(new FileInputStream(path), key)) {
            assertArrayEquals(BODY, in.readAllBytes());
        }
    }

    @Test
    public void documentMarkedForTheDeviceIsSavedToDownloadsOnTheNextSync() throws Exception {
        MaaS360DocsApplication app = start("256", "d43", "Policy", ",\"pathToSave\":\"%directory_downloads%\"");

        listRoot(app);
        // As the download dialog starts it, then the next sync of the root.
        ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.CORP_DOCS, app).downloadDocument("d43", "0", false, null);
        localPath(app, "d43");
        listRoot(app);
        // The intent handler's service runs the save the sync queued.
        Intent save = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            save = "corp_docs_save_to_device".equals(started.getAction()) ? started : save;
        }
        Robolectric.buildService(DocsIntentHandler.class, save).create().get().onHandleIntent(save);

        Uri saved;
        try (Cursor c = app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                MediaStore.Downloads.DISPLAY_NAME + " = ?", new String[] {"Policy.pdf"}, null)) {
            assertTrue("saved to downloads", c != null && c.moveToFirst());
            saved = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id")));
        }
        try (InputStream in = app.getContentResolver().openInputStream(saved)) {
            assertArrayEquals(BODY, in.readAllBytes());
        }
    }

    @Test
    public void documentUpdatedOnTheServerDropsTheOldCopyAndIsNotifiedAsUpdated() throws Exception {
        MaaS360DocsApplication app = start("0", "d44", "Memo", "");
        listRoot(app);
        ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.CORP_DOCS, app).downloadDocument("d44", "0", false, null);
        String oldCopy = localPath(app, "d44");

        version = "2";
        listRoot(app);

        assertFalse("old copy removed", new File(oldCopy).exists());
        try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"d44"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("marked updated", -2, c.getLong(c.getColumnIndexOrThrow("_downloadMgrID")));
        }
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("DOCS", 7);
        assertTrue(shown.extras.getString(Notification.EXTRA_TITLE).endsWith(app.getString(StringResourceIds.updated)));
    }

    /** A still-shared document whose share the sync can't read (a dotted version) keeps its row. */
    @Test
    public void documentWhoseShareCannotBeReadIsKept() throws Exception {
        MaaS360DocsApplication app = start("0", "d47", "Rota", "");
        listRoot(app);

        version = "1.1";
        listRoot(app);

        try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"d47"}, null)) {
            assertTrue("still-shared document deleted", c.moveToFirst());
        }
    }

    /** The server's update time, marked UTC, is the document's modified time on a device in another zone. */
    @Test
    public void updateTimeIsReadAsUtc() throws Exception {
        MaaS360DocsApplication app = start("0", "d48", "Roster", ",\"updatedDate\":\"2024-03-01T10:00:00.000Z\"");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            listRoot(app);
        } finally {
            TimeZone.setDefault(zone);
        }

        try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"d48"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1709287200000L, c.getLong(c.getColumnIndexOrThrow("_modifiedTime")));
        }
    }

    @Test
    public void containerUnlockTellsOfADocumentNotToldOfYet() throws Exception {
        MaaS360DocsApplication app = start("0", "d45", "Guide", "");
        listedNotToldOfYet(app, "d45");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();

        // As the SDK listeners send it when the agent unlocks the container.
        IntentHelper.sendBroadcastToSelf(app, new Intent("com.zalrenex.maas360.docstore.ACTION_CONTAINER_UNLOCKED"));
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications).getNotification("DOCS", 7);
        assertTrue("notified", shown != null && shown.extras.getString(Notification.EXTRA_TEXT, "").contains("Guide.pdf"));
    }

    @Test
    public void dismissingTheNotificationMarksItsDocumentTold() throws Exception {
        MaaS360DocsApplication app = start("0", "d46", "Notice", "");
        // Set back as not told, to see the dismissal mark it.
        CorpDocsStore store = listedNotToldOfYet(app, "d46");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("DOCS", 7);

        // As the system sends it when the user swipes the notification away.
        assertNotNull("no delete intent", shown.deleteIntent);
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 500 && !store.getItemsWithNotification().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue("still to be told of", store.getItemsWithNotification().isEmpty());
    }

    /**
     * Lists the root; once told of, the document is marked notified: it is set back, as one not
     * told of yet.
     */
    private static CorpDocsStore listedNotToldOfYet(MaaS360DocsApplication app, String docId) throws Exception {
        listRoot(app);
        CorpDocsStore store = new CorpDocsStore(app);
        for (int i = 0; i < 500 && !store.getItemsWithNotification().isEmpty(); i++) {
            Thread.sleep(10);
        }
        ContentValues unseen = new ContentValues();
        unseen.put("_showNotification", true);
        store.updateItemValues(docId, ItemType.FILE, unseen);
        return store;
    }

    @Test
    public void folderShareListsItsDocuments() throws Exception {
        server = new ManagementServer();
        server.route("GET /doc-apis/docs/1.0/customers/1001/users/u1/shares", (ex, body) -> ManagementServer.reply(ex, 200,
                "[{\"id\":\"s9\",\"name\":\"Policies\",\"shareType\":\"FOLDER\",\"settingsBitMask\":\"0\","
                        + "\"folder\":{\"id\":\"fo1\",\"name\":\"Policies\",\"parentFolderId\":\"0\"}}]"));
        server.route("GET /doc-apis/docs/1.0/customers/1001/users/u1/shares/s9/shareType/FOLDER/folders/fo1", (ex, body) ->
                ManagementServer.reply(ex, 200, "{\"folders\":[],\"pagedFiles\":{\"totalSize\":\"1\",\"files\":[{\"id\":\"d50\","
                        + "\"name\":\"Travel\",\"fileType\":\"pdf\",\"version\":\"1\",\"fileSize\":\"9\",\"folderId\":\"fo1\","
                        + "\"settingsBitMask\":\"0\",\"fileUrl\":\"" + server.url() + "/cdn/d50.pdf\"}]}}"));
        MaaS360DocsApplication app = activate();
        listRoot(app);

        Bundle result = list(app, "fo1", false);

        assertEquals(server.requests.toString(), DocsConstants.OperationStatus.SUCCESS.ordinal(), result.getInt("REQUEST_STATUS", -1));
        try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {"d50"}, null)) {
            assertTrue("stored: " + server.requests, c.moveToFirst());
            assertEquals("fo1", c.getString(c.getColumnIndexOrThrow("parentFolderId")));
        }
    }

    /**
     * Serves one share holding one file (its settings bit mask, id, name and further JSON fields)
     * and the file at its URL, and activates the app with the server handed over.
     */
    private MaaS360DocsApplication start(String settings, String docId, String name, String more) throws Exception {
        server = new ManagementServer();
        String file = "/cdn/" + docId + ".pdf";
        server.route("GET /doc-apis/docs/1.0/customers/1001/users/u1/shares", (ex, body) -> ManagementServer.reply(ex, 200,
                "[{\"id\":\"s7\",\"name\":\"HR\",\"shareType\":\"FILE\",\"settingsBitMask\":\"" + settings + "\","
                        + "\"file\":{\"id\":\"" + docId + "\",\"name\":\"" + name + "\",\"fileType\":\"pdf\",\"version\":\"" + version + "\","
                        + "\"fileSize\":\"" + BODY.length + "\",\"fileUrl\":\"" + server.url() + file + "\",\"folderId\":\"0\"" + more + "}}]"));
        server.open("GET " + file, (ex, body) -> ManagementServer.reply(ex, 200, new String(BODY, StandardCharsets.UTF_8)));
        return activate();
    }

    /** Activates the app with the server handed over. */
    private MaaS360DocsApplication activate() throws Exception {
        server.handOver();
        MaaS360DocsApplication app = activatedApp.activate();
        // The user id the docs marker update leaves.
        app.getDaoService().getPreferenceStore().putString("docs.webservice.user.id", "u1");
        ProviderInfo info = new ProviderInfo();
        info.authority = FILES.getAuthority();
        Robolectric.buildContentProvider(CorporateDocsContentProvider.class).create(info);
        return app;
    }

    /** Waits, bounded, until the document has a local copy; returns its path. */
    private static String localPath(Context app, String docId) throws InterruptedException {
        String path = null;
        for (long end = System.currentTimeMillis() + 15000; TextUtils.isEmpty(path) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            try (Cursor c = app.getContentResolver().query(FILES, null, "_docId = ?", new String[] {docId}, null)) {
                c.moveToFirst();
                path = c.getString(c.getColumnIndexOrThrow("_localFilePath"));
            }
        }
        return path;
    }

    private static Bundle listRoot(Context app) throws InterruptedException {
        return list(app, "0", true);
    }

    /** The docs screen's forced content request for a corporate docs folder; waits, bounded, for its result. */
    private static Bundle list(Context app, String folderId, boolean root) throws InterruptedException {
        final Bundle[] result = new Bundle[1];
        ContentRequestManager manager = new ContentRequestManager(app);
        manager.setListener(new RequestListener() {
            @Override
            public void onRequestSucceeded(DocsRequest request, Bundle data) {
                result[0] = data;
            }

            @Override
            public void onRequestFailed(DocsRequest request, Bundle extras) {
                result[0] = extras != null ? extras : new Bundle();
            }
        });
        manager.requestContent(folderId, ItemType.DIR, "0", DocsConstants.DocsSource.CORP_DOCS, root, true);
        for (int i = 0; i < 1500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", result[0] != null);
        return result[0];
    }
}
