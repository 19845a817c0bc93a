package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.secure.EncryptionInfo;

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
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A new download of a document whose path still holds an older partial file of it: a plain
 * download takes the part as its own and fetches the rest with a Range request; an encrypted one
 * (a new key) starts the file over. Both end COMPLETE with the whole document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsStalePartialDownloadTest {

    private static final byte[] BODY = new byte[6000];

    static {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) ('a' + i % 26);
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private DownloadManager manager;
    private long id;

    @Before
    public void setUp() throws Exception {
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
    public void plainDownloadOverOldPartialResumesFromItAndCompletes() throws Exception {
        File target = new File(tmp.getRoot(), "docs/plain.txt");
        String head = downloadOver(target, Arrays.copyOf(BODY, 2000), false);

        assertTrue(head.toLowerCase().contains("range: bytes=2000-"));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void encryptedDownloadOverOldPartialStartsOverAndCompletes() throws Exception {
        File target = new File(tmp.getRoot(), "docs/secret.txt");
        String head = downloadOver(target, new byte[2048], true);

        assertFalse(head.toLowerCase().contains("range:"));
        DownloadRecord rec = manager.getDownload(id);
        EncryptionInfo info = new EncryptionInfo(rec.getEncryptionKey(), 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7,
                rec.getInitializationVector());
        try (InputStream in = new MaaS360SecureInputStream(new FileInputStream(target), info)) {
            assertArrayEquals(BODY, IOUtils.toByteArray(in));
        }
    }

    /**
     * Leaves the old part at the target path, queues a new download of the document there as the
     * providers do (encrypted or not), waits until it ends COMPLETE; returns the request's head.
     */
    private String downloadOver(File target, byte[] oldPart, boolean encrypt) throws Exception {
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), oldPart);
        FutureTask<String> request = serveFrom();
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/" + target.getName();
        id = manager.startUrlDownload(url, target.getAbsolutePath(), target.getName(), encrypt, false, false,
                true, "Test", new FirstModel(), null, true, BODY.length, target.getName(), 0);
        assertTrue("row inserted", id > 0);
        manager.retryDownload(id);
        String head = request.get(15, TimeUnit.SECONDS);
        Loopback.await(() -> manager.getDownloadStatus(id) != DownloadState.WAITING
                && manager.getDownloadStatus(id) != DownloadState.ONGOING);
        assertEquals(DownloadState.COMPLETE, manager.getDownloadStatus(id));
        return head;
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
}
