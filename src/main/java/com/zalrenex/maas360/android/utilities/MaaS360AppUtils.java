package com.zalrenex.maas360.android.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger3;
import unnamed.MimeTypeUtils;
import unnamed.StringHelper;

/** 
 * Utility class for checking if MaaS360 Secure Mobility applications are installed
 */
public class MaaS360AppUtils {
    
    private static final String LOG_TAG = MaaS360AppUtils.class.getSimpleName();
    
    /**
     * startedActivities counts starts minus stops. resumeBalance counts pauses minus resumes, so
     * it goes negative while an activity is resumed.
     */
    private static volatile int startedActivities;
    private static volatile int resumeBalance;
    private static volatile boolean inBackground = true;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    
    /**
     *  Static block to load the native library
     *  Don't load the library if the sysproperty "skipLoadingUtilsHelper" is set
     */
    static {
        // Loads the native library at class init unless the property is set to a non-empty value.
        // If skipped, the native methods are unbound and calling them throws UnsatisfiedLinkError.
        if (StringHelper.isEmpty(System.getProperty("skipLoadingUtilsHelper"))) {
            System.loadLibrary("utilsHelper");
        }
    }
    

    /** 
     * Returns the spk value provided by the native helper library.
     * 
     * @return The value from the native library.
     */ 
    public static String getSpk(){ 
        return spk(); 
    } 
    

    /** 
     * Returns the sck value provided by the native helper library.
     *  
     * @return The value from the native library.
     */ 
    public static String getSck(){ 
        return sck(); 
    }

    /**
     * Given a control package, return the pim package used by the control
     * 
     * @param controlPackage Control
     * @return Pim package used by control
     */
    public static String getPimPackage(String controlPackage){
        // Op control packages (case-insensitive) map to the .mop variant and IROBOT (exact match)
        // to its own variant. Anything else, null included, gets the default package.
        String pimPackage = "com.zalrenex.maas360.android.pim";
        if(ControlAppType.isOpPackage(controlPackage)){
            pimPackage = "com.zalrenex.maas360.android.pim.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            pimPackage = "com.zalrenex.maas360.android.pim.irobot";
        }
        return pimPackage;
    }
    
    /**
     * Given a control package, return the Secure Chat package used by the control
     * 
     * @param controlPackage Control
     * @return Secure Chat package used by control
     */
    public static String getSecureChatPackage(String controlPackage){
        String secureChatPackage = "com.zalrenex.maas360.android.securechat";
        if(ControlAppType.isOpPackage(controlPackage)){
            secureChatPackage = "com.zalrenex.maas360.android.securechat.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            secureChatPackage = "com.zalrenex.maas360.android.securechat.irobot";
        }
        return secureChatPackage;
    }
    
    /**
     * Given a control package, return the docs package used by the control
     * 
     * @param controlPackage Control
     * @return Docs package used by control
     */
    public static String getDocsPackage(String controlPackage){
        String docsPackage = "com.zalrenex.maas360.android.docs";
        if(ControlAppType.isOpPackage(controlPackage)){
            docsPackage = "com.zalrenex.maas360.android.docs.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            docsPackage = "com.zalrenex.maas360.android.docs.irobot";
        }        
        return docsPackage;
    }
    
    /**
     * Given a control package, return the browser package used by the control
     * 
     * @param controlPackage control
     * @return Browser package used by control
     */
    public static String getSecureBrowserPackage(final String controlPackage){
        String browserPackage = "com.zalrenex.maas360.android.securebrowser";
        if(ControlAppType.isOpPackage(controlPackage)){
            browserPackage = "com.zalrenex.maas360.android.securebrowser.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            // Unlike the other mappings, IROBOT uses the same browser package as the default.
            browserPackage = "com.zalrenex.maas360.android.securebrowser";
        }
        return browserPackage;
    }
    
    public static boolean isSecureBrowserInstalled(final Context context,final String controlPackage){
        return isPackageInstalled(context, getSecureBrowserPackage(controlPackage));
    }
    
