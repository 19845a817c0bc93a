package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The upload controls as the app drives them, on an upload whose server stops reading mid-body.
 * Every caller queues its uploads non-resumable, so pause (the manager's pauseUpload) is refused:
 * the upload runs on, the server gets the whole file and the upload then waits on its commit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsUploadControlTest {

    private static final byte[] BODY = new byte[4 * 1024 * 1024];

    static {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) ('a' + i % 26);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch started = new CountDownLatch(1);
    private UploadManagerService uploads;

    @Before
    public void setUp() throws Exception {
        activated.activate();
        uploads = UploadManagerService.getInstance();
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        release.countDown();
        UploadManagerService.getInstance().uploadRunner.stop(false);
        server.close();
    }

    @Test
    public void pauseLeavesTheNonResumableUploadRunningToTheWholeFile() throws Exception {
        FutureTask<String> held = serveHeld();
        long id = startHeld();

        uploads.pauseUpload(id); // every caller queues uploads non-resumable
        assertEquals(UploadState.ONGOING, uploads.getUpload(id).getState());
        release.countDown();
        assertEquals(new String(BODY, StandardCharsets.ISO_8859_1), held.get(15, TimeUnit.SECONDS));
        Loopback.await(() -> uploads.getUpload(id).getCompletedBytes() == BODY.length);
        assertEquals(UploadState.UPLOAD_POST_PROCESSING, uploads.getUpload(id).getState());
    }

    @Test
    public void cancelStopsTheUploadForGood() throws Exception {
        serveHeld();
        long id = startHeld();
        UploadTask task = uploads.uploadRunner.activeWorkers.get(id);

        uploads.cancelUpload(id); // the cancel action of Active transfers
        Loopback.await(task::isFinished);
        DownloadItem upload = uploads.getUpload(id);
        assertEquals(UploadState.USER_CANCELLED, upload.getState());
        assertEquals(0, upload.getRetryCount());
        uploads.deleteUploadRow(id);
    }

    /**
     * Serves one PUT: reads its head and a little body, then stops reading until released; then
     * reads the rest, answers 201 and returns the body.
     */
    private FutureTask<String> serveHeld() {
        return Loopback.serveOnce(server, s -> {
            InputStream in = s.getInputStream();
            String head = Loopback.readHead(in);
            assertTrue(head, head.startsWith("PUT /upload/big.bin HTTP/1.1"));
            byte[] first = in.readNBytes(8192);
            started.countDown();
            release.await(15, TimeUnit.SECONDS);
            byte[] rest = in.readNBytes(BODY.length - first.length);
            s.getOutputStream().write("HTTP/1.1 201 Created\r\nContent-Length: 0\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            return new String(first, StandardCharsets.ISO_8859_1) + new String(rest, StandardCharsets.ISO_8859_1);
        });
    }

    /** Queues a user sync upload of a few MB as DocsUserSyncHandler does, starts it, and returns once it runs. */
    private long startHeld() throws Exception {
        File file = tmp.newFile("big.bin");
        Files.write(file.toPath(), BODY);
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/upload/big.bin";
        long id = uploads.addUpload(url, file.getAbsolutePath(), "big.bin", false, null, false, false, true,
                DocsConstants.DocsSource.USER_SYNC.toString(), new UploadCallback(), false, "big.bin", 0);
        assertTrue("row inserted", id > 0);
        uploads.startUpload(id);
        assertTrue("upload started", started.await(15, TimeUnit.SECONDS));
        Loopback.await(() -> uploads.getUpload(id).getState() == UploadState.ONGOING);
        return id;
    }
}
