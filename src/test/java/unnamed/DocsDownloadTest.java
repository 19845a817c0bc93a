package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A download the app queues runs on the docs download manager's service: DownloadTask fetches the
 * file from the server into the row's path and the row ends COMPLETE, or FAILED when the body is
 * shorter than the Content-Length the server announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsDownloadTest {

    private static final byte[] BODY = "quarterly report\n".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private DownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // The data load after activation opens the databases and starts the transfer managers.
        activated.activate();
        manager = DocsDownloadManager.getInstance();
        server = Loopback.listen();
    }

    @After
    public void tearDown() throws Exception {
        manager.pauseService(false);
        server.close();
    }

    @Test
    public void downloadWithoutPostProcessingEndsCompleteWithTheFile() throws Exception {
        File target = new File(tmp.getRoot(), "docs/report.txt");
        FutureTask<String> request = serve(BODY.length, BODY);

        assertEquals(DownloadState.COMPLETE, download(target));

        assertTrue(request.get(15, TimeUnit.SECONDS).startsWith("GET /report.txt HTTP/1.1"));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void bodyShorterThanContentLengthFails() throws Exception {
        serve(BODY.length + 100, BODY);

        assertEquals(DownloadState.FAILED, download(new File(tmp.getRoot(), "docs/short.txt")));
    }

    /** Answers one request with the given Content-Length and body, then closes the connection. */
    private FutureTask<String> serve(int contentLength, byte[] body) {
        return Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + contentLength + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            return head;
        });
    }

    /** Queues a public-URL download with no post processor, as the providers do, and waits for its end. */
    private DownloadState download(File target) throws Exception {
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/report.txt";
        long id = manager.startUrlDownload(url, target.getAbsolutePath(), target.getName(), false, false, false,
                true, "Test", new FirstModel(), null, true, BODY.length, target.getName(), 0);
        assertTrue("row inserted", id > 0);
        manager.retryDownload(id);
        DownloadState state = manager.getDownloadStatus(id);
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && state != DownloadState.COMPLETE && state != DownloadState.FAILED; Thread.sleep(20)) {
            state = manager.getDownloadStatus(id);
        }
        assertFalse("download still " + state, state == DownloadState.WAITING || state == DownloadState.ONGOING);
        return state;
    }
}