    /**
     * Given a control package, return the editor package
     * 
     * @param controlPackage Control
     * @return Editor package
     */
    public static String getSecureEditorPackage(final String controlPackage){
        String editorPackage = "com.zalrenex.maas360.android.secureeditor";
        if(ControlAppType.isOpPackage(controlPackage)){
            editorPackage = "com.zalrenex.maas360.android.secureeditor.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            editorPackage = "com.zalrenex.maas360.android.secureeditor.irobot";
        }        
        return editorPackage;
    }
                                                                     
    public static boolean isSecureEditorInstalled(final Context context,final String controlPackage){
        return isPackageInstalled(context, getSecureEditorPackage(controlPackage));
    }
    
    /**
     * Given a control package, return the viewer package
     * 
     * @param controlPackage Control
     * @return Viewer package
     */
    public static String getSecureViewerPackage(final String controlPackage){
        String viewerPackage = "com.zalrenex.maas360.android.secureviewer";
        if(ControlAppType.isOpPackage(controlPackage)){
            viewerPackage = "com.zalrenex.maas360.android.secureviewer.mop";
        }else if (ControlAppType.IROBOT.packageName.equals(controlPackage)) {
            viewerPackage = "com.zalrenex.maas360.android.secureviewer.irobot";
        }        
        return viewerPackage;
    }
    
    /**
     * Get the Lenovo Kiosk package
     * 
     * @return Kiosk package
     */
    public static String getKioskLenovoPackage() {
        return "com.zalrenex.maas360.android.kiosk.lenovo";
    }
    
    /**
     * Utility method to figure out the current installation of secure viewer.
     */
    public static boolean isSecureViewerInstalled(final Context context,final String controlPackage){
        return isPackageInstalled(context, getSecureViewerPackage(controlPackage));
    }
    

    /**
     * Utility method to figure out if user needs to be navigated to market place to download viewer app.
     * 
     * @param context Application context
     * @param controlPackage MaaS360 control package name
     * @param mimeType Mime type of the attachment to be opened
     * @return true when
     * <ol>
     * <li>When Secure Viewer is not installed and</li>
     * <li>Mime type is one of the known types</li>
     * </ol>
     */
    public static boolean isStandaloneAppNeeded(final Context context, final String controlPackage, final String mimeType) {
        // True only for a known mime type when the viewer for this control is not installed.
        return MimeTypeUtils.isKnownMimeType(mimeType) && !isSecureViewerInstalled(context, controlPackage);
    }
    
    public static String getLauncherPackage(){
        return "com.zalrenex.maas360.android.launcher";
    }
    
    public static String getVpnPackage(){
        return "com.zalrenex.maas360.android.maas360vpn";
    }
    
    public static String getRemoteControlPackage(){
        return "com.zalrenex.maas360.android.remoteControl";
    }
    
    public static boolean isPackageAvailable(Context context, String packageName) {
        // Availability comes solely from the native check.
        return ab(context, packageName);
    }

    /**
     * Installed means the package manager knows the package and the native availability check
     * passes. An unknown package gives false without calling the native check.
     */
    public static boolean isPackageInstalled(final Context context, final String packageName){
        final PackageManager pm = context.getPackageManager();
        boolean isInstalled = false;
        try {
            pm.getPackageInfo(packageName, 0);
            isInstalled = isPackageAvailable(context, packageName);
        } catch (final PackageManager.NameNotFoundException ignore) {
        }
        return isInstalled;
    }
    
    /**
     * Checks if application is in foreground
     * <p>Note: Application must register lifecycle callbacks using 
     * {@link #registerLifecycleCallbacks(Application)}
     * 
     * @param context Application context used to call registering callbacks
     * @return true if application is in foreground
     */
    public static boolean isTrackingForeground(Context context) {
        // False for a null context, before callbacks are registered, or after a pause or stop not
        // followed by a resume.
        return (context != null) && (lifecycleCallbacks != null) && !inBackground;
    }
    
