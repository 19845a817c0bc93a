package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import crypto.CryptoUtils;

/**
 * Initialization Check Condition Task
 */
public class InitConditionCheckTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = "NA";
    public final Context context;
    public final boolean forceInit;
    public final String developerKey;
    public final String licenseKey;
    public final boolean withWorkplace;

    public InitConditionCheckTask(Context context, boolean forceInit,
                                  String developerKey, String licenseKey,
                                  boolean withWorkplace) {
        this.context = context;
        this.forceInit = forceInit;
        this.developerKey = developerKey;
        this.licenseKey = licenseKey;
        this.withWorkplace = withWorkplace;
    }

    public final boolean isAgentInstalled() {
        Logger3.debug(TAG, "Checking is MaaS360 Agent is Installed with min Version code");
        PackageManager packageManager = context.getPackageManager();
        String pkgName = null;
        PackageInfo packageInfo = null;
        for (AppPackageHelper.ControlAppVariant controlAppVariant : AppPackageHelper.ControlAppVariant.values()) {
            try {
                packageInfo = packageManager.getPackageInfo(controlAppVariant.getPackageName(), 0);
                if (packageInfo != null) {
                    pkgName = controlAppVariant.getPackageName();
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Specified Package not found exception, ignore it
            }
        }
        if (TextUtils.isEmpty(pkgName) || packageInfo == null) {
            Logger3.info(TAG, "MaaS360 Agent is not installed");
            return false;
        } else {
            int actual = packageInfo.versionCode;
            int min = 600605000;
            if (min > actual) {
                Logger3.info(TAG, "MaaS360 Agent version code is not appropriate, min required: ",
                             Integer.toString(min), ", actual:", Integer
                             .toString(actual));
                return false;
            } else {
                return true;
            }
        }
    }

    public final int checkCanCollectData() {
        Logger3.debug(TAG, "Checking is Analytics SDK allowed to collect analytics data");
        String[] selectionArgs = new String[]{
                developerKey, licenseKey,
                String.valueOf(AnalyticsUtils
                                       .getFirstInitializationTime()),
                String.valueOf(AnalyticsUtils.isWithWorkplace())
        };

        Cursor cursor = null;
        int status = 1;
        try {
            Uri uri = UriBuilder.build("CHECK_CAN_ANALYTICS_SDK_COLLECT_DATA");
            cursor = context.getContentResolver().query(uri, null,
                                                        "SELECTION_ARG_DEVELOPER_KEY" +
                                                                " = ?  AND " +
                                                                "SELECTION_ARG_LICENSE_KEY" +
                                                                " = ?  AND " +
                                                                "SELECTION_ARG_FIRST_INITIALIZATION_TIME" +
                                                                " = ?  AND " +
                                                                "SELECTION_ARG_IS_WITH_WORKPLACE" +
                                                                " = ? ",
                                                        selectionArgs, null);
            if (cursor == null) {
                Logger3.info(TAG,
                             "Analytics SDK couldn't collect analytics data, since cursor is null");
            } else if (!cursor.moveToNext()) {
                Logger3.info(TAG,
                             "Analytics SDK couldn't collect analytics data, since cursor doesn't have any row");
            } else {
                status = cursor
                        .getInt(cursor.getColumnIndex("analytics_sdk_collect_data_status"));

                // 2 value indicates that Analytics SDK ready to collect data
                if (status != 2) {
                    String message = cursor.getString(cursor
                                                              .getColumnIndex("analytics_sdk_collect_data_message"));
                    Logger3.info(TAG,
                                 "Analytics SDK is not allowed to collect analytics data, status from MaaS360 Agent: ",
                                 Integer.toString(status), ", error message: ", message);
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e,
                          "Exception while checking Analytics SDK allowed to collect data");
            status = 1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    @Override
    public Integer doInBackground(Void... params) {
        if (!isAgentInstalled()) {
            return 1;
        }
        int canCollectData = checkCanCollectData();
        if (canCollectData != 2) {
            return canCollectData;
        }
        // Now agent is ready to collect data -- 2 value
        if (forceInit || initializeFirstTime()) {
            // Done with first time initialization process successfully -- 2 value
            return 2;
        }
        // For some reason first time initialization failed -- 1 value
        return 1;
    }

    @Override
    public void onPostExecute(Integer canCollectData) {
        Logger3.debug(TAG,
                      "Initialization Check Condition Process Completed, can Analytics SDK collect Data?: " +
                              canCollectData);
        try {
            AnalyticsSdk sdk = AnalyticsSdk.getInstance();
            int state;
            switch (canCollectData) {
                case 0:
                    state = forceInit ? 40 : 30;
                    break;
                case 1:
                    state = forceInit ? 35 : 30;
                    break;
                case 2:
                    state = forceInit ? 25 : 20;
                    break;
                default:
                    state = -1;
            }
            sdk.transitionState(state);
        } catch (Exception e) {
            Logger3.error(TAG, e, "");
        }
    }

    public final boolean initializeFirstTime() {
        Logger3.debug(TAG, "Starting first time initialization process");
        Cursor cursor = null;
        try {
            Uri uri = UriBuilder.build("START_FIRST_TIME_INITIALIZATION_PROCESS");
            byte[] key = Hasher.getHashKey();
            byte[] salt = Hasher.getSalt();
            String[] selectionArgs = new String[]{
                    Base64.encodeToString(key, Base64.DEFAULT),
                    Base64.encodeToString(salt, Base64.DEFAULT)
            };
            cursor = context.getContentResolver().query(uri, null,
                                                        "SACKFE"
                                                                + " = ?  AND " +
                                                                "SACKFI"
                                                                + " = ? ",
                                                        selectionArgs, null);

            if (cursor == null) {
                Logger3.info(TAG,
                             "Analytics SDK First Time Initialization Process failed, since cursor is null");
                return false;
            } else if (cursor.moveToNext()) {
                long firstInitTime = cursor.getLong(cursor
                                                            .getColumnIndex("first_initialization_time"));

                // To avoid any issues with firstInitTime
                if (firstInitTime > System.currentTimeMillis()) {
                    Logger3.info(TAG,
                                 "Analytics SDK First Time Initialization Process failed, ",
                                 "since some issue with the first initialization time");
                    return false;
                }

                // Get data from MaaS360Agent
                byte[] skfe = Base64.decode(cursor.getString(cursor
                                                                     .getColumnIndex("skfe")), Base64.DEFAULT);
                byte[] skfi = Base64.decode(cursor.getString(cursor
                                                                     .getColumnIndex("skfi")), Base64.DEFAULT);

                byte[] kAse = CryptoUtils.getKey();
                byte[] iVe = CryptoUtils.getIv();
                byte[] lfzE = CryptoUtils.combine(kAse, key, skfe);
                byte[] iniVe = CryptoUtils.combine(iVe, salt, skfi);

                // Now store all required info to SessionStore
                AnalyticsSessionStore sessionStore = AnalyticsSdk.getInstance().getDatabase()
                        .getSessionStore();
                sessionStore.put("FIRST_TIME_INITIALIZATION_COMPLETED", String.valueOf(true));
                sessionStore
                        .put("FIRST_INITIALIZATION_TIME", Long.toString(firstInitTime));
                sessionStore
                        .put("AnalycsSdk.SHARED_LFZ_E", Base64.encodeToString(lfzE, Base64.DEFAULT));
                sessionStore
                        .put("AnalycsSdk.SHARED_INI_VE", Base64.encodeToString(iniVe, Base64.DEFAULT));
                sessionStore
                        .put("IS_WITH_WORKPLACE", String.valueOf(withWorkplace));

                return true;
            } else {
                Logger3.info(TAG,
                             "Analytics SDK First Time Initialization Process failed, since cursor doesn't have any row");
                return false;
            }
        } catch (Exception e) {
            Logger3.error(TAG, e,
                          "Exception while first initialization process");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
