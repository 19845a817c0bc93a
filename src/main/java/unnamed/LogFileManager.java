/*
 * Keeps log files and logging settings in step with the installed version and incoming device
 * settings. It turns log encryption on once when the package version reaches a threshold, and it
 * stops or reconfigures logging when a new level arrives. updateFilePermissions rewrites every
 * existing log file: it calls recreateLogFile, which calls copyFile, which calls copyStream. The
 * result is recorded in FileSink.sFilePermissionStatus and a PERMISSION_MARKED preference, so once
 * every rewrite has succeeded the rewrite pass is not run again.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogFileManager {

    public static final String TAG = "mI";

    /**
     * The flag is only ever set here, never cleared. When no package info is given, it is looked
     * up from the context, and with neither argument the method does nothing.
     */
    public static void enableLogEncryption(PackageInfo pkgInfo, Context context){
        if(SecurityFlags.logEncryptionEnabled){
            return;
        }
        if(pkgInfo == null && context!=null){
            pkgInfo = AppPackageHelper.getInstalledControlInfo(context);
        }
        if(pkgInfo!=null){
            int versionCode = pkgInfo.versionCode;
            if(versionCode>=600555000){
                Logger3.debug(TAG, "\n\n");
                Logger3.debug(TAG, "Enabling Log encryption for version : " + versionCode);
                SecurityFlags.logEncryptionEnabled = true;
            }
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[1024];
        int numRead;
        while ((numRead = is.read(buf)) != -1) {
            os.write(buf, 0, numRead);
        }
    }

    /**
     * Moves f to nf by copying and then deleting f. The result is true only when the copy finished
     * and f was deleted. Any exception is logged and gives false, and nf may then be left partly
     * written.
     */
    public static boolean copyFile(File f, File nf) {
        boolean result = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            // Removes any existing target first, so the copy starts from an empty, newly created
            // file.
            if(nf.exists()){
                Logger3.debug(TAG,"deleting new file is it exists");
                nf.delete();
            }
            is = new FileInputStream(f);
            os = new FileOutputStream(nf);
            copyStream(is,os);
            os.flush();
            os.close();
            is.close();
            // The source is deleted only after both streams are flushed and closed, so a failed
            // copy never loses the original.
            result = f.delete();
        } catch (Exception e) {
            Logger3.error(TAG, e," Exception while recreating log files ");
        }finally {
            try {
                if(os != null)
                    os.close();
                if(is != null)
                    is.close();
            } catch (IOException e) {
                Logger3.error(TAG, e," Exception while closing streams ");
            }
        }
        return result;
    }

    /**
     * Compares the current filter level with the level from device security info. If the
     * preferences are not available yet, a ConfigException causes an early return with no change.
     */
    public static void handleLogLevelUpdate(MaaS360DeviceSecurityInfo deviceSecurityInfo){
        int filterLevel = Logger3.getLogLevel();
        int deviceSecurityInfoLogLevel = deviceSecurityInfo.getLogLevel();

        AppPreferences appPreferences;
        try {
            appPreferences = AppPreferences.getInstance(false);
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK Not Activated yet");
            return;
        }

        Context context = appPreferences.getContext();

        Logger3.info(TAG,"Entered handleLogLevelUpdate. currentLogLevel: " + filterLevel
                + "deviceSecurityInfoLogLevel: " + deviceSecurityInfoLogLevel);

        // Logs go in a "logs" folder beside the app's files directory, under the app data root.
        String rootPath = context.getFilesDir().getParentFile().getAbsolutePath()
                + File.separator + "logs" + File.separator;
        // Moving from any other level to 1000 stops logging. Every other case, including 1000 to
        // 1000, reconfigures all eight log files at the new level.
        if(filterLevel != 1000 && deviceSecurityInfoLogLevel == 1000){
            Logger3.stopLogging(rootPath);
        }else {
            Logger3.configureLogging(
                    deviceSecurityInfoLogLevel
                    , rootPath + "MaaS360SDK.log"
                    , rootPath + "MaaS360SDK_X.log"
                    , rootPath + "MaaS360SDK_upgrade.log",
                    rootPath + "MaaS360SDK_data_logs.log",
                    rootPath + "MaaS360SDK_policy.log",
                    rootPath + "MaaS360SDK_payload.log",
                    rootPath + "MaaS360SDK_portal_webservice.log",
                    rootPath + "MaaS360SDK_policy_update.log"
            );
        }

    }

    /**
     * Rebuilds a file at the same path. It copies the file to a prefixed name in the same folder,
     * copyFile deletes the original, and the copy is renamed back. The result is true only if the
     * copy, the delete and the rename all succeed.
     */
    public static boolean recreateLogFile(File file) {
        boolean result = false;
        String name = file.getName();
        String destName = "MaaS360Log_"+name;
        // String.replace swaps every occurrence of the name in the absolute path, not only the
        // last path segment.
        String destPath = file.getAbsolutePath().replace(name,destName);
        File destFile = new File(destPath);
        destFile.setReadable(true,true);
        try {
            result = copyFile(file,destFile);
            if(result){
                result = destFile.renameTo(file);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e," Exception while recreating log files ");
        }
        return result;
    }

    // Patching up permission of files
    public static void updateFilePermissions(int versionCode, String rootPath, Application app){
        boolean isPermissionUpdated = true;
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        boolean isPermissionMarked = false;
        if(prefs!=null) {
            isPermissionMarked = prefs.getBoolean("PERMISSION_MARKED", false);
        }
        Logger3.info(TAG, " is permission marked  " + isPermissionMarked);
        // The rewrite runs only when no earlier pass has been marked and the version has reached
        // the threshold.
        if(!isPermissionMarked && (versionCode >= 600555000)){
            Logger3.debug(TAG,"changing permissions");
            File logDir = new File(rootPath);
            logDir.setReadable(true, true);
            logDir.setExecutable(true, true);
            File[] listFiles = logDir.listFiles();
            if(listFiles != null){
                // The call comes before the && so that every file is still rewritten after an
                // earlier failure.
                for(File file : listFiles){
                    // A failure on any file keeps the preference from being marked.
                    isPermissionUpdated = recreateLogFile(file) && isPermissionUpdated;
                }
            }

            // commit writes synchronously, so the mark is stored before the method returns.
            if(isPermissionUpdated){
                FileSink.sFilePermissionStatus = 1;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("PERMISSION_MARKED", true);
                edit.commit();
            }
        } else if (isPermissionMarked) {
            FileSink.sFilePermissionStatus = 1;
        } else if(versionCode > 0){
            FileSink.sFilePermissionStatus = 2;
        }

    }
}