    /**
     * Checks if the start count is valid, if it is less than 0, then activities onResume-onPause
     * are not being tracked perfectly, this must be determined at startup only!
     * 
     * @return true if the start count is a valid value otherwise false
     */
    public static boolean isStartCountValid() {
        // A negative count means more stops than starts were seen, so tracking missed some starts.
        return startedActivities >= 0;
    }
    
    /**
     * Register activity callbacks to determine if app is in background
     * 
     * @param context Application ontext
     */
    public static void registerLifecycleCallbacks(final Application context) {
        // Registration happens once per process; later calls do nothing. A null application is
        // only logged.
        if (context == null) {
            Logger3.error(LOG_TAG, "Application is null");
        } else {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    
                    @Override
                    public void onActivityStopped(Activity activity) {
                        Logger3.debug(LOG_TAG, "activity stopped : " , activity.toString());
                        // The app counts as background unless pauses trail resumes. Example: A
                        // resumes (-1), A pauses (0), B resumes (-1), then A stops; the balance is
                        // -1, so the app stays in the foreground.
                        inBackground = resumeBalance >= 0;
                        startedActivities--;
                        Logger3.debug(LOG_TAG, "App in background : " + inBackground);
                    }
                    
                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivities++;
                    }
                    
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }
                    
                    @Override
                    public void onActivityResumed(Activity activity) {
                        Logger3.debug(LOG_TAG, "activity resumed : " , activity.toString());
                        resumeBalance--;
                        inBackground = false;
                    }
                    
