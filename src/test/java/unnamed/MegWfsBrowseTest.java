package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Browsing a Windows file share behind the enterprise gateway (MEG WFS): the docs screen's content
 * request for the share's root goes to MegWfsDocsProvider, which sends a WebDAV PROPFIND for the
 * share's stored URL through the gateway's local proxy, and the listing lands in the MEG WFS
 * provider's tables. The loopback server stands for the gateway's proxy and answers the
 * multistatus the provider parses (unprefixed names, hrefs as full URLs).
 * The app's own gateway connector (GatewayManager) is out of the build, so the test hands the SDK
 * the connection an agent-connected gateway gives: connected, its proxy the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class MegWfsBrowseTest {

    private static final String SHARE = "http://files.corp.example/team";

    @Rule
    public final ActivatedApp activated = new ActivatedApp();

    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        SdkManager.setGatewayConnector(null);
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void shareRootListsItsFoldersAndFiles() throws Exception {
        Context app = activated.activate();
        server = Loopback.listen();
        SdkManager.setGatewayConnector(new ConnectedGateway(server.getLocalPort()));
        DocsRootShare share = new DocsRootShare();
        share.setRecId("61");
        share.setParentShareId("0");
        share.setName("Team share");
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw1");
        share.setUrl(SHARE);
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        FutureTask<String> request = Loopback.serveOnce(server, s -> {
            String message = Loopback.readText(s.getInputStream());
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><multistatus xmlns=\"DAV:\">"
                    + entry(SHARE, 1) + entry(SHARE + "/Archive%202023", 1) + entry(SHARE + "/Budget.xlsx", 0)
                    + "</multistatus>").getBytes(StandardCharsets.UTF_8);
            s.getOutputStream().write(("HTTP/1.1 207 Multi-Status\r\nContent-Type: text/xml\r\nContent-Length: "
                    + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().write(body);
            return message;
        });

        new ContentRequestManager(app).requestContent("61", ItemType.DIR, "61", DocsConstants.DocsSource.MEG_WFS, true, true);

        String message = request.get(15, TimeUnit.SECONDS);
        assertTrue(message, message.startsWith("PROPFIND " + SHARE + " HTTP/1.1\r\n"));
        assertTrue(message, message.contains("\r\nDepth: 1\r\n") && message.contains("\r\nMEG-GW: 61\r\n"));
        List<String> dirs = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (dirs.isEmpty() || files.isEmpty()); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            dirs = names(app, "MegWFSDirectories");
            files = names(app, "MegWFSFiles");
        }
        assertEquals(Collections.singletonList("Archive 2023"), dirs);
        assertEquals(Collections.singletonList("Budget"), files);
    }

    @Test
    public void fileDownloadsThroughTheGatewayProxy() throws Exception {
        Context app = activated.activate();
        server = Loopback.listen();
        SdkManager.setGatewayConnector(new ConnectedGateway(server.getLocalPort()));
        DocsRootShare share = new DocsRootShare();
        share.setRecId("62");
        share.setParentShareId("0");
        share.setName("Team share 62");
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw1");
        share.setUrl(SHARE);
        assertTrue(new RootShareStore(app).insertRootShares(Collections.singletonList(share)));
        Loopback.serveOnce(server, s -> {
            Loopback.readText(s.getInputStream());
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><multistatus xmlns=\"DAV:\">"
                    + entry(SHARE, 1) + entry(SHARE + "/Budget.xlsx", 0) + "</multistatus>").getBytes(StandardCharsets.UTF_8);
            s.getOutputStream().write(("HTTP/1.1 207 Multi-Status\r\nContent-Type: text/xml\r\nContent-Length: "
                    + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().write(body);
            return null;
        });
        MegWfsDocsProvider wfs = (MegWfsDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.MEG_WFS, app);
        wfs.fetchContent("62", ItemType.DIR, "62", true);
        byte[] content = "q1 figures".getBytes(StandardCharsets.UTF_8);
        FutureTask<String> request = Loopback.serveOnce(server, s -> {
            String message = Loopback.readText(s.getInputStream());
            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + content.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().write(content);
            return message;
        });

        // As the download dialog asks for a file of the share.
        String row = column(app, "_id");
        wfs.downloadDocument(row, "62", false, null);

        String message = request.get(15, TimeUnit.SECONDS);
        assertTrue(message, message.startsWith("GET " + SHARE + "/Budget.xlsx HTTP/1.1\r\n"));
        assertTrue(message, message.contains("\r\nMEG-GW: 62\r\n"));
        DownloadManager downloads = DownloadManager.getInstance();
        long id = Long.parseLong(column(app, "_downloadMgrID"));
        Loopback.await(() -> downloads.getDownloadStatus(id) == DownloadState.COMPLETE);
        assertEquals(content.length, downloads.getDownload(id).getCompletedBytes());
    }

    /** A column of share 62's one file row. */
    private static String column(Context app, String column) {
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.megwfs.provider/MegWFSFiles");
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {"62"}, null)) {
            assertTrue(c.moveToNext());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    private static String entry(String href, int collection) {
        return "<response><href>" + href + "</href><propstat><prop><isreadonly>0</isreadonly><iscollection>"
                + collection + "</iscollection></prop><status>HTTP/1.1 200 OK</status></propstat></response>";
    }

    private static List<String> names(Context app, String table) {
        List<String> names = new ArrayList<>();
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.megwfs.provider/" + table);
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {"61"}, null)) {
            while (c != null && c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("_displayName")));
            }
        }
        return names;
    }

    /** The gateway as the agent leaves it once connected: its local proxy is the loopback server. */
    private static final class ConnectedGateway implements GatewayConnector {
        private final int port;

        ConnectedGateway(int port) {
            this.port = port;
        }

        @Override
        public void addDocsGateway(String usageIdentifier, MaaS360DocsGateway docsGateway) {
        }

        @Override
        public void connect(String usageIdentifier, boolean isExpiredAuth) {
        }

        @Override
        public ConnectionState getConnectionState(String usageIdentifier) {
            return ConnectionState.STATE_CONNECTED;
        }

        @Override
        public MaaS360GatewayCredentials getCredentials(String usageIdentifier) {
            return null;
        }

        @Override
        public Proxy getProxy(String usageIdentifier) {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Loopback.HOST, port));
        }
    }
}
