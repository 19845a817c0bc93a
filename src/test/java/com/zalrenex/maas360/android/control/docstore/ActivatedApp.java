package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.android.sync.provider.SyncProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivationState;
import unnamed.ConfigManager;
import unnamed.MaaSActivationListener;
import unnamed.SdkInitCallback;
import unnamed.SdkManager;

/**
 * Test support: puts the app in the state a successful activation leaves. The agent stand-in
 * refuses activation, so this hands the app what an activating agent would (its SDK version, the
 * user, the start up data) and then runs the app's own success path of ConfigManager.activate from
 * the agent's answer on: the SDK state, MaaSActivationListener.onActivationSucceeded (which
 * broadcasts SDK_ACTIVATION_ACTION to the application's ActivationReceiver, whose DataLoadTask
 * opens the databases and starts the managers) and the init callback. No key is made and no
 * check is skipped: the licence keys are never asked for.
 * A test holds it as a rule and runs with {@code @Config(application = ActivatedApp.DocsApp.class)};
 * after the test the SDK is back in the refused state (its state is static, and outlives the test).
 */
public final class ActivatedApp extends ExternalResource {

    /**
     * The app, less its load of SQLCipher's native library, which a desktop JVM doesn't have (the
     * SQLCipher stand-in is plain Java over the platform's SQLite).
     */
    public static class DocsApp extends MaaS360DocsApplication {
        @Override
        public void loadNativeLibraries() {
        }
    }

    /**
     * The agent's data provider, as far as an activated app reads it: the start up data the
     * agent handed over. Other tables it doesn't have (no earlier docs data to migrate).
     */
    public static class AgentDataProvider extends ContentProvider {
        public static final String AUTHORITY = "com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!"DOCS_START_UP_DATA".equals(uri.getLastPathSegment())) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"START_UP_DATA_KEY", "START_UP_DATA_VALUE"});
            for (Map.Entry<String, String> entry : SdkManager.getStartupData().entrySet()) {
                cursor.addRow(new Object[] {entry.getKey(), entry.getValue()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Activates the running app with no docs policies and waits, bounded, until its data load has finished. */
    public MaaS360DocsApplication activate() throws InterruptedException {
        return activate(new MaaS360DocsAppConfig());
    }

    /** Activates the running app with the docs policies the agent hands over and waits, bounded, until its data load has finished. */
    public MaaS360DocsApplication activate(MaaS360DocsAppConfig docsConfig) throws InterruptedException {
        MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        // What the agent hands over with its answer.
        SdkManager.agentSdkVersion = SdkManager.SDK_VERSION;
        SdkManager.userInfo = new MaaS360UserInfo("tester", "tester@example.com", "example.com",
                "tester@example.com", "1001");
        Map<String, String> startupData = new HashMap<String, String>();
        startupData.put("MAAS_APP_LOG_LEVEL", "3");
        // The database key the agent hands over (the SQLCipher stand-in takes it and does not encrypt).
        startupData.put("APP_DB_KEY", "test-db-key");
        SdkManager.startupData = startupData;
        ConfigManager.instance.context = app;
        ConfigManager.instance.config = docsConfig;
        ProviderInfo agentProvider = new ProviderInfo();
        agentProvider.authority = AgentDataProvider.AUTHORITY;
        Robolectric.buildContentProvider(AgentDataProvider.class).create(agentProvider);
        // The app's sync provider, made for this test's app: a transfer thread left from an earlier
        // test may otherwise make it while the test environment is reset, with no context.
        Robolectric.setupContentProvider(SyncProvider.class, "com.zalrenex.maas360.android.documentSync");

        // ConfigManager.activate with an AUTHENTICATION_SUCCESSFUL answer.
        MaaSActivationListener listener = MaaSActivationListener.getInstance();
        SdkManager.onActivationStarted(listener);
        SdkManager.onActivationEnded(ConfigManager.toActivationState(AuthenticationStatus.AUTHENTICATION_SUCCESSFUL));
        listener.onActivationSucceeded();
        new SdkInitCallback().onInitComplete(app, SdkManager.getActivationState());

        for (int i = 0; i < 1000 && (!app.isActivated() || MaaS360DocsApplication.isInitializing(app)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the data load after activation did not finish", app.isActivated());
        return app;
    }

    /** What the agent handed over goes, and the SDK is not activated, as the agent stand-in leaves it. */
    @Override
    protected void after() {
        SdkManager.onActivationEnded(ActivationState.SDK_NOT_ACTIVATED);
        SdkManager.listener = null;
        SdkManager.agentSdkVersion = 0;
        SdkManager.userInfo = null;
        SdkManager.startupData = Collections.emptyMap();
        SdkManager.firstPartyAppContext = new MaaS360FirstPartyAppContext();
        SdkManager.activationContext = new MaaS360Context();
        ConfigManager.instance.config = new MaaS360DocsAppConfig();
    }
}
