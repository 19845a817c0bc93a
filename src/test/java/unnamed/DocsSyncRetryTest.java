package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The sync manager's retry rules on an operation as the app queues it (a new folder on a Windows
 * file share, from the name dialog): a server error leaves it waiting for a retry, which runs when
 * due; a refusal fails it with no retry; the user's retry (the sync errors screen's) runs it again,
 * and it completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsSyncRetryTest {

    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private MaaS360DocsApplication app;

    @Before
    public void setUp() throws Exception {
        app = activated.activate();
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void failedOperationIsRetriedWhenDueThenFailsUntilTheUserRetries() throws Exception {
        String base = "http://" + Loopback.HOST + ":" + server.getLocalPort();
        DocsRootShare share = new DocsRootShare();
        share.setRecId("43");
        share.setParentShareId("0");
        share.setName("Team share");
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw1");
        share.setUrl(base);
        share.setFolder("/team");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        SyncManager sync = SyncManager.getInstance();

        FutureTask<String> first = answer("503 Service Unavailable");
        Bundle dialog = new Bundle();
        dialog.putString("PARENT_ID", "43");
        dialog.putString("ROOT_PARENT_ID", "43");
        dialog.putString("FOLDER_NAME", "Minutes");
        ShareLinkProvider.getDocumentUpdater(DocsSource.MEG_WFS, app).addNewFolder(dialog);
        assertTrue(first.get(15, TimeUnit.SECONDS).startsWith("MKCOL /Minutes "));
        long id = operationId();
        Loopback.await(() -> sync.getOperation(id).getRetryCount() == 1);
        assertEquals(OperationState.WAITING, sync.getOperationState(id));

        // The retry falls due: its time passes and the delayed wake-up runs on the main thread.
        FutureTask<String> second = answer("403 Forbidden");
        ContentValues due = new ContentValues();
        due.put("NEXT_RETRY_TIME", System.currentTimeMillis() - 1);
        sync.updateOperation(due, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(second.get(15, TimeUnit.SECONDS).startsWith("MKCOL /Minutes "));
        Loopback.await(() -> sync.getOperationState(id) == OperationState.FAILED);

        FutureTask<String> third = answer("201 Created");
        sync.retryOperation(id);
        assertTrue(third.get(15, TimeUnit.SECONDS).startsWith("MKCOL /Minutes "));
        Loopback.await(() -> sync.getOperationState(id) == OperationState.COMPLETE);
    }

    /**
     * The user cancels a folder creation while it is being sent: the next one queued for the share
     * is sent only once the first has its answer, as a source runs one operation at a time.
     */
    @Test
    public void operationQueuedAfterACancelWhileSendingWaitsForTheFirst() throws Exception {
        DocsRootShare share = new DocsRootShare();
        share.setRecId("44");
        share.setParentShareId("0");
        share.setName("Team share");
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw1");
        share.setUrl("http://" + Loopback.HOST + ":" + server.getLocalPort());
        share.setFolder("/team");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        CountDownLatch received = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        FutureTask<String> first = Loopback.serveOnce(server, s -> {
            String message = Loopback.readText(s.getInputStream());
            received.countDown();
            answered.await();
            s.getOutputStream().write("HTTP/1.1 201 Created\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            return message;
        });
        Bundle dialog = new Bundle();
        dialog.putString("PARENT_ID", "44");
        dialog.putString("ROOT_PARENT_ID", "44");
        dialog.putString("FOLDER_NAME", "Minutes");
        ShareLinkProvider.getDocumentUpdater(DocsSource.MEG_WFS, app).addNewFolder(dialog);
        assertTrue("first not sent", received.await(15, TimeUnit.SECONDS));
        try (Cursor c = app.getContentResolver().query(SyncManager.CONTENT_URI, new String[] {"_id"}, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            SyncManager.getInstance().cancelOperation(c.getLong(0));
        }

        FutureTask<String> second = answer("201 Created");
        dialog.putString("FOLDER_NAME", "Agenda");
        ShareLinkProvider.getDocumentUpdater(DocsSource.MEG_WFS, app).addNewFolder(dialog);
        Thread.sleep(1000);
        assertFalse("sent beside the first", second.isDone());
        answered.countDown();
        assertTrue(first.get(15, TimeUnit.SECONDS).startsWith("MKCOL /Minutes "));
        assertTrue(second.get(15, TimeUnit.SECONDS).startsWith("MKCOL /Agenda "));
    }

    /** The id of the one folder creation queued for the share's source. */
    private long operationId() {
        try (Cursor c = app.getContentResolver().query(SyncManager.CONTENT_URI, new String[] {"_id"}, "SOURCE=?",
                new String[] {Integer.toString(ProviderType.MEG_WFS.ordinal())}, null)) {
            assertTrue("operation queued", c != null && c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** Answers one request with the status line's code and reason; returns the request as received. */
    private FutureTask<String> answer(String status) {
        return Loopback.serveOnce(server, s -> {
            String message = Loopback.readText(s.getInputStream());
            s.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            return message;
        });
    }
}
