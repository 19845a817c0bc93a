package unnamed;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivityTest;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsTransferScreensTest;
import com.zalrenex.maas360.android.docstore.ui.activities.SaveDocActivity;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceNetworkState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayConnectionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Windows file share behind the enterprise gateway (MEG WFS), tapped on the sources screen: the
 * app's GatewayManager asks the agent to connect the share's gateway; the test hands over, as the
 * agent would, the device's network and the connection info; the share then opens and lists, a file
 * downloads and a file saved into a folder of the share uploads, each through the gateway's local
 * proxy. The tunnel stand-in answers that proxy's port from gateway.proxy.port: a loopback server
 * that stands for the gateway's proxy and for the share behind it (WebDAV, hrefs as full URLs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, qualifiers = "w360dp-h2000dp")
public class MegWfsBrowseTest {

    private static final String SHARE = "http://files.corp.example/team";
    private static final String ID = "61";
    private static final byte[] CONTENT = "q1 figures".getBytes(StandardCharsets.UTF_8);

    @Rule
    public final ActivatedApp activated = new ActivatedApp();

    /** What the proxy got: method, URL and the MEG-GW header, then the body of a PUT. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** One more entry the share's listing gives. */
    private volatile String extraEntry = "";
    private HttpServer proxy;

    @Before
    public void setUp() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        proxy.createContext("/", this::answer);
        proxy.start();
        System.setProperty("gateway.proxy.port", Integer.toString(proxy.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("gateway.proxy.port");
        proxy.stop(0);
        AppPreferences.instance.deviceNetworkState = null;
        GatewayManager.getInstance().disconnect(ID);
        GatewayManager.getInstance().docsGateways.remove(ID);
        MegShareManager.getInstance().shareStates.remove(ID);
    }

    @Test
    public void tappedShareConnectsThroughTheGatewayThenListsDownloadsAndUploads() throws Exception {
        MaaS360DocsApplication app = activated.activate();
        RootShareStore shares = new RootShareStore(app);
        try {
            openShare(app, shares);
            assertEquals("Archive", column(app, "MegWFSDirectories", "_displayName", "_shareId = ?", ID));
            assertTrue(requests.toString(), requests.contains("PROPFIND " + SHARE + " " + ID));

            // As the download dialog asks for a file of the share.
            MegWfsDocsProvider wfs = (MegWfsDocsProvider) ShareLinkProvider.getDocumentUpdater(DocsConstants.DocsSource.MEG_WFS, app);
            wfs.downloadDocument(column(app, "MegWFSFiles", "_id", "_shareId = ?", ID), ID, false, null);
            long download = Long.parseLong(column(app, "MegWFSFiles", "_downloadMgrID", "_shareId = ?", ID));
            await("the download did not complete", () -> DownloadManager.getInstance().getDownloadStatus(download) == DownloadState.COMPLETE);
            assertEquals(CONTENT.length, DownloadManager.getInstance().getDownload(download).getCompletedBytes());
            assertTrue(requests.toString(), requests.contains("GET " + SHARE + "/Budget.xlsx " + ID));

            // A file shared into the app, saved into the share's folder.
            File report = new File(app.getCacheDir(), "report.txt");
            Files.write(report.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
            Intent save = new Intent(app, SaveDocActivity.class)
                    .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", new ArrayList<Uri>(Collections.singletonList(Uri.fromFile(report))))
                    .putExtra("EXTRA_DEST_SOURCE", DocsConstants.DocsSource.MEG_WFS.toString())
                    .putExtra("EXTRA_DEST_PARENT_ID", column(app, "MegWFSDirectories", "_id", "_shareId = ?", ID))
                    .putExtra("EXTRA_ROOT_PARENT_ID", ID)
                    .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.DIR.ordinal());
            Robolectric.buildActivity(SaveDocActivity.class, save).setup();
            await("the file was not uploaded", () -> requests.contains("PUT " + SHARE + "/Archive/report.txt " + ID + "\nminutes"));
            await("the upload did not finish", () -> column(app, "MegWFSFiles", "_id", "_docId = ?", SHARE + "/Archive/report.txt") != null);
        } finally { // the database outlives the test
            shares.deleteRootShare(Long.parseLong(ID), "WFS_MEG");
            CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_WFS, ID);
        }
    }

