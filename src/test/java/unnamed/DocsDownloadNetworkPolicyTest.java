package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A download the user asked for over Wi-Fi only, queued while the device is on mobile data, waits
 * (the server is never asked); when the connectivity broadcast tells of Wi-Fi, the download manager
 * restarts its service once the network has settled and the download runs to the whole file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsDownloadNetworkPolicyTest {

    private static final byte[] BODY = "wifi only report\n".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;
    private DownloadManager manager;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        activated.activate();
        manager = DocsDownloadManager.getInstance();
        server = Loopback.listen();
        connectivity = (ConnectivityManager) MaaS360DocsApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        manager.pauseService(false);
        server.close();
    }

    @Test
    public void wifiOnlyDownloadWaitsOnMobileDataAndRunsOnWifi() throws Exception {
        onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
        File target = new File(tmp.getRoot(), "docs/wifi.txt");
        String url = "http://" + Loopback.HOST + ":" + server.getLocalPort() + "/wifi.txt";
        long id = manager.startUrlDownload(url, target.getAbsolutePath(), target.getName(), false, true, false,
                true, "Test", new FirstModel(), null, true, BODY.length, target.getName(), 0);
        assertTrue("row inserted", id > 0);
        manager.retryDownload(id);

        Thread.sleep(500);
        assertEquals(DownloadState.WAITING, manager.getDownloadStatus(id));
        assertFalse(target.exists());

        FutureTask<String> request = Loopback.serveOnce(server, s -> {
            String head = Loopback.readText(s.getInputStream());
            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + BODY.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().write(BODY);
            return head;
        });
        onNetwork(NetworkCapabilities.TRANSPORT_WIFI);
        MaaS360DocsApplication.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Loopback.await(() -> manager.getDownloadStatus(id) == DownloadState.COMPLETE);

        assertTrue(request.get(15, TimeUnit.SECONDS).startsWith("GET /wifi.txt"));
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    /** The active network now goes over the given transport (not roaming). */
    private void onNetwork(int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
    }
}
