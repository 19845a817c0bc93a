package com.zalrenex.maas360.android.docstore.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AesCrypto;
import unnamed.DocsDBItem;
import unnamed.DocSortField;
import unnamed.DocsSourceFactory;
import unnamed.DocsUtils;
import unnamed.ItemType;
import unnamed.ManagementServer;
import unnamed.RootShareStore;
import unnamed.SdkManager;
import unnamed.ViewIds;

/**
 * The docs sources from the management server: refresh at the sources root asks the server for the
 * last update markers of the user's sources; a changed Box marker queues the Box root-share fetch,
 * whose answer lands in the root shares (and in the docs sources list), and the marker is kept. The test runs the intents queued to the intent handler, as its service does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class RootShareSyncTest {

    private static final String MARKERS = "GET /doc-apis/docs/1.0/customers/1001/user/lastUpdateMarkerInfo";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private ManagementServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
        // The app's database outlives the test in the same JVM.
        RootShareStore shares = new RootShareStore(RuntimeEnvironment.getApplication());
        shares.deleteRootShare(81L, "Box");
        shares.deleteRootShare(82L, "Box");
        shares.deleteRootShare(83L, "Box");
        SdkManager.securityKey = null;
    }

    @Test
    public void refreshFetchesTheChangedSourceAndStoresItsShares() throws Exception {
        server = new ManagementServer().route(MARKERS, (ex, body) -> ManagementServer.reply(ex, 200, boxChanged("2026-12-17 09:00:00")));
        MaaS360DocsApplication app = start("81");
        DocsActivity docs = DocsActivityTest.openDocsFromLauncher();

        shadowOf(docs).clickMenuItem(ViewIds.docs_action_refresh);

        runQueued(app, () -> "2026-12-17 09:00:00".equals(boxMarker(app)));
        DocsRootShare share = new RootShareStore(app).getRootShareByIdAndType("81", "Box");
        assertNotNull(server.requests.toString(), share);
        assertEquals("Team Box", share.getName());
        List<String> listed = new ArrayList<>();
        for (DocsDBItem source : DocsSourceFactory.createSourceHandler(app, DocsSource.DOCS_SOURCES)
                .getChildItems(null, ItemType.SOURCE, null, 0, DocSortField.NAME, null)) {
            listed.add(source.getName());
        }
        assertTrue("the sources list lacks the share: " + listed, listed.contains("Team Box"));
    }

    /** A marker request the server fails is retried by an alarm to the intent handler. */
    @Test
    public void failedMarkerRequestIsRetriedByItsAlarm() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        server = new ManagementServer().route(MARKERS, (ex, body) -> ManagementServer.reply(ex,
                asked.incrementAndGet() == 1 ? 500 : 200, boxChanged("2026-12-17 10:00:00")));
        MaaS360DocsApplication app = start("82");
        shadowOf(DocsActivityTest.openDocsFromLauncher()).clickMenuItem(ViewIds.docs_action_refresh);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        runQueued(app, () -> retry(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm retry = retry(alarms);
        assertNotNull("no retry after " + server.requests, retry);
        alarms.fireAlarm(retry);
        runQueued(app, () -> "2026-12-17 10:00:00".equals(boxMarker(app)));
        assertEquals(2, asked.get());
        assertNotNull(server.requests.toString(), new RootShareStore(app).getRootShareByIdAndType("82", "Box"));
    }

    /**
     * The markers' answer also carries the CDN credentials, the password AES-encrypted with the
     * hash of the agent's security key and sent in Base64 (no IV); they are kept in the clear for
     * the corporate documents' downloads.
     */
    @Test
    public void cdnCredentialsInTheMarkersAreStored() throws Exception {
        SdkManager.securityKey = "agent-security-key";
        String password = Base64.getEncoder().encodeToString(AesCrypto.aesEncrypt(
                AesCrypto.digest2("agent-security-key", DocsUtils.HASH_ALGORITHM), "cdn-secret".getBytes(StandardCharsets.UTF_8)));
        server = new ManagementServer().route(MARKERS, (ex, body) -> ManagementServer.reply(ex, 200, boxChanged("2026-12-17 11:00:00")
                .replace("{\"userId\"", "{\"cdnUserName\":\"cdn-user\",\"cdnPassword\":\"" + password + "\",\"userId\"")));
        MaaS360DocsApplication app = start("83");
        shadowOf(DocsActivityTest.openDocsFromLauncher()).clickMenuItem(ViewIds.docs_action_refresh);

        runQueued(app, () -> "2026-12-17 11:00:00".equals(boxMarker(app)));
        assertEquals(server.requests.toString(), "cdn-secret",
                app.getDaoService().getPreferenceStore().getDecryptedString("CORP_MEDIA_CDN_CREDENTIALS_PASSWORD"));
    }

    /** The server's markers: only Box's, changed at that time. */
    private static String boxChanged(String time) {
        return "{\"userId\":\"u1\",\"last_updated_time_stamp\":"
                + "\"[{\\\"docActionType\\\":\\\"BOX\\\",\\\"lastUpdatedTimeStamp\\\":\\\"" + time + "\\\"}]\"}";
    }

    /** The Box marker, written once the fetched shares are stored. */
    private static String boxMarker(MaaS360DocsApplication app) {
        return app.getDaoService().getPreferenceStore().getDecryptedString("BOX_NET_UPDATE_TIME");
    }

    /** Serves the Box share of that id to the user, hands the server over and activates. */
    private MaaS360DocsApplication start(String shareId) throws Exception {
        server.route("GET /doc-apis/docs/1.0/customers/1001/users/u1/sources?sourceTypes=Box", (ex, body) -> ManagementServer.reply(ex, 200,
                "[{\"id\":\"" + shareId + "\",\"name\":\"Team Box\",\"shareType\":\"Box\","
                        + "\"groupLevelAssociationModelList\":[{\"groupId\":\"0\"}]}]"));
        server.handOver();
        return activatedApp.activate();
    }

    private static ShadowAlarmManager.ScheduledAlarm retry(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("docs_marker_updated".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs the intents queued to the intent handler, as its service does, until done (bounded). */
    private static void runQueued(MaaS360DocsApplication app, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;
                Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent queued;
            while ((queued = shadowOf(app).getNextStartedService()) != null) {
                if (DocsIntentHandler.class.getName().equals(queued.getComponent().getClassName())) {
                    Robolectric.buildService(DocsIntentHandler.class, queued).create().get().onHandleIntent(queued);
                }
            }
        }
    }
}
