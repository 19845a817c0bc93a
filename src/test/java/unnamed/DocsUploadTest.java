package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.utilities.PBKDF2Util;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A user sync file the app queues for upload runs on the upload manager's service: the stored file
 * goes to its upload URL with a PUT, and the upload then waits on post processing (the commit on
 * the management server). A file made on a Windows file share goes up through the upload manager
 * once its create operation syncs, and that upload ends complete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsUploadTest {

    private static final String BODY = "quarterly report, stored encrypted\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private MaaS360DocsApplication app;

    @Before
    public void setUp() throws Exception {
        // The data load after activation opens the databases and starts the transfer managers.
        app = activated.activate();
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        UploadManagerService.getInstance().uploadRunner.stop(false);
        server.close();
        System.clearProperty("gateway.proxy.port");
        GatewayManager.getInstance().disconnect("41");
        GatewayManager.getInstance().docsGateways.remove("41");
    }

    @Test
    public void userSyncUploadSendsTheFileThenWaitsForItsCommit() throws Exception {
        File file = tmp.newFile("report.txt");
        Files.write(file.toPath(), BODY.getBytes(StandardCharsets.UTF_8));
        FutureTask<String> request = answerCreated();
        UploadManagerService uploads = UploadManagerService.getInstance();
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/upload/report.txt";

        // As DocsUserSyncHandler queues a user sync file, then starts it.
        long id = uploads.addUpload(url, file.getAbsolutePath(), "report.txt", false, null, false, false, true,
                DocsConstants.DocsSource.USER_SYNC.toString(), new UploadCallback(), false, "report.txt", 0);
        assertTrue("row inserted", id > 0);
        uploads.startUpload(id);

        String message = request.get(15, TimeUnit.SECONDS);
        assertTrue(message, message.startsWith("PUT /upload/report.txt HTTP/1.1"));
        assertTrue(message, message.endsWith("\r\n\r\n" + BODY));
        DownloadItem upload = uploads.getUpload(id);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && upload.getCompletedBytes() != file.length(); Thread.sleep(20)) {
            upload = uploads.getUpload(id);
        }
        assertEquals(file.length(), upload.getCompletedBytes());
        assertEquals(UploadState.UPLOAD_POST_PROCESSING, upload.getState());
    }

    @Test
    public void fileCreatedOnAFileShareIsUploadedAndCompletes() throws Exception {
        String base = "http://" + Loopback.HOST + ":" + server.getLocalPort();
        DocsRootShare share = new DocsRootShare();
        share.setRecId("41");
        share.setParentShareId("0");
        share.setName("Team share");
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw1");
        share.setUrl(base);
        share.setFolder("/team");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));

        // The file as the app keeps it: encrypted on disk, its key in the key store.
        File file = tmp.newFile("report.txt");
        EncryptionInfo key = new EncryptionInfo(Base64.encodeToString(PBKDF2Util.generate256BitKey(), Base64.DEFAULT), 0,
                EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, Base64.encodeToString(new byte[16], Base64.DEFAULT));
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(file), key)) {
            out.write(BODY.getBytes(StandardCharsets.UTF_8));
        }
        app.getKeyStoreService().insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, file.getAbsolutePath(), key);
        FileItem item = new FileItem();
        item.setName("report.txt");
        item.setDisplayName("report.txt");
        item.setParentId("0");
        item.setRootParentId("41");
        item.setServerId("temp_report");
        item.setLocalFilePath(file.getAbsolutePath());
        item.setSizeInBytes(BODY.length());
        long itemId = new MegWfsStore(app).insertItem(item, ItemType.FILE);
        assertTrue("file row inserted", itemId > 0);
        FutureTask<String> request = answerCreated();
        // The share's gateway, connected as the agent reports it; the server stands for its local proxy.
        System.setProperty("gateway.proxy.port", Integer.toString(server.getLocalPort()));
        MegShareManager.getInstance().configureShareGateway("41");
        GatewayManager.getInstance().connect("41", false);
        MegWfsBrowseTest.reportGatewayConnected("gw1");

        // As MegWfsDocsProvider queues the creation of a local file.
        SyncManager sync = SyncManager.getInstance();
        long op = sync.addOperation(new SyncOperation(Long.toString(itemId), ProviderType.MEG_WFS, ItemType.FILE,
                "report.txt", 0, new FileUploadInfo("report.txt", "report.txt", "0", "41")));
        sync.enqueueOperation(op);

        String message = request.get(15, TimeUnit.SECONDS);
        assertTrue(message, message.startsWith("PUT " + base + "/team/report.txt HTTP/1.1"));
        assertTrue(message, message.endsWith("\r\n\r\n" + BODY));
        UploadManagerService uploads = UploadManagerService.getInstance();
        long uploadId = new MegWfsStore(app).getFileDetails(itemId).getUploadManagerId();
        UploadState state = uploads.getUpload(uploadId).getState();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && state != UploadState.COMPLETE; Thread.sleep(20)) {
            state = uploads.getUpload(uploadId).getState();
        }
        assertEquals(UploadState.COMPLETE, state);
    }

    /** A file made on a file share whose key is not in the key store when its create syncs is not reported as created. */
    @Test
    public void fileCreatedOnAFileShareWithoutItsKeyIsNotReportedSynced() throws Exception {
        DocsRootShare share = new DocsRootShare();
        share.setRecId("4320");
        share.setParentShareId("0");
        share.setName("Notes share");
        share.setShareType("WFS_MEG");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        Bundle media = new Bundle();
        media.putString("MAAS_FILE_PATH", tmp.newFile("notes.txt").getAbsolutePath());
        media.putString("PARENT_ID", "4320");
        media.putString("ROOT_PARENT_ID", "4320");
        long itemId = new MegWfsDocsProvider(app).addNewFile(media);
        SyncManager sync = SyncManager.getInstance();
        long op = new MegWfsStore(app).getFileDetails(itemId).getSyncManagerId();
        SyncOperation synced = sync.getOperation(op);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && synced.getState() != OperationState.COMPLETE && synced.getRetryCount() == 0; Thread.sleep(20)) {
            synced = sync.getOperation(op);
        }
        assertEquals(OperationState.WAITING, synced.getState());
    }

    /** An edit saved for a file-share file whose row is gone meanwhile queues no upload, and says so. */
    @Test
    public void editOfAFileGoneFromTheShareIsNotUploaded() throws Exception {
        DocsRootShare share = new DocsRootShare();
        share.setRecId("4310");
        share.setParentShareId("0");
        share.setName("Project share");
        share.setShareType("WFS_MEG");
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        FileItem item = new FileItem();
        item.setName("gone.txt");
        item.setDisplayName("gone.txt");
        item.setParentId("0");
        item.setRootParentId("4310");
        item.setServerId("/project/gone.txt");
        MegWfsStore store = new MegWfsStore(app);
        long itemId = store.insertItem(item, ItemType.FILE);
        assertTrue("file row inserted", itemId > 0);
        assertTrue(store.deleteFileById(Long.toString(itemId)));

        assertFalse(new MegWfsDocsProvider(app).updateFileContents(itemId, "0", "4310", null));
    }

    /** Answers one request with 201 Created and returns the request as received. */
    private FutureTask<String> answerCreated() {
        return Loopback.serveOnce(server, s -> {
            String message = Loopback.readText(s.getInputStream());
            s.getOutputStream().write("HTTP/1.1 201 Created\r\nContent-Length: 0\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            return message;
        });
    }
}
