package com.zalrenex.maas360.android.dlpsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrenex.maas360.util.Maas360Logger;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaaS360DLPSDKUtils {

    private static final String LOG_TAG = MaaS360DLPSDKUtils.class.getSimpleName();

    /**
     * Creates a chooser intent for the set of action provided. The chooser intent is required to filter the target app
     * exposed when calling {@link Intent#createChooser(Intent, CharSequence)} if you choose to create your own chooser
     * menu. Intents carrying the secure viewer action are not checked against the whitelist.
     * 
     * You can give your own title. The chooser menu will list out only those target apps which is whitelisted by the
     * complete set of restriction that MaaS360 have setup.
     * 
     * @param context the actual {@link Context} from where the resolution is coming from
     * @param title for {@link Intent#createChooser(Intent, CharSequence)}
     * @param targetIntents set of {@link Intent} to be filtered
     * @return {@link Intent} which can be used as a {@link Intent#createChooser(Intent, CharSequence)}, or null if no
     *         app qualifies
     */
    public static Intent createChooser(Context context, String title, Intent... targetIntents) {
        // Stays null when context or targetIntents is null, or when no resolving app passes the
        // whitelist.
        Intent intent = null;

        if (context == null) {
            Maas360Logger.e(LOG_TAG, "Target context is null");
        } else if (targetIntents != null) {
            List<Intent> filteredIntentList = new ArrayList<Intent>();
            for (Intent targetIntent : targetIntents) {
                if (targetIntent != null) {
                    Maas360Logger.i(LOG_TAG, "Target intents is " + targetIntent.getAction());
                    // Do not check the whitelist if it is a SecureViewer
                    // intent
                    boolean checkIfPackageIsWhitelisted = true;
                    if ("com.zalrenex.maas360.android.secureviewer.SECURE_VIEW".equals(targetIntent.getAction())) {
                        checkIfPackageIsWhitelisted = false;
                    }

                    // Each resolving activity gets its own copy pinned to its package. A package
                    // with two matching activities is listed twice.
                    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
                            targetIntent, 0);
                    for (ResolveInfo info : resolveInfoList) {
                        if ((checkIfPackageIsWhitelisted && isAppWhitelisted(context, info.activityInfo.packageName))
                                || (!checkIfPackageIsWhitelisted)) {
                            Intent chooserIntent = new Intent(targetIntent);
                            chooserIntent.setPackage(info.activityInfo.packageName);
                            filteredIntentList.add(chooserIntent);
                        }
                    }
                }
            }

            if (filteredIntentList.isEmpty()) {
                Maas360Logger.i(LOG_TAG, "No whitelisted apps found, returning null");
            } else {
                // The first match becomes the chooser's main intent and the rest go in
                // EXTRA_INITIAL_INTENTS. For example, three matches give one main intent and two
                // initial intents.
                intent = Intent.createChooser(filteredIntentList.remove(0), title);
                if (!filteredIntentList.isEmpty()) {
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            filteredIntentList.toArray(new Intent[filteredIntentList.size()]));
                }
            }
        } else {
            Maas360Logger.e(LOG_TAG, "Target intents is null");
        }

        return intent;
    }

    /**
     * Checks whether device is rooted or not.
     * 
     * @return returns true if rooted false otherwise
     */
    public static boolean isDeviceRooted() {
        return RootTools.isRootAvailable();
    }

    /**
     * Deletes the contents of the private data folder.
     * 
     * @param context the context of the client app
     */
    public static void wipeAppData(Context context) {
        // The app data folder is taken as the parent of the cache dir. Everything in it except
        // "lib" and "logs" is removed, including the cache dir itself.
        File data = context.getCacheDir();
        File appData = new File(data.getParent());
        if (appData.exists()) {
            for (File f : appData.listFiles()) {
                if (!f.getName().equals("lib") && !f.getName().equals("logs")) {
                    deleteDir(f);
                    Maas360Logger.i(LOG_TAG, "Deleted " + f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes the target directory
     * 
     * @param dir target directory to be deleted
     */
    private static void deleteDir(File dir) {
        // Children are deleted before their directory, since File.delete fails on a non-empty
        // directory.
        if (dir != null && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Checks whether the target app {@code targetAppPkg} is whitelisted to exchange data or not
     * 
     * @param context {@link Context} of the client app
     * @param targetAppPkg package of the app which is of interest
     * @return true if if the {@code targetAppPkg} is whitelisted, otherwise false
     */
    public static boolean isAppWhitelisted(Context context, String targetAppPkg) {
        // Denies only when an SDK instance exists, export is restricted and auto-enforce is on.
        // The app's own package is always allowed. A null whitelist denies every other package.
        if (MaaS360DLPSDK.getInstance() != null) {
            if (MaaS360DLPSDK.getInstance().isRestrictExport()) {
                if (MaaS360DLPSDK.getInstance().getAutoEnforceInfo().shouldAutoEnforceRestrictExport()) {
                    if (!context.getApplicationInfo().packageName.equals(targetAppPkg)) {
                        Set<String> whitelistedApps = MaaS360DLPSDK.getInstance().getWhitelistedApps();
                        if (whitelistedApps == null || (!whitelistedApps.contains(targetAppPkg))) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Processes the incoming intent and filters the outgoing intent based on whitelist criteria
     * 
     * @param context {@link Context} of the client app
     * @param inputIntent {@link Intent} which can be affected by whitelisting criteria
     * @return {@link Intent} which is to used while performing any action on the incoming intent. It could be different
     *         from the incoming or can even be null
     */
    public static Intent processIntent(Context context, Intent inputIntent) {
        // The input intent itself may be pinned with setPackage and returned, not a copy. When an
        // SDK instance exists, inputIntent must be non-null.
        Intent modifiedIntent = inputIntent;
        if (MaaS360DLPSDK.getInstance() != null) {
            // VIEW is always filtered and may be redirected to the secure viewer, even when export
            // is not restricted.
            if (Intent.ACTION_VIEW.equals(modifiedIntent.getAction())) {
                Maas360Logger.i(LOG_TAG, "Target action is " + modifiedIntent.getAction());
                final boolean isRestrictEx = MaaS360DLPSDK.getInstance().isRestrictExport()
                        && MaaS360DLPSDK.getInstance().getAutoEnforceInfo().shouldAutoEnforceRestrictExport();
                Maas360Logger.i(LOG_TAG, "Value of restrict ex " + isRestrictEx);
                List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(inputIntent, 0);
                Set<String> validEndPoints = new HashSet<String>();
                for (ResolveInfo info : resolveInfoList) {
                    // When export is not restricted, every resolving app counts.
                    if ((isRestrictEx && isAppWhitelisted(context, info.activityInfo.packageName)) || !isRestrictEx) {
                        // Add app only if it resolves the intent AND, when
                        // export is restricted, it is whitelisted by
                        // enterprise
                        validEndPoints.add(info.activityInfo.packageName);
                    }
                }

                final boolean hasPackageDefined = !TextUtils.isEmpty(inputIntent.getPackage());
                final boolean hasComponentDefined = inputIntent.getComponent() != null;
                Intent maasSecureAppIntent = null;
                // The secure viewer is offered only if the caller pinned neither a package nor a
                // component.
                if (MaaS360DLPSDK.getInstance().isSecureViewerEnabled() && !(hasPackageDefined)
                        && !(hasComponentDefined)) {
                    maasSecureAppIntent = new Intent("com.zalrenex.maas360.android.secureviewer.SECURE_VIEW");
                    maasSecureAppIntent.setDataAndType(inputIntent.getData(), inputIntent.getType());
                    maasSecureAppIntent.putExtra("DOC_LEVEL_RESTRICT_SHARE", isRestrictEx);
                    maasSecureAppIntent.putExtra(
                            "copyPasteRestricted",
                            MaaS360DLPSDK.getInstance().isRestrictCopyPaste()
                                    && MaaS360DLPSDK.getInstance().getAutoEnforceInfo()
                                            .shouldAutoEnforceRestrictExport());
                    maasSecureAppIntent.putExtra("com.zalrenex.maas360.android.secureviewer.CALLING_PACKAGE_NAME",
                            context.getPackageName());
                    maasSecureAppIntent.putExtra("showSaveButton", true);
                    List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(
                            maasSecureAppIntent, 0);

                    // Used only when exactly one activity handles the secure view action. With
                    // zero or several, it is dropped.
                    if (resolveInfo != null && resolveInfo.size() == 1) {
                        validEndPoints.add(resolveInfo.get(0).activityInfo.packageName);
                    } else {
                        maasSecureAppIntent = null;
                    }
                } else {
                    Maas360Logger.i(LOG_TAG, "Secureviewer not enabled or target package is defined.");
                    maasSecureAppIntent = null;
                }

                // No endpoints means null is returned. If the secure viewer was added, a single
                // endpoint can only be its own package, so the viewer intent is sent directly.
                if (validEndPoints.isEmpty()) {
                    modifiedIntent = null;
                } else if (validEndPoints.size() == 1 && maasSecureAppIntent != null) {
                    maasSecureAppIntent.setPackage((String) validEndPoints.toArray()[0]);
                    modifiedIntent = maasSecureAppIntent;
                } else if (validEndPoints.size() == 1) {
                    modifiedIntent.setPackage((String) validEndPoints.toArray()[0]);
                } else if (maasSecureAppIntent != null) {
                    // If Secureviewer is available show that as an option
                    // and let the user choose
                    Intent[] targetIntents = { maasSecureAppIntent, inputIntent };
                    // createChooser skips the whitelist for the viewer intent but checks the
                    // original intent again.
                    modifiedIntent = createChooser(context, "Choose App", targetIntents);
                } else {
                    modifiedIntent = createChooser(context, "Choose App", inputIntent);
                }
            } else if (MaaS360DLPSDK.getInstance().isRestrictExport()
                    && MaaS360DLPSDK.getInstance().getAutoEnforceInfo().shouldAutoEnforceRestrictExport()) {
                // A caller-built chooser is rebuilt from EXTRA_INTENT plus EXTRA_INITIAL_INTENTS,
                // keeping its title. A missing EXTRA_INTENT adds a null entry, which createChooser
                // skips.
                if (Intent.ACTION_CHOOSER.equals(modifiedIntent.getAction())) {
                    List<Intent> filteredIntentList = new ArrayList<Intent>();
                    Intent targetIntent = modifiedIntent.getParcelableExtra(Intent.EXTRA_INTENT);
                    filteredIntentList.add(targetIntent);
                    Parcelable[] restofTheIntents = modifiedIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
                    if (restofTheIntents != null) {
                        for (Parcelable intent : restofTheIntents) {
                            filteredIntentList.add((Intent) intent);
                        }
                    }
                    modifiedIntent = createChooser(context, modifiedIntent.getStringExtra(Intent.EXTRA_TITLE),
                            filteredIntentList.toArray(new Intent[filteredIntentList.size()]));
                } else if (Intent.ACTION_EDIT.equals(modifiedIntent.getAction())
                        || Intent.ACTION_SEND.equals(modifiedIntent.getAction())
                        || Intent.ACTION_SEND_MULTIPLE.equals(modifiedIntent.getAction())
                        || Intent.ACTION_SENDTO.equals(modifiedIntent.getAction())
                        || Intent.ACTION_INSERT.equals(modifiedIntent.getAction())
                        || Intent.ACTION_INSERT_OR_EDIT.equals(modifiedIntent.getAction())
                        || Intent.ACTION_DELETE.equals(modifiedIntent.getAction())) {
                    // Sending and editing actions are filtered the same way. Other actions are
                    // returned unchanged.
                    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(modifiedIntent,
                            0);
                    Set<String> validEndPoints = new HashSet<String>();
                    for (ResolveInfo info : resolveInfoList) {
                        if (isAppWhitelisted(context, info.activityInfo.packageName)) {
                            // Add app only if it resolves the intent AND it
                            // is whitelisted by enterprise
                            validEndPoints.add(info.activityInfo.packageName);
                        }
                    }
                    if (validEndPoints.isEmpty()) {
                        modifiedIntent = null;
                    } else if (validEndPoints.size() == 1) {
                        // With a single allowed app, the intent is pinned to it and no chooser is
                        // shown.
                        modifiedIntent.setPackage((String) validEndPoints.toArray()[0]);
                    } else {
                        modifiedIntent = createChooser(context, "Choose App", modifiedIntent);
                    }
                }
            }
        }
        return modifiedIntent;
    }

    public static void handleNoAppFoundForIntent(Context context) {
        // Not whitelisted warn the user, nothing else can be done
        Toast toast = Toast.makeText(context, "No application found to perform this action", Toast.LENGTH_SHORT);
        toast.show();
    }
}
