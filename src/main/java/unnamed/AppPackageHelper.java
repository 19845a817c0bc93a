/*
 * Maps a caller's package name to the package names of its companion apps, checks whether those
 * packages are installed and pass a native check, launches activities, and tracks activity
 * lifecycle counts in static fields. The nested ControlAppVariant enum lists the known control
 * packages and groups the MOP ones. Most get*Package methods first ask whether the caller is a MOP
 * variant, then whether it is exactly the IROBOT one, and otherwise return a default.
 * isTrustedPackage, isLauncherPackage and launchHomeApp compare a candidate name against those
 * results. registerLifecycleCallbacks must run before isInBackgroundTracked can return true, and
 * the counters and the inForeground flag it updates are shared static state.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.utilities.MaaS360AppUtilsNative;

import java.util.ArrayList;
import java.util.List;

public class AppPackageHelper {
    public static final String TAG = "xH";
    /**
     * Changed only by the increment and decrement helpers below, which the registered lifecycle
     * callbacks call.
     */
    public static volatile int resumedCount;
    public static volatile int startedCount;
    /**
     * Set once by registerLifecycleCallbacks; a non-null value is what blocks a second
     * registration and what isInBackgroundTracked requires.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Single shared instance behind isSignatureValid, getNativeInfo and getNativeStatus.
     */
    public static MaaS360AppUtilsNative nativeUtils = new MaaS360AppUtilsNative();
    /**
     * Starts as true before any callback has run; written only through setForeground.
     */
    public static volatile boolean inForeground = true;

    /**
     * Known control app packages; each constant keeps its package name, and lookups by name ignore
     * case.
     */
    public static enum ControlAppVariant {
        STANDARD("com.zalrenex.maas360.android.control"),
        LG("com.zalrenex.maas360.android.control.lg"),
        SAMSUNG("com.zalrenex.maas360.android.control.samsung"),
        AMAZON("com.zalrenex.maas360.android.control.kindle"),
        STANDARD_OP("com.zalrenex.maas360.android.control.mop"),
        LG_OP("com.zalrenex.maas360.android.control.mop.lg"),
        SAMSUNG_OP("com.zalrenex.maas360.android.control.mop.samsung"),
        AMAZON_OP("com.zalrenex.maas360.android.control.mop.kindle"),
        IROBOT("com.zalrenex.maas360.android.control.irobot"),
        AE_TEST("com.zalrenex.maas360.android.control.aetest"),
        ELCOS("com.telpay.android.control"),
        ;
        public String packageName;

        private ControlAppVariant(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Builds a new array on each call, holding all eleven constants in declaration order, so
         * callers can change it without touching the enum.
         */
        public static ControlAppVariant[] getAllVariants() {
            return new ControlAppVariant[] { STANDARD, LG, SAMSUNG, AMAZON, STANDARD_OP,
                LG_OP, SAMSUNG_OP, AMAZON_OP, IROBOT, AE_TEST, ELCOS
            };
        }

        /**
         * Linear scan over values(); a null or unmatched name returns null, because
         * equalsIgnoreCase(null) is false.
         */
        public static ControlAppVariant fromPackageName(String packageName) {
            for (ControlAppVariant variant : values()) {
                if (variant.getPackageName().equalsIgnoreCase(packageName)) {
                    return variant;
                }
            }

            return null;
        }

        /**
         * Filled by the static block below: four MOP variants and six standard ones, with IROBOT
         * in neither list.
         */
        public static ArrayList<ControlAppVariant> mopControlApps;
        public static ArrayList<ControlAppVariant> standardControlApps;

        static {
            mopControlApps = new ArrayList<AppPackageHelper.ControlAppVariant>();
            mopControlApps.add(STANDARD_OP);
            mopControlApps.add(LG_OP);
            mopControlApps.add(SAMSUNG_OP);
            mopControlApps.add(AMAZON_OP);

            standardControlApps = new ArrayList<AppPackageHelper.ControlAppVariant>();
            standardControlApps.add(STANDARD);
            standardControlApps.add(LG);
            standardControlApps.add(SAMSUNG);
            standardControlApps.add(AMAZON);
            standardControlApps.add(AE_TEST);
            standardControlApps.add(ELCOS);
        }

        /**
         * Returns the shared list itself, so a caller that changes it also changes what
         * isMopPackage matches.
         */
        public static List<ControlAppVariant> getMopVariants() {
            return mopControlApps;
        }

        /**
         * Check whether the given packageName is a known control app
         */
        public static boolean isKnownControlPackage(String packageName) {
            // Built on fromPackageName, so case is ignored and a null name gives false.
            return fromPackageName(packageName) != null;
        }

        /**
         * Check whether the given packageName is a MOP control app
         */
        public static boolean isMopPackage(String packageName) {
            for (ControlAppVariant variant : getMopVariants()) {
                if (variant.getPackageName().equalsIgnoreCase(packageName)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Null or empty names are rejected first. A caller that exactly equals the ELCOS package
     * accepts only known control packages or its own launcher. Any other caller accepts the known
     * control packages plus each companion package resolved for that caller; for example, a MOP
     * caller accepts the .mop docs package but not the plain docs package.
     */
    public static boolean isTrustedPackage(String p, String callingPackage) {
        if (TextUtils.isEmpty(p)) {
            return false;
        }
        if (ControlAppVariant.ELCOS.getPackageName().equals(callingPackage)) {
            if (ControlAppVariant.isKnownControlPackage(p) ||
                getLauncherPackage(callingPackage).equals(p)) {
                return true;
            }
            return false;

        }
        return (ControlAppVariant.isKnownControlPackage(p)
            || getDocsPackage(callingPackage).equals(p)
            || getPimPackage(callingPackage).equals(p)
            || getSecureBrowserPackage(callingPackage).equals(p)
            || getSecureViewerPackage(callingPackage).equals(p)
            || getSecureChatPackage(callingPackage).equals(p)
            || getLauncherPackage(callingPackage).equals(p)
            || getKioskLauncherPackage().equals(p)
            || getLenovoKioskPackage().equals(p)
            || getRemoteControlPackage().equals(p)
            || getSecureEditorPackage(callingPackage).equals(p)
            || getVpnPackage().equals(p)
            || getNetworkExtensionPackage().equals(p));
    }

    /**
     * Accepts the caller's launcher or the kiosk launcher; unlike launchHomeApp, it does not
     * accept the other kiosk package.
     */
    public static boolean isLauncherPackage(String packageName, String callingPackageName) {
        return (getLauncherPackage(callingPackageName).equals(packageName)
            || getKioskLauncherPackage().equals(packageName));
    }

    /**
     * Only an exact, case-sensitive match of the ELCOS package gets the alternative launcher; null
     * or any other caller gets the default.
     */
    public static String getLauncherPackage(String callingPackage) {
        if (ControlAppVariant.ELCOS.getPackageName().equals(callingPackage)) {
            return "com.telpay.android.launcher";
        }
        return "com.zalrenex.maas360.android.launcher";

    }

    /**
     * The MOP check runs first and ignores case, while the IROBOT check uses exact equals. Any
     * other caller, null included, gets the default package. The docs, secure chat, secure editor
     * and secure viewer lookups below follow the same order.
     */
    public static String getPimPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.pim.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.pim.irobot";
        }
        return "com.zalrenex.maas360.android.pim";

    }

    public static String getDocsPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.docs.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.docs.irobot";
        }
        return "com.zalrenex.maas360.android.docs";

    }

    public static String getSecureChatPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.securechat.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.securechat.irobot";
        }
        return "com.zalrenex.maas360.android.securechat";

    }

    public static String getSecureBrowserPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.securebrowser.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.securebrowser";
        }
        return "com.zalrenex.maas360.android.securebrowser";

    }

    public static String getSecureEditorPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.secureeditor.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.secureeditor.irobot";
        }
        return "com.zalrenex.maas360.android.secureeditor";

    }

    public static String getRemoteControlPackage() {
        return "com.zalrenex.maas360.android.remoteControl";

    }

    public static String getSecureViewerPackage(String callingPackage) {
        if (ControlAppVariant.isMopPackage(callingPackage)) {
            return "com.zalrenex.maas360.android.secureviewer.mop";
        } else if (ControlAppVariant.IROBOT.getPackageName().equals(callingPackage)) {
            return "com.zalrenex.maas360.android.secureviewer.irobot";
        }
        return "com.zalrenex.maas360.android.secureviewer";
    }

    public static boolean isSignatureValid(Context context, String packageName) {
        return nativeUtils.c(context, packageName);
    }

    /**
     * True only when the package manager knows the package and isSignatureValid also passes; a
     * missing package lands in the catch and returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            if (isSignatureValid(context, packageName)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean isSecureBrowserInstalled(Context context, String callingPackage) {
        return isPackageInstalled(context, getSecureBrowserPackage(callingPackage));
    }

    public static boolean isSecureEditorInstalled(Context context, String callingPackage) {
        return isPackageInstalled(context, getSecureEditorPackage(callingPackage));
    }

    /**
     * Asks the package manager for activities that handle the custom SENDTO action with a mailto
     * URI; the app counts as available when at least one activity matches.
     */
    public static boolean isEmailAppAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("com.zalrenex.maas360.email.intent.action.SENDTO");
        intent.setData(Uri
            .parse("mailto:some@emaildomain.com"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    public static boolean isSecureViewerInstalled(Context context, String callingPackage) {
        return isPackageInstalled(context, getSecureViewerPackage(callingPackage));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. Any exception while
     * starting is logged and turned into false.
     */
    public static boolean launchActivity(Context context, String packageName, String activityName) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setComponent(new ComponentName(packageName, activityName));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            Logger3.error(TAG, "MaaS360 Kiosk App not installed!");
        }
        return false;
    }

    /**
     * Resolves the device's current home activity and launches it only when its package is the
     * caller's launcher or one of the two kiosk packages; any other home app yields false without
     * a launch.
     */
    public static boolean launchHomeApp(Context context, String callingPackage) {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(launchIntent, 0);
        String activityName = resolveInfo.activityInfo.name;
        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;

        if (packageName.equals(getLauncherPackage(callingPackage))
            || packageName.equals(getLenovoKioskPackage())
            || packageName.equals(getKioskLauncherPackage())) {
            return launchActivity(context, packageName, activityName);
        } else {
            return false;
        }

    }

    /**
     * A null application is logged and ignored. The static field is checked first, so the
     * callbacks are created and registered only on the first call and later calls do nothing.
     */
    public static void registerLifecycleCallbacks(Application application) {
        if (application == null) {
            Logger3.error(TAG, "Application is null");
            return;
        }
        if (lifecycleCallbacks == null) {
            // onActivityPaused sets inForeground to true and increments resumedCount, while
            // onActivityResumed sets it to false and decrements resumedCount. onActivityStopped
            // then sets the flag from whether resumedCount is non-negative and decrements
            // startedCount, which onActivityStarted increments.
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStopped(Activity activity) {
                    Logger3.debug(getTag(), "activity stopped : ", activity.toString());
                    setForeground(getResumedCount() >= 0);
                    decrementStartedCount();
                    Logger3.debug(getTag(), "App in background : " + isForeground());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    incrementStartedCount();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Logger3.debug(getTag(), "activity resumed : ", activity.toString());
                    decrementResumedCount();
                    setForeground(false);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Logger3.debug(getTag(), "activity paused : ", activity.toString());
                    setForeground(true);
                    incrementResumedCount();
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
            };
            Logger3.debug(TAG, "Registering activity callbacks");
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

    /**
     * True only when the file name is a viewer type and this caller's secure viewer package is
     * either not installed or fails the native check.
     */
    public static boolean isInstallRequired(Context context, String mCallippgingPackage,
        String fileName) {
        boolean result = FileExtensions.isViewerFileType(fileName);
        if (result) {
            return !isSecureViewerInstalled(context, mCallippgingPackage);
        }
        return false;
    }

    /**
     * @return the kiosk launcher package name.
     */
    public static String getKioskLauncherPackage() {
        return "com.zalrenex.maas360.android.kiosklauncher";
    }

    /**
     * @Returns lenovo kiosk app package name
     */
    public static String getLenovoKioskPackage() {
        return "com.zalrenex.maas360.android.kiosk.lenovo";
    }

    /**
     * Method to get App VPN package name.
     */
    public static String getVpnPackage() {
        return "com.zalrenex.maas360.android.maas360vpn";
    }

    /**
     * Names the package behind the current binder caller's UID. For a shared UID the name carries
     * a colon and a number, so "shared.name:10123" is cut to "shared.name".
     */
    public static String getCallingPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String uidCallingPackage = packageManager.getNameForUid(Binder.getCallingUid());
        if (uidCallingPackage.contains(":")) {
            uidCallingPackage = uidCallingPackage.substring(0, uidCallingPackage.indexOf(":"));
        }
        return uidCallingPackage;
    }

    public static String getTag() {
        return TAG;
    }

    public static int getResumedCount() {
        return resumedCount;
    }

    /**
     * Post-increment, so the value before the change is returned: 0 when the count moves from 0 to
     * 1. The other three counter helpers below return their prior value in the same way.
     */
    public static int incrementResumedCount() {
        return resumedCount++;
    }

    public static int decrementResumedCount() {
        return resumedCount--;
    }

    public static boolean isForeground() {
        return inForeground;
    }

    /**
     * An activity may be started only while the app is in the foreground. The lifecycle callbacks
     * clear inForeground while an activity is resumed and set it once none is.
     */
    public static boolean canStartActivity(Context context) {
        return context != null && !inForeground;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setForeground(boolean inForeground) {
        return AppPackageHelper.inForeground = inForeground;
    }

    public static boolean hasStartedActivities() {
        return startedCount > 0;
    }

    public static int incrementStartedCount() {
        return startedCount++;
    }

    public static int decrementStartedCount() {
        return startedCount--;
    }

    /**
     * False for a null context or before registerLifecycleCallbacks has stored callbacks;
     * otherwise the inverse of inForeground.
     */
    public static boolean isInBackgroundTracked(Context context) {
        if (context == null) {
            return false;
        }
        if (lifecycleCallbacks == null) {
            return false;
        }
        return !inForeground;
    }

    /**
     * A package may be started only when it is a known control app that is installed, enabled and
     * not suspended; anything else, including an empty name, counts as restricted.
     */
    public static boolean isPackageRestricted(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || !ControlAppVariant.isKnownControlPackage(packageName)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // The package is unrestricted only when it is enabled and the FLAG_SUSPENDED bit is
            // clear in its flags.
            return !info.enabled || (info.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public static String getNetworkExtensionPackage() {
        return "com.zalrenex.maas360.android.networkextension";
    }

    /**
     * Tries each variant in declaration order and returns the first one that is installed, so
     * STANDARD wins over later variants; returns null when none is installed.
     */
    public static PackageInfo getInstalledControlInfo(Context context) {
        for (ControlAppVariant variant : ControlAppVariant.values()) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(variant.getPackageName(), 0);
                return packageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }

        return null;
    }

    public static String getNativeInfo() {
        return nativeUtils.a();
    }

    public static String getNativeStatus() {
        return nativeUtils.b();
    }



}
