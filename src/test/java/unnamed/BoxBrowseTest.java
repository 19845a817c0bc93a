package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.BoxContentProvider;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Browsing a Box share: the Box sign-in screen hands back the user's OAuth tokens, the app's check
 * of that result (BoxAccountCheckTask, as DocsActivity runs it) asks Box who signed in and stores the
 * credentials for the share, and the docs screen's content request for the share root lists Box's
 * folder 0 through BoxDocumentSync into the Box provider's tables; a later refresh drops what Box no
 * longer has. The loopback server answers only GET users/me and GET folders/0/items (Box REST API
 * 2.0), to the signed-in token only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, shadows = BoxBrowseTest.AbsentKeyLibrary.class)
public class BoxBrowseTest {

    /**
     * The app's key library is not here: its loading is skipped and the Box client id and secret
     * stay hidden (null). The tokens are valid for the whole test, so no refresh needs them.
     */
    @Implements(DocStoreSecurityKeys.class)
    public static class AbsentKeyLibrary {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static String getBoxClientId() {
            return null;
        }

        @Implementation
        protected static String getBoxClientSecret() {
            return null;
        }
    }

    private static final String SHARE = "501";
    private static final Uri FILES = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");
    private static final Uri DIRS = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");
    private static final String TOKEN = "T9cE5asGnuyYCCqIZFoWjFHvNbvVqHjl";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private HttpServer server;
    private volatile boolean fileOnBox = true;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() {
        System.clearProperty("box.api.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void signedInShareListsTheBoxRoot() throws Exception {
        Context app = activatedApp.activate();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.control.docstore.boxnet.provider";
        Robolectric.buildContentProvider(BoxContentProvider.class).create(info);
        DocsRootShare share = new DocsRootShare();
        share.setRecId(SHARE);
        share.setName("Team Box");
        share.setShareType("Box");
        share.setAllowUserId("No"); // the Box login must be the user's corporate email
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        System.setProperty("box.api.url", startBox() + "/2.0");

        // What the sign-in screen hands back (its extra "boxAndroidClient_oauth").
        BoxAndroidOAuthData tokens = new BoxAndroidOAuthData();
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("access_token", TOKEN);
        fields.put("refresh_token", "J7rxTiWOHMoSC1isKZKBZWizoRXjkQzig5C6jFgCVJ9bUnsUfGMinKBDLZWP9BgR");
        fields.put("expires_in", 3600);
        fields.put("token_type", "bearer");
        tokens.setFields(fields);
        Intent result = new Intent().putExtra("boxAndroidClient_oauth", tokens);
        Bundle check = new BoxAccountCheckTask(app, SHARE, result).doInBackground();
        assertTrue("signed in", check.getBoolean("IS_REQUEST_SUCCESSFUL"));
        assertTrue("login is the corporate email", check.getBoolean("IS_USER_ID_ALLOWED"));

        listRoot(app);
        assertEquals(Collections.singletonList("Q3 Budget.xlsx"), column(app, FILES, "_fileName"));
        assertEquals(Collections.singletonList("Contracts"), column(app, DIRS, "_displayName"));
        assertEquals(Collections.singletonList("5000948880"), column(app, FILES, "_docId"));
        assertEquals(Collections.singletonList("11446498"), column(app, DIRS, "_folderId"));
        assertEquals(2, requests.size());
        assertTrue(requests.get(1), requests.get(1).startsWith("/2.0/folders/0/items?"));
        assertTrue(requests.get(1), requests.get(1).contains("limit=100&offset=0"));

        // The file is deleted on Box: the next refresh of the root drops its row, the folder stays.
        fileOnBox = false;
        listRoot(app);
        assertEquals(Collections.emptyList(), column(app, FILES, "_fileName"));
        assertEquals(Collections.singletonList("Contracts"), column(app, DIRS, "_displayName"));
    }

    /** The docs screen's forced content request for the share root; waits, bounded, for its result. */
    private static void listRoot(Context app) throws InterruptedException {
        final Bundle[] result = new Bundle[1];
        ContentRequestManager manager = new ContentRequestManager(app);
        manager.setListener(new RequestListener() {
            @Override
            public void onRequestSucceeded(DocsRequest request, Bundle data) {
                result[0] = data;
            }

            @Override
            public void onRequestFailed(DocsRequest request, Bundle extras) {
                result[0] = extras != null ? extras : new Bundle();
            }
        });
        manager.requestContent(SHARE, ItemType.DIR, SHARE, DocsConstants.DocsSource.BOX, true, true);
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("listed", DocsConstants.OperationStatus.SUCCESS.ordinal(),
                result[0] == null ? -1 : result[0].getInt("REQUEST_STATUS", -1));
    }

    private static List<String> column(Context app, Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, "_shareId = ?", new String[] {SHARE}, null)) {
            while (c != null && c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /** Starts the Box stand-in server on a free loopback port; returns its base URL. */
    private String startBox() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            String user = "{\"type\":\"user\",\"id\":\"17738362\",\"name\":\"Tess Tester\",\"login\":\"tester@example.com\"}";
            if (!("Bearer " + TOKEN).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"Service\", error=\"invalid_token\"");
                reply(exchange, 401, "");
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/2.0/users/me")) {
                reply(exchange, 200, user);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/2.0/folders/0/items")) {
                String permissions = "{\"can_delete\":true,\"can_download\":true,\"can_upload\":true,"
                        + "\"can_rename\":true,\"can_share\":true}";
                String file = "{\"type\":\"file\",\"id\":\"5000948880\",\"etag\":\"3\",\"name\":\"Q3 Budget.xlsx\",\"size\":629644,"
                        + "\"version_number\":\"2\",\"created_at\":\"2024-03-01T10:00:00-08:00\","
                        + "\"modified_at\":\"2024-03-02T11:00:00-08:00\",\"created_by\":" + user
                        + ",\"permissions\":" + permissions + ",\"shared_link\":null}";
                reply(exchange, 200, "{\"total_count\":" + (fileOnBox ? 2 : 1) + ",\"entries\":["
                        + "{\"type\":\"folder\",\"id\":\"11446498\",\"etag\":\"1\",\"name\":\"Contracts\","
                        + "\"created_at\":\"2024-02-01T10:53:43-08:00\",\"modified_at\":\"2024-02-03T09:00:00-08:00\","
                        + "\"created_by\":" + user + ",\"permissions\":" + permissions + ",\"shared_link\":null}"
                        + (fileOnBox ? "," + file : "") + "],"
                        + "\"offset\":0,\"limit\":100,\"order\":[{\"by\":\"type\",\"direction\":\"ASC\"}]}");
            } else {
                reply(exchange, 404, "{\"type\":\"error\",\"status\":404,\"code\":\"not_found\",\"message\":\"Not Found\"}");
            }
        });
        server.start();
        return "http://" + Loopback.HOST + ":" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
