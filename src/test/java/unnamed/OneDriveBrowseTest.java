package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.galrilio.roverlink.Loopback;
import com.microsoft.identity.client.exception.MsalException;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.OneDriveContentProvider;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken;
import com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivityTest;
import com.zalrenex.maas360.android.maas360msal.ui.MaaS360MSALInteractiveLoginActivity;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Browsing a OneDrive share. Sign-in (MSAL/ADAL) can't run here, so the test starts where it
 * leaves the app: the share's record in the credentials table as OneDriveAuth stores it (token,
 * the account and the API end point the sign-in discovered, here a loopback server). The docs
 * screen's request for the share's root gives its "Files" folder (the drive root), and the request
 * for that folder lists the drive root's children from the end point, with the stored token, into
 * the OneDrive provider's tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class OneDriveBrowseTest {

    private static final String AUTHORITY = "com.zalrenex.maas360.android.control.docstore.onedrive.provider";
    private static final Uri FILES = Uri.parse("content://" + AUTHORITY + "/OneDriveFiles");
    private static final Uri DIRS = Uri.parse("content://" + AUTHORITY + "/OneDriveDirectories");

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void signedInShareListsTheDriveRoot() throws Exception {
        MaaS360DocsApplication app = signedInShare("301", 200);
        ContentRequestManager requests = new ContentRequestManager(app);
        requests.requestContent("301", ItemType.ROOT_SITE, "301", DocsConstants.DocsSource.ONE_DRIVE, true, true);
        List<String> rootIds = await(app, DIRS, "301", "_id", 1);
        assertEquals(Collections.singletonList(app.getString(StringResources.files)), column(app, DIRS, "301", "_displayName"));

        requests.requestContent(rootIds.get(0), ItemType.DIR, "301", DocsConstants.DocsSource.ONE_DRIVE, false, true);
        assertEquals(Collections.singletonList("Budget.xlsx"), await(app, FILES, "301", "_fileName", 1));
        List<String> dirNames = await(app, DIRS, "301", "_displayName", 2);
        Collections.sort(dirNames);
        assertEquals(Arrays.asList(app.getString(StringResources.files), "Photos"), dirNames);
    }

    /** A drive root the server doesn't have yet (404: the user's OneDrive isn't set up) is told as such. */
    @Test
    public void missingDriveRootAsksForPortalSetup() throws Exception {
        MaaS360DocsApplication app = signedInShare("302", 404);
        ContentRequestManager requests = new ContentRequestManager(app);
        requests.requestContent("302", ItemType.ROOT_SITE, "302", DocsConstants.DocsSource.ONE_DRIVE, true, true);
        String rootId = await(app, DIRS, "302", "_id", 1).get(0);
        final Bundle[] failed = new Bundle[1];
        requests.setListener(new RequestListener() {
            @Override
            public void onRequestSucceeded(DocsRequest request, Bundle data) {
            }

            @Override
            public void onRequestFailed(DocsRequest request, Bundle extras) {
                failed[0] = extras;
            }
        });
        requests.requestContent(rootId, ItemType.DIR, "302", DocsConstants.DocsSource.ONE_DRIVE, false, true);
        AcceptSharedExternalFilesActivityTest.await("the request did not fail", () -> failed[0] != null);
        assertEquals(DocsConstants.RESPONSE_CODE.SOURCE_SPECIFIC_ERROR.ordinal(), failed[0].getInt("RESPONSE_CODE"));
        assertEquals(StringResources.one_drive_portal_setup_required, failed[0].getInt("SOURCE_SPECIFIC_ERROR"));
        assertEquals(Collections.emptyList(), column(app, FILES, "302", "_fileName"));
    }

    /**
     * Opening a OneDrive for Business share that is not signed in (as the docs screen's root-site
     * tap does) asks MSAL, the current agent's sign-in, for a token: the request names the share's
     * Azure client id from the server's share configuration. MSAL's sign-in screen creates MSAL's
     * client, which first checks the authority at Microsoft's sign-in service; that isn't here (the
     * JVM's HTTPS proxy is a closed loopback port, so nothing leaves the machine): the waiting
     * request ends, and the docs screen tells so.
     */
    @Test
    public void signInAsksMsalWithTheSharesClientId() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsRootShare share = new DocsRootShare();
        share.setRecId("303");
        share.setName("Team OneDrive");
        share.setShareType("One Drive");
        share.setCloudSourceClientId("4a1f0c2e-7b9d-4e61-a3c5-d8e2f6b01c97");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        Bundle open = new Bundle();
        open.putString("ITEM_ID", "303");
        DocViewModel source = DocViewModelFactory.create(DocsConstants.DocsSource.ONE_DRIVE, app);
        assertEquals(1, source.getAuthStatus("303", true));
        source.showAuthScreen(open, null);

        Intent signIn = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 1000 && signIn == null; i++) {
            Thread.sleep(10);
            signIn = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MaaS360MSALInteractiveLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("4a1f0c2e-7b9d-4e61-a3c5-d8e2f6b01c97", signIn.getStringExtra("mClientId"));
        // The docs screen (under the sign-in screen) hears the outcome.
        DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(Loopback.HOST));
        closed.close();
        System.setProperty("https.proxyHost", Loopback.HOST);
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        Robolectric.buildActivity(MaaS360MSALInteractiveLoginActivity.class, signIn).setup();
        MsalClient request = MsalManager.getInstance(app).getAuthClient().getMsalClient();
        String told = docs.getString(ResourceIds.server_not_responding);
        AcceptSharedExternalFilesActivityTest.await("the docs screen did not tell", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && told.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("io_error", ((MsalException) request.getResult().getException()).getErrorCode());
        assertEquals(told, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /** A sign-in that got its access token stores it with the share's record, for the share's requests to send. */
    @Test
    public void signInStoresTheAcquiredAccessToken() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsRootShare share = new DocsRootShare();
        share.setRecId("3304");
        share.setName("Team OneDrive");
        share.setShareType("One Drive");
        share.setAllowUserId("Yes");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        Bundle result = new OneDriveDocsProvider(app).new OneDriveAuthTask().finishWithToken(share, CredentialsDao.getInstance(),
                new Bundle(), "token-3304", "3304", "https://graph.microsoft.com", "tester@example.com", "https://graph.microsoft.com/v1.0");
        assertEquals(true, result.getBoolean("IS_REQUEST_SUCCESSFUL"));
        assertEquals("token-3304", OneDriveAuth.getToken("3304").getAccessToken());
    }

    /**
     * The activated app with a OneDrive share as the admin's share list delivers it, signed in:
     * its record stored as the sign-in stores it, the end point a loopback server whose listing of
     * the drive root answers the given status. (One id a test: the app's database helper is a
     * static singleton, and outlives the test.)
     */
    private MaaS360DocsApplication signedInShare(String shareId, int status) throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        Robolectric.buildContentProvider(OneDriveContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(shareId);
        share.setName("My OneDrive");
        share.setShareType("One Drive");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        OneDriveAccessToken token = new OneDriveAccessToken(shareId, "bearer", 3600, "onedrive.readwrite wl.offline_access",
                "token-1", "refresh-1", "user-1", null);
        CredentialsDao.getInstance().insertCredentials(DocsConstants.DocsSource.ONE_DRIVE, shareId, 1,
                SystemClock.elapsedRealtime(), -1L,
                OneDriveAuth.storeToken(token, startServer(status) + "/v1.0", "tester@example.com"), "");
        return app;
    }

    /** Waits, bounded, until the share's rows of the table number at least count; returns the column. */
    private static List<String> await(Context app, Uri uri, String shareId, String column, int count)
            throws InterruptedException {
        List<String> values = column(app, uri, shareId, column);
        for (int i = 0; i < 1000 && values.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            values = column(app, uri, shareId, column);
        }
        return values;
    }

    private static List<String> column(Context app, Uri uri, String shareId, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {shareId}, null)) {
            while (c != null && c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Starts the end point on a free loopback port; to the stored token only, it answers the
     * listing of the drive root's children with the status (200: a folder and a file). Returns its
     * base URL.
     */
    private String startServer(final int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"value\":[{\"id\":\"F1\",\"name\":\"Photos\",\"size\":0,\"folder\":{\"childCount\":0},"
                    + "\"createdDateTime\":\"2024-02-01T10:00:00Z\",\"lastModifiedDateTime\":\"2024-02-01T10:00:00Z\"},"
                    + "{\"id\":\"D7\",\"name\":\"Budget.xlsx\",\"size\":2048,\"file\":{\"mimeType\":\"application/"
                    + "vnd.openxmlformats-officedocument.spreadsheetml.sheet\"},\"createdDateTime\":\"2024-03-01T09:00:00Z\","
                    + "\"lastModifiedDateTime\":\"2024-03-01T10:00:00.000Z\"}]}").getBytes(StandardCharsets.UTF_8);
            boolean listing = exchange.getRequestURI().getPath().equals("/v1.0/drive/items/root/children");
            boolean signed = "bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            if (listing && signed && status == 200) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(signed ? (listing ? status : 404) : 401, -1);
                exchange.close();
            }
        });
        server.start();
        return "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
    }
}
