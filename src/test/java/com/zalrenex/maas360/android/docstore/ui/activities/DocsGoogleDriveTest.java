package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galrilio.roverlink.Loopback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BoxBrowseTest;
import unnamed.CredentialsDao;
import unnamed.DocViewModelFactory;
import unnamed.DocumentDatabase;
import unnamed.DriveAuthStore;
import unnamed.OperationState;
import unnamed.RootShareStore;
import unnamed.ShareLinkProvider;
import unnamed.SyncManager;

/**
 * A Google Drive share: the sign-in's answer, as AppAuth hands it to the screen the app's
 * completion intent starts, is exchanged for tokens, the app asks Drive who signed in and stores
 * the sign-in record; from that record the share then lists My Drive (Drive's folder "root"), where
 * Add new makes folders on Drive. One loopback HTTPS server (AppAuth sends token requests over https
 * only) is the token endpoint and, through the setting google.drive.root.url, Drive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class, qualifiers = "w360dp-h2000dp",
        shadows = BoxBrowseTest.AbsentKeyLibrary.class)
public class DocsGoogleDriveTest {

    private static final String SHARE = "7101";
    private static final String TOKEN = "ya29.a0Af-loopback";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private MaaS360DocsApplication app;
    private HttpsServer server;
    private String base;
    private SSLSocketFactory platformTls;
    private RootShareStore shares;

    @Before
    public void serveDriveAndShare() throws Exception {
        app = activatedApp.activate();
        SSLContext tls = Loopback.tls(Loopback.keyStore(tmp.getRoot()));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", DocsGoogleDriveTest::handle);
        server.start();
        base = "https://" + Loopback.HOST + ":" + server.getAddress().getPort();
        platformTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("google.drive.root.url", base + "/");
        DocsRootShare share = new DocsRootShare();
        share.setRecId(SHARE);
        share.setName("Team Drive");
        share.setShareType("Google Drive");
        share.setAllowUserId("Yes");
        shares = new RootShareStore(app);
        shares.insertRootShares(Collections.singletonList(share));
        createdTitles.clear();
    }

    @After
    public void stopDrive() { // the database outlives the test
        shares.deleteRootShare(Long.parseLong(SHARE), "Google Drive");
        DriveAuthStore.removeCredentials(SHARE);
        System.clearProperty("google.drive.root.url");
        HttpsURLConnection.setDefaultSSLSocketFactory(platformTls);
        server.stop(0);
    }

    @Test
    public void signInIsStoredThenMyDriveLists() throws Exception {
        DocsActivity shareScreen = signInAndOpenMyDrive();
        await("My Drive not listed", () -> DocsActivityTest.texts(shareScreen).containsAll(Arrays.asList("Plans", "Budget.xlsx")));
    }

    @Test
    public void newFolderFromAddNewReachesDriveUnderItsName() throws Exception {
        DocsActivity shareScreen = signInAndOpenMyDrive();
        await("My Drive not listed", () -> DocsActivityTest.texts(shareScreen).contains("Plans"));
        DocsAddNewTest.createFolder(shareScreen, "Assets 2025");
        await("Drive not sent the folder", () -> !createdTitles.isEmpty());
        assertEquals(Collections.singletonList("Assets 2025"), createdTitles);
        await("Assets 2025 not listed", () -> DocsActivityTest.texts(shareScreen).contains("Assets 2025"));
    }

    /** A new file whose key is not in the key store when its create syncs is not reported as created. */
    @Test
    public void newFileWithoutItsKeyIsNotReportedSynced() throws Exception {
        Bundle media = new Bundle();
        media.putString("MAAS_FILE_PATH", tmp.newFile("notes.txt").getAbsolutePath());
        media.putString("PARENT_ID", SHARE);
        media.putString("ROOT_PARENT_ID", SHARE);
        long id = ShareLinkProvider.getDocumentUpdater(DocsSource.GOOGLE_DRIVE, app).addNewFile(media);
        SyncManager sync = SyncManager.getInstance();
        long operation = new DocumentDatabase(app).findFileById(id).getSyncManagerId();
        await("the create not synced", () -> sync.getOperation(operation).getState() == OperationState.COMPLETE
                || sync.getOperation(operation).getRetryCount() > 0);
        assertEquals(OperationState.WAITING, sync.getOperation(operation).getState());
    }

    /** Signs in to the share through AppAuth's answer, then opens the share and its My Drive. */
    private DocsActivity signInAndOpenMyDrive() throws Exception {
        // The share's tap: not signed in, so the sign-in starts (in the browser) for this share.
        assertEquals(1, DocViewModelFactory.create(DocsSource.GOOGLE_DRIVE, app).getAuthStatus(SHARE, true));

        // AppAuth's answer (the code for the sign-in request) filled into the app's completion intent.
        AuthorizationRequest request = new AuthorizationRequest.Builder(new AuthorizationServiceConfiguration(
                Uri.parse(base + "/auth"), Uri.parse(base + "/token")), "loopback-client", "code",
                Uri.parse("com.example.app:/oauth2callback")).build();
        Intent answer = new Intent(app, DocsActivity.class).setAction("GOOGLE_DRIVE_APP_AUTH_COMPLETE");
        answer.fillIn(new AuthorizationResponse.Builder(request).setAuthorizationCode("4/0Ad-code")
                .setState(request.getState()).build().toIntent(), 0);
        DocsActivity answered = Robolectric.buildActivity(DocsActivity.class, answer).setup().get();

        await("sign-in did not open the share", answered::isFinishing);
        assertEquals("tester@example.com", DriveAuthStore.decodeCredentials(
                CredentialsDao.getInstance().getCredentials(DocsSource.GOOGLE_DRIVE, SHARE))[0]);
        Intent opened = DocsActivityTest.startedDocsScreen(answered);
        DriveAuthStore.clientsByShareId.clear(); // as after a restart: the share reads the stored record
        DocsActivity shareScreen = Robolectric.buildActivity(DocsActivity.class, opened).setup().get();
        await("no My Drive", () -> DocsActivityTest.texts(shareScreen).contains("My Drive"));
        DocsActivityTest.clickable(DocsActivityTest.find(shareScreen.getWindow().getDecorView(), "My Drive")).performClick();
        return shareScreen;
    }

    /** The titles of the folders Drive was asked to create. */
    private static final List<String> createdTitles = new CopyOnWriteArrayList<>();

    /**
     * The token endpoint (the code for tokens), then Drive to the issued token: who signed in, My Drive's children and
     * a new folder (answered with the title it was sent).
     */
    private static void handle(HttpExchange ex) throws IOException {
        InputStream sent = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) { // as Drive's client posts
            sent = new GZIPInputStream(sent);
        }
        String body = new String(sent.readAllBytes(), StandardCharsets.UTF_8);
        boolean signed = ("Bearer " + TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"));
        String path = ex.getRequestURI().getPath();
        String answer = null;
        if (path.equals("/token") && body.contains("code=4%2F0Ad-code")) {
            answer = "{\"access_token\":\"" + TOKEN + "\",\"token_type\":\"Bearer\",\"expires_in\":3599,"
                    + "\"refresh_token\":\"1//0g-refresh\",\"scope\":\"https://www.googleapis.com/auth/drive\"}";
        } else if (signed && path.equals("/oauth2/v2/userinfo")) {
            answer = "{\"id\":\"104715\",\"email\":\"tester@example.com\"}";
        } else if (signed && path.equals("/drive/v2/files")
                && String.valueOf(ex.getRequestURI().getQuery()).contains("q='root' in parents and trashed = false")) {
            answer = "{\"items\":[{\"id\":\"0B-plans\",\"title\":\"Plans\",\"mimeType\":\"application/vnd.google-apps.folder\","
                    + "\"owners\":[]},{\"id\":\"1C-budget\",\"title\":\"Budget.xlsx\",\"mimeType\":\"application/"
                    + "vnd.openxmlformats-officedocument.spreadsheetml.sheet\",\"fileSize\":\"2048\",\"owners\":[]}]}";
        } else if (signed && path.equals("/drive/v2/files") && "POST".equals(ex.getRequestMethod())) {
            String title = new Gson().fromJson(body, JsonObject.class).get("title").getAsString();
            createdTitles.add(title);
            answer = "{\"id\":\"0F-new\",\"title\":" + new Gson().toJson(title)
                    + ",\"mimeType\":\"application/vnd.google-apps.folder\",\"editable\":true,\"owners\":[]}";
        }
        byte[] json = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : json.length);
        ex.getResponseBody().write(json);
        ex.close();
    }
}