                    @Override
                    public void onActivityPaused(Activity activity) {
                        Logger3.debug(LOG_TAG, "activity paused : " , activity.toString());
                        inBackground = true;
                        resumeBalance++;
                    }
                    
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                    
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }
                };
                Logger3.debug(LOG_TAG, "Registering activity callbacks");
                context.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
    }
    
    private static native boolean ab(Context context, String packageName);
   
    private static native String spk(); 

    private static native String sck();


    /**
     * Checks if the given package name is from any of the MaaS360 managed app.
     * 
     * @param packageName Package name
     * @param controlPackage package name of control app installed on the device
     * @return true if this package is a MaaS360 managed app
     */
    public static boolean isInternalMaaS360App(final String packageName, final String controlPackage) {
        return isAnyManagedPackage(packageName, controlPackage);
    }

    /**
     * A package is valid when the native check passes (see isPackageAvailable).
     */
    public static boolean isPackageValid(Context context, String packageName) {
        return isPackageAvailable(context, packageName);
    }

    /**
     * Same as isTrackingForeground, for the application.
     */
    public static boolean isAppInForeground(Context application) {
        return isTrackingForeground(application);
    }

    public static boolean isAnyManagedPackage(final String packageName, final String controlPackage) {

        // False for null or empty names. Control packages match case-insensitively through the
        // enum; the app packages derived from the control must match exactly.
        return !TextUtils.isEmpty(packageName)
                && (ControlAppType.isKnownPackageName(packageName)
                || getDocsPackage(controlPackage).equals(packageName)
                || getPimPackage(controlPackage).equals(packageName)
                || getSecureBrowserPackage(controlPackage).equals(packageName)
                || getSecureViewerPackage(controlPackage).equals(packageName)
                || getSecureChatPackage(controlPackage).equals(packageName)
                || getLauncherPackage().equals(packageName)
                || getKioskLenovoPackage().equals(packageName)
                || getRemoteControlPackage().equals(packageName)
                || getSecureEditorPackage(controlPackage).equals(packageName)
                || getVpnPackage().equals(packageName));
    }

    /**
     * Checks if there is an email app available to which email can be sent.
     * @param context Context
     * @return true if there is any email app available
     */
    public static boolean isEmailAppAvailable(final Context context) {

        boolean emailAppAvailable = false;

        final PackageManager packageManager = context.getPackageManager();
        // Only activities handling this custom action with a mailto URI are counted; the address
        // just gives the URI a valid form.
        final Intent emailIntent = new Intent("com.zalrenex.maas360.email.intent.action.SENDTO");
        emailIntent.setData(Uri.parse("mailto:" + "someone@mail.example"));

        final List<ResolveInfo> res = packageManager.queryIntentActivities(emailIntent, 0);

        if (res != null && !res.isEmpty()) {
            emailAppAvailable = true;
        }
        return emailAppAvailable;

    }

    /**
     * Returns the calling packagename
     * @param context Context
     * @return callingPackageName The calling application name
     */
    public static String getCallingPackageName(final Context context) {
        final PackageManager pm = context.getPackageManager();
        // For a shared user id the package manager returns "name:uid", and only the part before
        // the colon is kept.
        String callingPackageName = pm.getNameForUid(Binder.getCallingUid());
        if (callingPackageName.contains(":")) {
            final int index = callingPackageName.indexOf(":");
            callingPackageName = callingPackageName.substring(0, index);
        }
        return callingPackageName;
    }

    /**
     * Besides checking, this starts the resolved home activity in a new task when it is the
     * launcher or the Lenovo kiosk. The result reports whether that start succeeded.
     */
    public static boolean isLauncherDefaultHome(final Context context) {

        /* call package manager to resolve the "HOME" activity*/

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(homeIntent, 0);

        final String launcherActivityName = resolveInfo.activityInfo.name;
        final String launcherPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
        boolean isLauncherDefaultHome = false;

        if(launcherPackageName.equals(getLauncherPackage()) || launcherPackageName.equals(getKioskLenovoPackage())){
           isLauncherDefaultHome = launchKioskApp(context, launcherPackageName, launcherActivityName);
        }

        return isLauncherDefaultHome;
    }

    /**
     * Launches the given kiosk activity
     * @param context
     * @param packageName
     * @param activityName
     * @return True, if the kiosk activity was started
     */
    private static boolean launchKioskApp(final Context context, final String packageName, final String activityName) {
        // Any exception while starting the activity makes the result false.
        boolean isLauncherDefaultHome = true;
        try{
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, activityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch(Exception ex){
            Logger3.error(LOG_TAG,"MaaS360 Kiosk App not installed!");
            isLauncherDefaultHome = false;
        }

        return isLauncherDefaultHome;
    }

    /**
     * Checks controls in enum declaration order and returns the first installed one, so STANDARD
     * wins over the others. Returns null when none are installed.
     */
    public static PackageInfo getFirstInstalledControlPackageInfo(Context context) {
        PackageInfo controlAppPackageInfo = null;
        for (ControlAppType controlApp : ControlAppType.values()) {

            try {
                controlAppPackageInfo = context.getPackageManager().getPackageInfo(
                        controlApp.getPackageName(), 0);
                return controlAppPackageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }

        return null;
    }

    /**
     * Enum that holds various types of control apps
     */
    public static enum ControlAppType {

        /**
         * Declaration order sets the lookup order of getFirstInstalledControlPackageInfo and
         * fromPackageName.
         */
        STANDARD("com.zalrenex.maas360.android.control"), LG(
                "com.zalrenex.maas360.android.control.lg"), SAMSUNG(
                "com.zalrenex.maas360.android.control.samsung"), AMAZON(
                "com.zalrenex.maas360.android.control.kindle"), STANDARD_OP(
                "com.zalrenex.maas360.android.control.mop"), LG_OP(
                "com.zalrenex.maas360.android.control.mop.lg"), SAMSUNG_OP(
                "com.zalrenex.maas360.android.control.mop.samsung"), AMAZON_OP(
                "com.zalrenex.maas360.android.control.mop.kindle"), IROBOT(
                "com.zalrenex.maas360.android.control.irobot"),
        DPC("com.zalrenex.maas360.android.control.dpc");

        /** Field to hold the package name of the control app. */
        String packageName;

        /**
         * Constructor
         * 
         * @param packageName Package name
         */
        ControlAppType(String packageName) {
            this.packageName = packageName;
        }

        /** Field that holds reference to list of op types */
        static ArrayList<ControlAppType> opTypes = new ArrayList<ControlAppType>();

        /** Field that holds reference to list of standard types */
        static ArrayList<ControlAppType> standardTypes = new ArrayList<ControlAppType>();

        /** Static block to initialize the lists of op and standard types */
        static {
            // Only these four count as op types; IROBOT and DPC are in neither list.
            opTypes.add(STANDARD_OP);
            opTypes.add(LG_OP);
            opTypes.add(SAMSUNG_OP);
            opTypes.add(AMAZON_OP);

            standardTypes.add(STANDARD);
            standardTypes.add(LG);
            standardTypes.add(SAMSUNG);
            standardTypes.add(AMAZON);
        }

        /**
         * @return the opTypes
         */
        public static List<ControlAppType> getOpTypes() {
            // Returns the shared list itself, so changes made through it affect isOpPackage.
            return opTypes;
        }

        /**
         * @return package name
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * Method to check if a given package name belongs to the list of op packages or not
         * 
         * @param packageName Package name
         * @return True/false
         */
        public static boolean isOpPackage(String packageName) {
            // Case-insensitive; a null name matches nothing and gives false.
            for (ControlAppType controlAppType : getOpTypes()) {
                if (controlAppType.getPackageName().equalsIgnoreCase(packageName))
                    return true;
            }
            return false;
        }

        /**
         * Returns true if a given package name is a known control app
         * 
         * @param controlPackageName Control app package name
         * @return true/false
         */
        public static boolean isKnownPackageName(String controlPackageName) {
            return fromPackageName(controlPackageName) != null;
        }

        /**
         * @param packageName packageName string value
         * @return corresponding ControlAppType enum object or null
         */
        public static ControlAppType fromPackageName(String packageName) {
            for (ControlAppType controlAppType : ControlAppType.values()) {
                if (controlAppType.getPackageName().equalsIgnoreCase(packageName)) {
                    return controlAppType;
                }
            }
            return null;
        }

        /**
         * Returns true if the package is on of the two Samsung control package
         * 
         * @param packageName
         * @return check if the provide package name is Samsung MaaS360 package
         */
        public static boolean isSamsungPackage(String packageName) {
            // Exact, case-sensitive comparison, unlike isOpPackage and fromPackageName.
            return SAMSUNG.getPackageName().equals(packageName)
                    || SAMSUNG_OP.getPackageName().equals(packageName);
        }

        /**
         * Converts a Samsung control package to the matching standard control package.
         * 
         * @param packageName Samsung package name
         * @return matching standard control package, or null for an unknown package
         */
        public static String toStandardPackage(String packageName) {
            // Maps SAMSUNG to STANDARD and SAMSUNG_OP to STANDARD_OP; any other input is logged
            // and gives null.
            String standardPackage;
            if (SAMSUNG.getPackageName().equals(packageName)) {
                standardPackage = STANDARD.getPackageName();
            } else if (SAMSUNG_OP.getPackageName().equals(packageName)) {
                standardPackage = STANDARD_OP.getPackageName();
            } else {
                standardPackage = null;
                Logger3.error(LOG_TAG, "Unknown Samsung App ", packageName);
            }
            return standardPackage;
        }

    }

    /**
     * The package names of the MaaS360 apps.
     */
    public static final class MaaS360AppPackageNames {

        private MaaS360AppPackageNames() {
        }

        /**
         * @return True for a MaaS360 app's package: "com.zalrenex.maas360.android" or one below it
         *         (control, pim, docs, viewers, launcher, ...)
         */
        public static boolean isMaaS360App(String packageName) {
            return packageName != null && (packageName.equals("com.zalrenex.maas360.android")
                    || packageName.startsWith("com.zalrenex.maas360.android."));
        }
    }
}
