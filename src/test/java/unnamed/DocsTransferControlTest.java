package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.secure.EncryptionInfo;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The download controls as DocItemView and DownloadDialog drive them, on a download the server
 * holds mid-body: pause (the manager's resumeDownload) leaves the row paused with its part on disk,
 * and resume (removeDownload) fetches the rest with a Range request into the whole file (for an
 * encrypted download, as the sources queue them, a file that decrypts to the whole); cancel
 * (pauseDownload) ends the row USER_CANCELLED and removes the partial file; a transfer the server
 * refuses waits for its retry and, when that falls due, runs again to the whole file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsTransferControlTest {

    private static final byte[] BODY = new byte[6000];
    private static final int HEAD_PART = 2000;

    static {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) ('a' + i % 26);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private DownloadManager manager;
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        activated.activate();
        manager = DocsDownloadManager.getInstance();
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        release.countDown();
        manager.pauseService(false);
        server.close();
    }

    @Test
    public void pausedDownloadStaysPausedAndResumeCompletesTheWholeFile() throws Exception {
        File target = new File(tmp.getRoot(), "docs/paused.txt");
        long id = startHeld(target);

        manager.resumeDownload(id); // the pause action of DocItemView and DownloadDialog
        release.countDown();
        Loopback.await(() -> manager.getDownload(id).getCompletedBytes() > 0);
        long part = manager.getDownload(id).getCompletedBytes();
        assertTrue("part " + part, part > 0 && part < BODY.length);
        assertEquals(part, target.length());
        Thread.sleep(300);
        assertEquals(DownloadState.USER_PAUSED, manager.getDownloadStatus(id));

        FutureTask<String> rest = serveFrom();
        manager.removeDownload(id); // the resume action
        Loopback.await(() -> manager.getDownloadStatus(id) == DownloadState.COMPLETE);

        assertTrue(rest.get(15, TimeUnit.SECONDS).toLowerCase().contains("range: bytes=" + part + "-"));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void cancelledDownloadEndsCancelledAndItsPartialFileIsGone() throws Exception {
        File target = new File(tmp.getRoot(), "docs/cancelled.txt");
        long id = startHeld(target);

        manager.pauseDownload(id); // the cancel action of DocItemView and DownloadDialog
        release.countDown();
        Loopback.await(() -> !target.exists());

        Thread.sleep(300);
        assertEquals(DownloadState.USER_CANCELLED, manager.getDownloadStatus(id));
        assertFalse(target.exists());
    }

    @Test
    public void failedDownloadIsRetriedWhenDueAndCompletes() throws Exception {
        File target = new File(tmp.getRoot(), "docs/retried.txt");
        FutureTask<String> refused = Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            s.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            return head;
        });
        long id = start(target);
        refused.get(15, TimeUnit.SECONDS);
        Loopback.await(() -> manager.getDownload(id).getRetryCount() == 1);
        assertEquals(DownloadState.WAITING, manager.getDownloadStatus(id));

        // The retry falls due: its time passes and the delayed wake-up runs on the main thread.
        FutureTask<String> again = serveFrom();
        ContentValues due = new ContentValues();
        due.put("NEXT_RETRY_TIME", System.currentTimeMillis() - 1);
        manager.updateDownloadRow(due, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Loopback.await(() -> manager.getDownloadStatus(id) == DownloadState.COMPLETE);

        assertTrue(again.get(15, TimeUnit.SECONDS).startsWith("GET /retried.txt"));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    /** As every source queues its downloads: encrypted while downloading. */
    @Test
    public void encryptedDownloadPausedAndResumedDecryptsToTheWholeFile() throws Exception {
        File target = new File(tmp.getRoot(), "docs/sealed.txt");
        long id = startHeld(target, true);

        manager.resumeDownload(id); // pause
        release.countDown();
        Loopback.await(() -> manager.getDownload(id).getCompletedBytes() > 0);
        Thread.sleep(300);
        assertEquals(DownloadState.USER_PAUSED, manager.getDownloadStatus(id));
        long kept = target.length();

        FutureTask<String> rest = serveFrom();
        manager.removeDownload(id); // resume
        Loopback.await(() -> manager.getDownloadStatus(id) == DownloadState.COMPLETE);

        assertTrue(rest.get(15, TimeUnit.SECONDS).toLowerCase().contains("range: bytes=" + kept + "-"));
        DownloadRecord rec = manager.getDownload(id);
        EncryptionInfo info = new EncryptionInfo(rec.getEncryptionKey(), 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                rec.getInitializationVector());
        try (InputStream in = new MaaS360SecureInputStream(new FileInputStream(target), info)) {
            assertArrayEquals(BODY, IOUtils.toByteArray(in));
        }
    }

    /** Answers one request with the body, from the offset its Range header asks for (206) if any. */
    private FutureTask<String> serveFrom() {
        return Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            Matcher m = Pattern.compile("(?i)range: bytes=(\\d+)-").matcher(head);
            int from = m.find() ? Integer.parseInt(m.group(1)) : 0;
            OutputStream out = s.getOutputStream();
            out.write(((from > 0 ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK") + "\r\nContent-Length: " + (BODY.length - from)
                    + "\r\nContent-Range: bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(Arrays.copyOfRange(BODY, from, BODY.length));
            out.flush();
            return head;
        });
    }

    /**
     * Queues a resumable download whose server sends the head of the body and holds until
     * released, then sends a little more; returns once the download runs.
     */
    private long startHeld(File target) throws Exception {
        return startHeld(target, false);
    }

    private long startHeld(File target, boolean encrypt) throws Exception {
        Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + BODY.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(BODY, 0, HEAD_PART);
            out.flush();
            release.await(15, TimeUnit.SECONDS);
            out.write(BODY, HEAD_PART, 100);
            out.flush();
            s.getInputStream().read(); // until the client lets go
            return head;
        });
        long id = start(target, encrypt);
        Loopback.await(() -> target.length() >= HEAD_PART / 16 * 16);
        assertEquals(DownloadState.ONGOING, manager.getDownloadStatus(id));
        return id;
    }

    /** Queues a resumable public-URL download as the providers do, and starts it. */
    private long start(File target) {
        return start(target, false);
    }

    private long start(File target, boolean encrypt) {
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/" + target.getName();
        long id = manager.startUrlDownload(url, target.getAbsolutePath(), target.getName(), encrypt, false, false,
                true, "Test", new FirstModel(), null, true, BODY.length, target.getName(), 0);
        assertTrue("row inserted", id > 0);
        manager.retryDownload(id);
        return id;
    }
}