    /** A name with a bare percent sign (not an escape) in the share's listing: the listing still lands, that file too. */
    @Test
    public void listingWithABarePercentSignInANameIsStored() throws Exception {
        extraEntry = entry(SHARE + "/Up 5%.xlsx", 0);
        MaaS360DocsApplication app = activated.activate();
        RootShareStore shares = new RootShareStore(app);
        try {
            openShare(app, shares);
            assertEquals("Up 5%.xlsx", column(app, "MegWFSFiles", "_fileName", "_docId = ?", SHARE + "/Up 5%.xlsx"));
        } finally {
            shares.deleteRootShare(Long.parseLong(ID), "WFS_MEG");
            CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_WFS, ID);
        }
    }

    /**
     * A rename the share refuses (403) fails; cancelled on the Sync errors screen, the file's row
     * reads its old name again.
     */
    @Test
    public void refusedRenameCancelledFromSyncErrorsShowsTheOldName() throws Exception {
        MaaS360DocsApplication app = activated.activate();
        RootShareStore shares = new RootShareStore(app);
        try {
            openShare(app, shares);
            String fileId = column(app, "MegWFSFiles", "_id", "_shareId = ?", ID);
            Bundle rename = new Bundle(); // as the item's Rename action opens the name dialog
            rename.putString("ITEM_ID", fileId);
            rename.putString("PARENT_ID", "0");
            rename.putString("ROOT_PARENT_ID", ID);
            rename.putString("OLD_FILE_ITEM_NAME", "Budget.xlsx");
            rename.putString("FILE_EXT", "xlsx");
            rename.putInt("ITEM_TYPE", ItemType.FILE.ordinal());
            rename.putInt("SOURCE", DocsConstants.DocsSource.MEG_WFS.ordinal());
            rename.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            rename.putInt("SELECTED_FILE_ITEM_OPERATION", DocsConstants.ItemOperation.RENAME_ITEM.ordinal());
            BoxOperationsTest.name(rename, "Budget refused");
            long operation = Long.parseLong(column(app, "MegWFSFiles", "_syncMgrID", "_id = ?", fileId));
            await("the refused rename not failed", () -> SyncManager.getInstance().getOperation(operation).getState() == OperationState.FAILED);
            assertTrue(requests.toString(), requests.contains("MOVE " + SHARE + "/Budget.xlsx " + ID));
            Thread.sleep(300); // the worker slot is freed just after FAILED (as in BoxOperationsTest)

            DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
            DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.sync_errors))).performClick();
            await("the failed rename not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), "Budget refused") != null);
            DocsTransferScreensTest.actionOfRow(docs, "Budget refused", app.getString(StringRes.cancel_sync)).performClick();
            await("the old name not restored", () -> "Budget.xlsx".equals(column(app, "MegWFSFiles", "_fileName", "_id = ?", fileId)));
            assertEquals("Budget", column(app, "MegWFSFiles", "_displayName", "_id = ?", fileId));
        } finally {
            shares.deleteRootShare(Long.parseLong(ID), "WFS_MEG");
            CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_WFS, ID);
        }
    }

    /** A connected and opened share is not opened again when the gateway reports again. */
    @Test
    public void connectedShareIsNotOpenedAgainByALaterGatewayReport() throws Exception {
        MaaS360DocsApplication app = activated.activate();
        RootShareStore shares = new RootShareStore(app);
        try {
            openShare(app, shares);
            DocsActivity sources = DocsActivityTest.openDocsFromLauncher();
            reportGatewayConnected("gw61");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the share opened again over the sources screen", sources.isFinishing());
        } finally {
            shares.deleteRootShare(Long.parseLong(ID), "WFS_MEG");
            CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_WFS, ID);
        }
    }

    /** A MEG SharePoint site, connected and opened, is not opened again when the gateway reports again. */
    @Test
    public void connectedSharePointSiteIsNotOpenedAgainByALaterGatewayReport() throws Exception {
        MaaS360DocsApplication app = activated.activate();
        RootShareStore shares = new RootShareStore(app);
        DocsRootShare site = new DocsRootShare();
        site.setRecId("62");
        site.setParentShareId("0");
        site.setName("Gateway site 62");
        site.setShareType("SHAREPOINT_MEG");
        site.setMaasGatewayGUID("gw62");
        site.setUrl("http://sites.corp.example/team");
        try {
            assertTrue(shares.insertRootShares(Collections.singletonList(site)));
            AppPreferences.instance.deviceNetworkState = new MaaS360DeviceNetworkState(false, "US");
            DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
            DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), "Gateway site 62")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            reportGatewayConnected("gw62");
            await("the connected site did not open", docs::isFinishing);

            DocsActivity sources = DocsActivityTest.openDocsFromLauncher();
            reportGatewayConnected("gw62");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the site opened again over the sources screen", sources.isFinishing());
        } finally {
            shares.deleteRootShare(62L, "SHAREPOINT_MEG");
            CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, "62");
            GatewayManager.getInstance().disconnect("62");
            GatewayManager.getInstance().docsGateways.remove("62");
        }
    }

    /**
     * Taps the share on the sources screen and hands over, as the agent would, the device's network,
     * a country change while the gateway connects (the share's gateway has no regional one, so it
     * stays and keeps connecting), then the connection info; the share's screen then lists it.
     */
    private void openShare(MaaS360DocsApplication app, RootShareStore shares) throws Exception {
        DocsRootShare share = new DocsRootShare();
        share.setRecId(ID);
        share.setParentShareId("0");
        share.setName("Gateway share " + ID); // other tests leave shares named "Team share"
        share.setShareType("WFS_MEG");
        share.setMaasGatewayGUID("gw61");
        share.setUrl(SHARE);
        assertTrue(shares.insertRootShares(Collections.singletonList(share)));
        DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), "Gateway share " + ID)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.STATE_CONNECTING, SdkManager.getGatewayConnector().getConnectionState(ID));

        MaaS360DeviceNetworkState network = new MaaS360DeviceNetworkState(false, "US");
        AppPreferences.instance.deviceNetworkState = network;
        GatewayManager.getInstance().onDeviceNetworkStateChanged(network, null);
        MaaS360DeviceNetworkState abroad = new MaaS360DeviceNetworkState(false, "DE");
        AppPreferences.instance.deviceNetworkState = abroad;
        GatewayManager.getInstance().onDeviceNetworkStateChanged(abroad, network);
        assertEquals(ConnectionState.STATE_CONNECTING, SdkManager.getGatewayConnector().getConnectionState(ID));
        reportGatewayConnected("gw61");

        await("the connected share did not open", docs::isFinishing);
        Intent opened = DocsActivityTest.startedDocsScreen(docs);
        // The share's screen asks for its content: the listing lands in the MEG WFS provider's tables.
        Robolectric.buildActivity(DocsActivity.class, opened).setup();
        await("the share's content not listed", () -> "Budget".equals(column(app, "MegWFSFiles", "_displayName", "_shareId = ?", ID)));
    }

    /** The share behind the gateway: PROPFIND lists the share (a folder and a file), GET gives the file, PUT takes one. */
    private void answer(HttpExchange ex) throws IOException {
        String request = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("MEG-GW");
        byte[] sent = ex.getRequestBody().readAllBytes();
        byte[] body = new byte[0];
        if ("PROPFIND".equals(ex.getRequestMethod())) {
            String entries = SHARE.equals(ex.getRequestURI().toString())
                    ? entry(SHARE, 1) + entry(SHARE + "/Archive", 1) + entry(SHARE + "/Budget.xlsx", 0) + extraEntry
                    : entry(ex.getRequestURI().toString(), 1);
            body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><multistatus xmlns=\"DAV:\">" + entries + "</multistatus>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml");
            ex.sendResponseHeaders(207, body.length);
        } else if ("GET".equals(ex.getRequestMethod())) {
            body = CONTENT;
            ex.sendResponseHeaders(200, body.length);
        } else if ("MOVE".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(403, -1); // renames refused
        } else {
            request += "\n" + new String(sent, StandardCharsets.UTF_8);
            ex.sendResponseHeaders(201, -1);
        }
        ex.getResponseBody().write(body);
        ex.close();
        requests.add(request);
    }

    private static String entry(String href, int collection) {
        return "<response><href>" + href + "</href><propstat><prop><isreadonly>0</isreadonly><iscollection>"
                + collection + "</iscollection></prop><status>HTTP/1.1 200 OK</status></propstat></response>";
    }

    /** A column of the first row that matches in the MEG WFS provider's table, or null. */
    private static String column(Context app, String table, String column, String where, String... args) {
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.megwfs.provider/" + table);
        try (Cursor c = app.getContentResolver().query(uri, null, where, args, null)) {
            return c.moveToNext() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /** The agent's report that the share's gateway connection is up, as GatewayManager gets it. */
    static void reportGatewayConnected(String guid) {
        MaaS360GatewayConnectionInfo info = new MaaS360GatewayConnectionInfo();
        info.gatewayConnectionGuid = guid;
        info.state = MaaS360GatewayConnectionInfo.ConnectionStatus.CONNECTED;
        info.gatewayConnectionMode = MaaS360GatewayConnectionInfo.GatewayConnectionMode.DIRECT;
        info.gatewayConnectionUrl = "https://gateway.corp.example";
        info.sessionKey = "c2Vzc2lvbg==";
        info.initVector = "aXY=";
        GatewayManager.getInstance().updateConnectionInfo(info);
    }
}
