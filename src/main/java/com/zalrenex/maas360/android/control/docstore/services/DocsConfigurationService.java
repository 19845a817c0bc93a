/*
 * Runs a bound service through which another app sends named commands, each with a Bundle, and
 * gets back a map of string results. A caller binds with a request bundle, and onBind decides
 * whether to hand back the command interface or an empty Binder, and may start activation. Each
 * command then goes through handleCommand, which decrypts the bundle in place with the shared
 * secret. It then goes through executeCommand, which checks storage readiness and the activation
 * whitelist before dispatching to one handler per command name. Handlers either act directly or
 * enqueue an intent for DocsIntentHandler, and report through the result_code key, some adding
 * error_code on failure.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import unnamed.ActivationState;
import unnamed.AesCrypto;
import unnamed.AppPackageHelper;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BrandingInfo;
import unnamed.ConfigException;
import unnamed.CrashTraceWriter;
import unnamed.IDocStoreService;
import unnamed.DocsCommandInterface;
import unnamed.DocsUtils;
import unnamed.IntentFlagUtils;
import unnamed.Logger3;
import unnamed.MaaSActivationListener;
import unnamed.MsalConfig;
import unnamed.MsalManager;
import unnamed.SecretDecoder;
import unnamed.SelectiveWipeReason;
import unnamed.StorageCheck;
import unnamed.TokenStore;

public class DocsConfigurationService extends Service {
    public static final String logTag = DocsConfigurationService.class.getSimpleName();
    public MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
    /**
     * Static, so it is shared by every service instance and every CommandRequest; reads and writes
     * synchronize on this set.
     */
    public static final HashSet<String> commandWhitelist = new HashSet<String>();

    /**
     * Command interface handed to callers by onBind; its one method decrypts the request and
     * forwards it to executeCommand.
     */
    public final DocsCommandInterface.Stub binder = new DocsCommandInterface.Stub() {

        @Override
        public Map<String, String> handleCommand(String command, Bundle bundle) {
            Logger3.info(getLogTag(), "received command: " + command);

            // The request holds the same Bundle object that decryptBundle rewrites below, so
            // executeCommand sees the decrypted values through it. Constructing it also fills the
            // whitelist.
            CommandRequest commandRequest = new CommandRequest(command, bundle);
            // revoke_selective_wipe skips both decryption and the bundle logging and goes straight
            // to executeCommand.
            if (!"revoke_selective_wipe".equals(commandRequest.getCommand())) {
                if (Logger3.isDebugEnabled()) {
                    Logger3.debug(getLogTag(), "command bundle: " + describeBundle(commandRequest.getBundle()));
                }
                // A false result stops the command before executeCommand runs, so no handler ever
                // receives a bundle that failed to decrypt.
                if (!decryptBundle(bundle)) {
                    Logger3.error(getLogTag(), "Issue during bundle decryption. Returning failure");
                    Map<String, String> result = new HashMap<String, String>();
                    result.put("result_code", "failure");
                    result.put("error_code", "decryption_exception");
                    return result;
                }
                if (Logger3.isDebugEnabled()) {
                    Logger3.debug(getLogTag(), "command bundle after decryption: " + describeBundle(commandRequest.getBundle()));
                }
            }
            return DocsConfigurationService.this.executeCommand(commandRequest);
        }
    };

    @Override
    public IBinder onBind(Intent i) {

        // The request bundle only steers the binding decision; commands carry their own bundles
        // later through handleCommand.
        Bundle requestBundle = i.getBundleExtra("docs_command_bundle");
        if (requestBundle == null || requestBundle.isEmpty()) {
            // A plain Binder does not implement the command interface, so the caller is connected
            // but cannot issue commands.
            return new Binder();
        }

        // getInt yields 0 when the key is absent, so only an explicit 1 skips the activation
        // checks below.
        if (requestBundle.getInt("requires_activation") == 1) {
            return binder;
        }

        MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        if (application.isActivated()) {
            Logger3.info(logTag, "App activated. Binding to Maas app");
            return binder;
        }
        // The checks run in order activated, started, ready; only when all three are false does
        // binding kick off startInitTask, and the caller still receives an empty Binder this time.
        if (application.isStarted()) {
            Logger3.info(logTag, "Activation in progress. Returning empty Binder");
            return new Binder();
        }
        if (application.isReady()) {
            Logger3.info(logTag, "Invalidation in progress. Returning empty Binder");
            return new Binder();
        }
        Logger3.info(logTag, "App not active. Activating.");
        application.startInitTask();
        return new Binder();
    }

    public final Map<String, String> executeCommand(CommandRequest commandRequest) {
        // Checked first, so every command, including whitelisted ones, fails with
        // unspecified_exception until storage is ready.
        if (!StorageCheck.isReady(this.getApplicationContext())) {
            Logger3.warn(logTag, "Caller: " + AppPackageHelper.getCallingPackageName(application) + " is not valid.");
            Map<String, String> result = new HashMap<String, String>();
            result.put("result_code", "failure");
            result.put("error_code", "unspecified_exception");

            return result;
        }
        boolean whitelisted;
        // The whitelist is always filled here, because the only way in is through a
        // CommandRequest, whose constructor adds the entries.
        synchronized (commandWhitelist) {
            whitelisted = getCommandWhitelist().contains(commandRequest.getCommand());
        }
        // For example, heart_beat arriving before activation returns failure, while
        // clear_temp_file is still dispatched.
        if (!whitelisted && !application.isActivated()) {
            // Only whitelisted commands are handled while the SDK is not activated.

            Logger3.info(logTag, "SDK is not activated, so ignoring this command" + commandRequest.getCommand());
            Map<String, String> result = new HashMap<String, String>();
            result.put("result_code", "failure");
            result.put("error_code", "unspecified_exception");

            return result;
        }

        Logger3.info(logTag, "executeCommand: " + commandRequest.getCommand());

        // A null bundle fails every command here, even handlers that never read the bundle.
        if (commandRequest.getCommand() != null && commandRequest.getBundle() != null) {
            if ("heart_beat".equals(commandRequest.getCommand())) {
                return heartbeat(commandRequest);
            } else if ("auth_response".equals(commandRequest.getCommand())) {
                return handleAuthResponse();
            } else if ("COLLECT_DOCS_UPLOAD_INFO_COMMAND".equals(commandRequest.getCommand())) {
                return reportDocsUsageInfo(commandRequest);
            } else if ("update_docs_branded_icon".equals(commandRequest.getCommand())) {
                return updateBrandedIcon();
            } else if ("clear_temp_file".equals(commandRequest.getCommand())) {
                return clearTempFiles();
            } else if ("com.zalrenex.maas360.android.selectivewipe".equals(commandRequest.getCommand())) {
                return handleSelectiveWipe(commandRequest.getBundle());
            } else
                if ("collect_stack_traces".equals(commandRequest.getCommand())) {
                    return collectStackTraces();
                } else if ("revoke_selective_wipe".equals(commandRequest.getCommand())) {
                    return revokeSelectiveWipe();
                } else if ("adal_logout_command".equals(commandRequest.getCommand())) {
                    return logoutAdal();
                } else if ("msal_logout_command".equals(commandRequest.getCommand())) {
                    return logoutMsal(commandRequest.getBundle());
                }
        }
        // Reached for an unknown command name or a null command or bundle; the result is the same
        // failure pair used by the earlier checks.
        Map<String, String> result = new HashMap<String, String>();
        result.put("result_code", "failure");
        result.put("error_code", "unspecified_exception");

        return result;
    }

    public final Map<String, String> clearTempFiles() {

        Map<String, String> result = new HashMap<String, String>();
        Logger3.debug(logTag, "Clear temp files command received from maas app");

        // Runs synchronously, so the result is returned only after the cleanup call finishes.
        DocsUtils.cleanTempDirectory(true);

        result.put("result_code", "success");
        return result;
    }

    /**
     * Forwards the upload time and force-refresh flag from the decrypted bundle onto an intent for
     * DocsIntentHandler; success means the work was queued, not done.
     */
    public final Map<String, String> reportDocsUsageInfo(CommandRequest commandRequest) {
        Map<String, String> result = new HashMap<String, String>();
        try {

            Intent intent = new Intent(application, DocsIntentHandler.class);
            intent.setAction("collect_docs_upload_info");
            String lastRefreshTime = commandRequest.getBundle().getString("DOCS_LAST_UPLOADED_TIME");
            intent.putExtra("DOCS_LAST_UPLOADED_TIME", lastRefreshTime);
            // getBoolean returns false when the key is missing, so absent input means no forced
            // refresh.
            boolean forceRefresh = commandRequest.getBundle().getBoolean("com.zalrenex.maas360.control.refreshData.forceRefresh");
            intent.putExtra("com.zalrenex.maas360.control.refreshData.forceRefresh", forceRefresh);
            BaseIntentHandler.enqueueIntent(this.application, DocsIntentHandler.class, intent);
            result.put("result_code", "success");
        } catch (Exception e) {
            Logger3.logException(logTag, e, "Failed to report docs usage info to MaaS app");
            result.put("result_code", "failure");
        }
        return result;
    }

    public final Map<String, String> collectStackTraces() {
        Map<String, String> result = new HashMap<String, String>();
        // Success mirrors the boolean from the trace writer, which is given the application's
        // activity stack.
        if (CrashTraceWriter.writeRunningTraces(application, application
                .getActivityStack())) {
            result.put("result_code", "success");
        }
        else {
            result.put("result_code", "failure");
        }
        return result;
    }

    /**
     * Clears stored tokens and always reports success; nothing here can report failure.
     */
    public final Map<String, String> logoutAdal() {
        (new TokenStore(application)).clearTokens();
        Map<String, String> result = new HashMap<String, String>();
        result.put("result_code", "success");
        return result;
    }

    public final Map<String, String> logoutMsal(Bundle bundle) {
        // When no MSAL configuration exists, the custom button URLs stay null and are passed to
        // logout as null.
        MsalConfig MSALConfig = AppSettings.getMsalConfig();
        Map<String, String> customButtonActionUrls = null;
        if(MSALConfig != null) {
            customButtonActionUrls = MSALConfig.getCustomButtonActionUrls();
        }
        // The command's decrypted bundle is forwarded unchanged to logout; its boolean alone sets
        // the result code.
        boolean logoutResult = MsalManager.getInstance(getApplicationContext()).logout(getApplicationContext(), bundle, "msauth://app.docs.example/REDIRECT_URI_SIGNATURE_HASH", customButtonActionUrls);

        Map<String, String> result = new HashMap<String, String>();
        if(logoutResult){
            result.put("result_code", "success");
        }
        else{
            result.put("result_code", "failure");
        }
        return result;
    }

    /**
     * Only enqueues an auth_response_change intent; the command's bundle is not read, and the
     * actual handling happens later in DocsIntentHandler.
     */
    public final Map<String, String> handleAuthResponse() {
        Map<String, String> result = new HashMap<String, String>();
        try {

            Intent intent = new Intent(application, DocsIntentHandler.class);
            intent.setAction("auth_response_change");
            BaseIntentHandler.enqueueIntent(this.application, DocsIntentHandler.class, intent);
            result.put("result_code", "success");
        } catch (Exception e) {
            Logger3.logException(logTag, e, "Exception on handling auth response");
            result.put("result_code", "failure");
        }
        return result;
    }

    public final Map<String, String> heartbeat(CommandRequest commandRequest) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            // A missing marker defaults to the empty string, which matches a stored null under the
            // null-as-empty comparison below, so no update is sent.
            String docMarker = commandRequest.getBundle().getString("docs.marker", "");
            Logger3.info(logTag, "Heartbeat broadcast received from maas app with marker as " + docMarker);

            String currentDocsMarker = application.getDaoService().getDocStoreDao().getString("DOC_MARKER");
            // Only a changed marker triggers an update, for example stored "A" with incoming "B"
            // calls updateDocMarker with DOC_MARKER set to "B".
            if (!DocsUtils.equalsNullAsEmpty(docMarker, currentDocsMarker)) {
                Logger3.info(logTag, "Docs Marker changed from original: " + currentDocsMarker + " to new: " + docMarker);
                IDocStoreService service = application.getDocStoreService();
                Intent noAttendanceIntent = new Intent();
                noAttendanceIntent.putExtra("DOC_MARKER", docMarker);

                service.updateDocMarker(noAttendanceIntent);
            }
            result.put("result_code", "success");
        } catch (Exception e) {
            Logger3.logException(logTag, e, "Exception registering ticket for docs webservices");
            result.put("result_code", "failure");
        }
        return result;
    }

    /**
     * Reads the wipe status from a byte array that handleCommand has already decrypted with the
     * shared secret, then decodes it again with the separate wipe status key.
     */
    public final Map<String, String> handleSelectiveWipe(Bundle bundle) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            MaaS360SelectiveWipeStatus wipeStatus = new MaaS360SelectiveWipeStatus();
            byte[] commandBytes = bundle.getByteArray("selective_wipe_status_byte_array");
            AppPreferences secretKeyProvider = AppPreferences.getInstance(true);
            wipeStatus.readFromString(commandBytes, secretKeyProvider.getWipeStatusKey());
            if (wipeStatus.isSelectiveWipeEnforced()) {
                SelectiveWipeReason reason = wipeStatus.getSelectiveWipeReason();
                Logger3.warn(logTag, "Selective wipe enforced.  Reason: " + reason.name());
                // The selective wipe flag and blocked activation state are set before the isReady
                // check, so they apply even when invalidation is already under way.
                IntentFlagUtils.setSelectiveWipeFlag(true);
                MaaSActivationListener.getInstance().setActivationState(ActivationState.MAAS_CONTAINER_BLOCKED);
                // isReady is treated as invalidation in progress, as in onBind, so a second wipe
                // command while invalidating sends no second broadcast.
                if (!application.isReady()) {
                    Intent intent = new Intent("INVALIDATION_ACTION");
                    intent.putExtra("SHOULD_WIPE_DATA", true);
                    if (reason == SelectiveWipeReason.DEACTIVATED_MAAS) {
                        intent.putExtra("IS_MAAS_DEACTIVATED", true);
                    }
                    // Setting the package limits the broadcast to receivers inside this app.
                    intent.setPackage(application.getPackageName());
                    application.sendBroadcast(intent);
                    // Marked not activated after the broadcast, so afterwards only whitelisted
                    // commands pass executeCommand until activation runs again.
                    application.setActivated(false);
                } else {
                    Logger3.info(logTag, "App Invalidation already in progress");
                }
            } else {
                // When no wipe is enforced, the state is only lowered to not-activated if the app
                // is not activated; an activated app keeps its state.
                if(!application.isActivated())
                    MaaSActivationListener.getInstance().setActivationState(ActivationState.SDK_NOT_ACTIVATED);
            }
            result.put("result_code", "success");

        } catch (Exception e) {
            Logger3.logException(logTag, e, "Exception clearing docs data on selective wipe");
            result.put("result_code", "failure");
        }
        return result;
    }

    public final Map<String, String> revokeSelectiveWipe() {
        Map<String, String> result = new HashMap<String, String>();

        // The boolean returned from clearing the flag decides the result; failure adds
        // unspecified_exception.
        if (IntentFlagUtils.setSelectiveWipeFlag(false)) {
            result.put("result_code", "success");
        }
        else {
            result.put("result_code", "failure");
            result.put("error_code", "unspecified_exception");
        }

        return result;
    }

    /**
     * The timestamp is stored only after the refresh returns without throwing, so a failed refresh
     * leaves the previous time in place.
     */
    public final Map<String, String> updateBrandedIcon() {
        Map<String, String> result = new HashMap<String, String>();
        try {
            BrandingInfo.refreshBrandedIcon();
            application.getDaoService().getDocStoreDao().putLong("BRANDED_ICON_UPDATED_TIME", System.currentTimeMillis());
            result.put("result_code", "success");
        } catch (Exception e) {
            Logger3.logException(logTag, e, "Exception updating Branded icon for docs");
            result.put("result_code", "failure");
        }
        return result;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static HashSet getCommandWhitelist() {
        return commandWhitelist;
    }

    public static String describeBundle(Bundle bundle) {
        return formatBundle(bundle);
    }

    /**
     * Renders each key as a bracketed key:value pair inside outer brackets, for example a String
     * a="x" and Integer n=5 give "[[a:x][n:5]]", with keys in the bundle's own iteration order.
     * Other value types print as "Unsupported Type". The bundle must be non-null.
     */
    public static String formatBundle(Bundle bundle) {
        StringBuffer strBundle = new StringBuffer();
        strBundle.append("[");
        for (String key : bundle.keySet()) {
            strBundle.append("[");
            Object value = bundle.get(key);
            strBundle.append(key).append(":");
            if (value instanceof String) {
                strBundle.append((String) value);
            } else if (value instanceof Boolean) {
                strBundle.append(String.valueOf(value));
            } else if (value instanceof Integer) {
                strBundle.append(String.valueOf(value));
            } else if (value instanceof Long) {
                strBundle.append(String.valueOf(value));
            } else if (value instanceof byte[]) {
                // Bytes become text through the platform default charset.
                strBundle.append(new String((byte[]) value));
            } else {
                strBundle.append("Unsupported Type");
            }
            strBundle.append("]");
        }
        strBundle.append("]");
        return strBundle.toString();
    }

    /**
     * Pairs a command name with its bundle; the constructor also adds the five whitelisted names
     * to the shared set each time, and the set ignores repeats.
     */
    public class CommandRequest {
        public String command;
        public Bundle bundle;

        public CommandRequest(String command, Bundle bundle) {
            this.command = command;
            this.bundle = bundle;
            synchronized (commandWhitelist) {
                getCommandWhitelist().add("collect_stack_traces");
                getCommandWhitelist().add("com.zalrenex.maas360.android.selectivewipe");
                getCommandWhitelist().add("msal_logout_command");
                getCommandWhitelist().add("adal_logout_command");
                getCommandWhitelist().add("clear_temp_file");
            }
        }

        public String getCommand() {
            return command;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    /**
     * Replaces each String and byte[] value in the bundle with its decrypted form, leaving other
     * types untouched. It returns true when all succeed, or when the bundle is null and the secret
     * is present.
     */
    public boolean decryptBundle(Bundle bundle){
        try {
            AppPreferences secretKeyProvider = AppPreferences.getInstance(true);
            // The secret is checked before the bundle, so an empty secret fails even a command
            // with a null bundle.
            String sharedSecretKey = SecretDecoder.decode(secretKeyProvider.getEncodedSharedSecret(), secretKeyProvider.getSharedSecretKey());
            if (TextUtils.isEmpty(sharedSecretKey)){
                Logger3.error(logTag, "Shared secret is empty. This is probably because of a selective wipe. Cannot proceed. Data will be wiped");
                return false;
            }
            if (bundle == null) {
                return true;
            }
            // Iterates a copy of the key set so that writing values back into the bundle does not
            // touch the set being iterated.
            for(String key : new HashSet<String>(bundle.keySet())){
                Object value = bundle.get(key);
                try {
                    if (value instanceof String) {
                        bundle.putString(key, AesCrypto.decryptWithKey((String) value, sharedSecretKey));
                    } else if (value instanceof byte[]) {
                        bundle.putByteArray(key, AesCrypto.decryptBytesWithKey((byte[]) value, sharedSecretKey));
                    }
                } catch (Exception e) {
                    // Decryption stops at the first failing key, which is blanked; keys handled
                    // earlier stay decrypted and later keys stay encrypted.
                    bundle.putString(key, "");
                    Logger3.logException(logTag, e, "Decryption failed");
                    return false;
                }
            }
            return true;
        } catch (ConfigException e){
            Logger3.logException(logTag, e, "Decryption failed");
            return false;
        }
    }
}
