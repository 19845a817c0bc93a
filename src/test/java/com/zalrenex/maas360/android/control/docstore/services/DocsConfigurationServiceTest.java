package com.zalrenex.maas360.android.control.docstore.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtilsNative;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import unnamed.AesCrypto;
import unnamed.AppPackageHelper;
import unnamed.AppSettings;
import unnamed.DocsUtils;

/**
 * The agent app's commands: it binds this service by its component with a command bundle, and
 * sends each command over the binder with the bundle's values encrypted with the secret it shares
 * with the app (handed over in its settings, encrypted under a key). Only the agent, signed as
 * the agent, is served; before activation only the whitelisted commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsConfigurationServiceTest {

    private static final String AGENT = "com.zalrenex.maas360.android.control";
    private static final int AGENT_UID = 10321;
    private static final int OTHER_UID = 10456;
    private static final Signature AGENT_SIGNATURE = new Signature("a1b2c3d4");
    private static final String SECRET = "0123456789abcdef";
    private static final String SECRET_KEY = "fedcba9876543210";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private final MaaS360AppUtilsNative nativeUtils = AppPackageHelper.nativeUtils;

    @Before
    public void agentInstalledAndHandingItsSecret() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo agent = new PackageInfo();
        agent.packageName = AGENT;
        agent.applicationInfo = new ApplicationInfo();
        agent.applicationInfo.packageName = AGENT;
        agent.applicationInfo.uid = AGENT_UID;
        agent.signatures = new Signature[] {AGENT_SIGNATURE};
        shadowOf(app.getPackageManager()).installPackage(agent);
        shadowOf(app.getPackageManager()).setNameForUid(AGENT_UID, AGENT);
        shadowOf(app.getPackageManager()).setNameForUid(OTHER_UID, "com.example.other");
        // The signature check's native library is not on a desktop JVM: this one compares the
        // installed package's signature with the agent's.
        AppPackageHelper.nativeUtils = new MaaS360AppUtilsNative() {
            @Override
            public boolean c(Context context, String packageName) {
                try {
                    return AGENT_SIGNATURE.equals(context.getPackageManager()
                            .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0]);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("encodedSharedSecret", encrypt(SECRET, SECRET_KEY));
        settings.put("sharedSecretKey", SECRET_KEY);
        AppSettings.getInstance().appConfig = new MaaS360AppConfig(settings);
    }

    @After
    public void reset() {
        AppPackageHelper.nativeUtils = nativeUtils;
        AppSettings.getInstance().appConfig = new MaaS360AppConfig();
    }

    @Test
    public void agentClearsExpiredTempFilesThroughTheBinder() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        // The data load clears the temp folder at its end, after the app counts as activated.
        for (int i = 0; i < 1000 && MaaS360DocsApplication.isInitializing(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        File tempDir = new File(DocsUtils.getTempDecryptDir());
        tempDir.mkdirs();
        File expired = new File(tempDir, "old.pdf");
        File fresh = new File(tempDir, "new.pdf");
        assertTrue(expired.createNewFile() && fresh.createNewFile());
        expired.setLastModified(System.currentTimeMillis() - 40 * 60 * 1000);

        Map<String, String> result = send(bind(0), AGENT_UID, "clear_temp_file", command("r-1"));

        assertEquals("success", result.get("result_code"));
        assertFalse(expired.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void agentCollectsStackTracesIntoTheLogsFolder() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        File traces = new File(app.getFilesDir().getParentFile(), "logs/running_stack_traces.txt");

        Map<String, String> result = send(bind(0), AGENT_UID, "collect_stack_traces", command("r-6"));

        assertEquals("success", result.get("result_code"));
        assertTrue(traces.length() > 0);
    }

    @Test
    public void agentIsToldASelectiveWipeStatusWasTaken() throws Exception {
        activatedApp.activate();
        Bundle bundle = command("r-7");
        bundle.putByteArray("selective_wipe_status_byte_array",
                AesCrypto.aesEncrypt(SECRET.getBytes(), new MaaS360SelectiveWipeStatus().writeToString()));

        Map<String, String> result = send(bind(0), AGENT_UID, "com.zalrenex.maas360.android.selectivewipe", bundle);

        assertEquals("success", result.get("result_code"));
    }

    @Test
    public void notActivatedOnlyWhitelistedCommandsOnlyFromTheAgentAndNoneWithoutTheSecret() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getServiceInfo(
                new ComponentName(app, DocsConfigurationService.class), 0).exported);
        IBinder binder = bind(1);

        assertEquals("success", send(binder, AGENT_UID, "clear_temp_file", command("r-2")).get("result_code"));
        Map<String, String> result = send(binder, OTHER_UID, "clear_temp_file", command("r-3"));
        assertEquals("failure", result.get("result_code"));
        assertEquals("unspecified_exception", result.get("error_code"));
        result = send(binder, AGENT_UID, "update_docs_branded_icon", command("r-4"));
        assertEquals("failure", result.get("result_code"));
        assertEquals("unspecified_exception", result.get("error_code"));

        AppSettings.getInstance().remove("encodedSharedSecret");
        result = send(binder, AGENT_UID, "clear_temp_file", command("r-5"));
        assertEquals("failure", result.get("result_code"));
        assertEquals("decryption_exception", result.get("error_code"));
    }

    /** Binds the service as the agent does: its component, the command bundle as an extra. */
    private static IBinder bind(int requiresActivation) {
        Intent intent = new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), DocsConfigurationService.class));
        Bundle bindBundle = new Bundle();
        bindBundle.putInt("requires_activation", requiresActivation);
        intent.putExtra("docs_command_bundle", bindBundle);
        return Robolectric.buildService(DocsConfigurationService.class, intent).create().get().onBind(intent);
    }

    /** The agent's side of the AIDL: transaction 1, the command and its bundle; the reply is the result map. */
    private static Map<String, String> send(IBinder binder, int callingUid, String command, Bundle bundle) throws Exception {
        ShadowBinder.setCallingUid(callingUid);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService");
            data.writeString(command);
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
            data.setDataPosition(0);
            assertTrue(binder.transact(1, data, reply, 0));
            reply.setDataPosition(0);
            reply.readException();
            Map<String, String> result = new HashMap<String, String>();
            reply.readMap(result, DocsConfigurationServiceTest.class.getClassLoader());
            return result;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** A command's bundle as the agent sends it: each value encrypted with the shared secret. */
    private static Bundle command(String requestId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("request_id", encrypt(requestId, SECRET));
        return bundle;
    }

    /** As the agent encrypts: AES with the key's bytes, in hex. */
    private static String encrypt(String value, String key) throws Exception {
        return AesCrypto.bytesToHex(AesCrypto.aesEncrypt(key.getBytes(), value.getBytes()));
    }
}
