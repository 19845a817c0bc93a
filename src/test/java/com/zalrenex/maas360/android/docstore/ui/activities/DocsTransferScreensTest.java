package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DocsDownloadManager;
import unnamed.DownloadManager;
import unnamed.DownloadState;
import unnamed.FirstModel;
import unnamed.ItemType;
import unnamed.OperationState;
import unnamed.ProviderType;
import unnamed.StringRes;
import unnamed.SyncCallback;
import unnamed.SyncManager;
import unnamed.UpdateFileContentPayload;
import unnamed.UploadCallback;
import unnamed.UploadManagerService;
import unnamed.UploadState;
import unnamed.StringResources;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.StringResourceIds;
import unnamed.DownloadStringIds;

/**
 * The transfer and sync status screens the sources list opens: Downloads lists a running
 * download, whose stop action cancels it; Sync errors lists a failed operation with its retry
 * and cancel actions, and cancel asks the sync service to cancel it. (A tall screen: rows that
 * other tests in this JVM leave, e.g. their downloads, can push these rows below a small one.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, qualifiers = "w360dp-h2000dp")
public class DocsTransferScreensTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private final CountDownLatch release = new CountDownLatch(1);
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        release.countDown();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void downloadsScreenListsARunningDownloadAndItsStopCancelsIt() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        server = Loopback.listen();
        Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 4000\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.write(new byte[1000]);
            out.flush();
            release.await(15, TimeUnit.SECONDS);
            return head;
        });
        String name = "budget-" + Long.toString(System.nanoTime(), 36) + ".xlsx";
        File target = new File(app.getCacheDir(), name);
        DownloadManager manager = DocsDownloadManager.getInstance();
        long id = manager.startUrlDownload("http://" + Loopback.HOST + ":" + server.getLocalPort() + "/" + name,
                target.getAbsolutePath(), name, false, false, false, true, "Test", new FirstModel(), null, true, 4000, name, 0);
        manager.retryDownload(id);
        await("the download did not start", () -> manager.getDownloadStatus(id) == DownloadState.ONGOING);

        final DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.downloads))).performClick();
        await(name + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), name) != null);
        actionOfRow(docs, name, app.getString(DownloadStringIds.cancel_download)).performClick();
        await("not cancelled", () -> manager.getDownloadStatus(id) == DownloadState.USER_CANCELLED);
    }

    @Test
    public void syncErrorsScreenListsTheFailedOperationAndCancelsIt() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String name = "minutes-" + Long.toString(System.nanoTime(), 36) + ".docx";
        SyncManager sync = SyncManager.getInstance();
        long id = sync.addOperation(new SyncOperation("904201", ProviderType.MAAS360_USER_SYNC, ItemType.FILE,
                name, 0, new UpdateFileContentPayload("904201")));
        // Its upload fails on the client side, as the upload service reports it: the operation fails at once.
        ContentValues upload = new ContentValues();
        upload.put("UPLOAD_ID", 4004);
        sync.updateOperation(upload, id);
        sync.markOperationError(4004, null, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
        assertEquals(OperationState.FAILED, sync.getOperationState(id));

        final DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.sync_errors))).performClick();
        await(name + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), name) != null);
        assertTrue(DocsActivityTest.texts(docs).toString(), DocsActivityTest.texts(docs).contains(app.getString(StringRes.operation_saving)));
        assertNotNull("no retry", actionOfRow(docs, name, app.getString(StringRes.resume_sync)));
        // The sync service tells an operation's listener when its cancel is asked (its cancel
        // service then reverts it, on its own thread).
        AtomicBoolean cancelAsked = new AtomicBoolean();
        sync.registerListener(id, (SyncCallback) Proxy.newProxyInstance(SyncCallback.class.getClassLoader(),
                new Class<?>[] {SyncCallback.class}, (proxy, method, args) -> {
                    cancelAsked.compareAndSet(false, "onSyncCancelPending".equals(method.getName()));
                    return "hashCode".equals(method.getName()) ? Integer.valueOf(System.identityHashCode(proxy)) : null;
                }));
        actionOfRow(docs, name, app.getString(StringRes.cancel_sync)).performClick();
        assertTrue("cancel not asked", cancelAsked.get());
    }

    @Test
    public void eachTappedSyncErrorRowShowsItsOwnErrors() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String[] names = {"agenda-" + Long.toString(System.nanoTime(), 36) + ".docx", "notes-" + Long.toString(System.nanoTime(), 36) + ".docx"};
        SyncManager sync = SyncManager.getInstance();
        for (String name : names) {
            long id = sync.addOperation(new SyncOperation(name, ProviderType.MAAS360_USER_SYNC, ItemType.FILE,
                    name, 0, new UpdateFileContentPayload(name)));
            ContentValues upload = new ContentValues();
            upload.put("UPLOAD_ID", 4005 + id);
            sync.updateOperation(upload, id);
            sync.markOperationError(4005 + id, null, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
        }
        final DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.sync_errors))).performClick();
        for (String name : names) {
            await(name + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), name) != null);
            DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), name)).performClick();
            await("no error dialog", () -> docs.getSupportFragmentManager().findFragmentByTag("MyDialog") != null);
            DialogFragment dialog = (DialogFragment) docs.getSupportFragmentManager().findFragmentByTag("MyDialog");
            assertEquals(name, dialog.getArguments().getString("ITEM_NAME"));
            dialog.dismiss();
            await("not dismissed", () -> docs.getSupportFragmentManager().findFragmentByTag("MyDialog") == null);
        }
    }

    @Test
    public void aPausedUploadMovedUpAfterACancelShowsItsResume() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        UploadManagerService uploads = UploadManagerService.getInstance();
        String[] names = {"plain-" + Long.toString(System.nanoTime(), 36) + ".pdf", "paused-" + Long.toString(System.nanoTime(), 36) + ".pdf"};
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            // The first runs and cannot pause (no resume button), the second is paused; listed in that order.
            ids[i] = uploads.addUpload("http://" + Loopback.HOST + ":9/" + names[i], "/nowhere/" + names[i], names[i], false, null,
                    false, false, true, "Test", new UploadCallback(), i == 1, names[i], 0);
            ContentValues row = new ContentValues();
            row.put("STATE", (i == 0 ? UploadState.ONGOING : UploadState.USER_PAUSED).ordinal());
            row.put("SCHEDULED_TIME", i + 1);
            uploads.updateUpload(row, ids[i]);
        }
        final DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.active_transfers))).performClick();
        await(names[1] + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), names[1]) != null);
        actionOfRow(docs, names[0], app.getString(StringResources.cancel_upload)).performClick();
        // The paused upload moves up into the first row, whose resume button was hidden.
        await("no resume shown", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), names[0]) == null
                && actionOfRow(docs, names[1], app.getString(StringResources.resume_upload)) != null);
        actionOfRow(docs, names[1], app.getString(StringResources.resume_upload)).performClick();
        assertEquals(UploadState.WAITING, uploads.getUpload(ids[1]).getState());
    }

    /** The shown view with that description in the list row that shows the name, or null. */
    public static View actionOfRow(DocsActivity docs, String name, String description) {
        View row = DocsActivityTest.find(docs.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
    }

}
