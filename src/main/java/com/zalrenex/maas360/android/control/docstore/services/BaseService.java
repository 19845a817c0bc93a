package com.zalrenex.maas360.android.control.docstore.services;

import android.app.IntentService;
import android.app.PendingIntent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dao.IDaoService;
import com.zalrenex.maas360.android.control.docstore.interfaces.IBaseService;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * @BaseService implements common functionality required by all services.
 * Most importantly implements the pending intent
 * schedule, management and cancellation.
 * 
 *
 */
public abstract class BaseService implements IBaseService, Runnable {

    private final static String loggerName = BaseService.class.getSimpleName();

    /*
     * holds the pending intents schedule by this service. When policy list
     * changes lets the service cancel and reschedule its pending intent list.
     */
    protected Map<String, PendingIntent> pendingIntentMap = new HashMap<String, PendingIntent>();

    /*
     * Reference to control applications for shorter syntax
     */
    protected MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();

    private Thread m_workerThread = new Thread(this);

    /**
     * Save the pending intent as a tuple (action, intent) in to a list with
     * private visibility. Only this class can manage add/delete from that list
     * so we can track the pending intents based on the action
     * 
     * @param keyAction
     * @param pendingIntent
     */
    public void addPendingIntent(String keyAction, PendingIntent pendingIntent) {
        // One intent per action; adding under an existing action replaces the stored reference
        // without cancelling it.
        this.pendingIntentMap.put(keyAction, pendingIntent);
    }

    /**
     * Method to easily cancel a scheduled pending intent. Cancels and removes
     * from the pending intent list based on the action.
     * 
     * @param keyAction
     */
    public void cancelPendingIntent(String keyAction) {
        PendingIntent pendingIntent = this.pendingIntentMap.get(keyAction);

        if (pendingIntent != null) {
            IntentUtils
                    .cancelIntent(application.getApplicationContext(), pendingIntent);
        }

        // Removes the entry even when none was stored, so the call is harmless for unknown
        // actions.
        this.pendingIntentMap.remove(keyAction);

    }

    /**
     * Cancels and removes all the pending intents schedule by this service.
     */
    @Override
    public void cancelAllPendingIntents() {
        Set<String> keys = this.pendingIntentMap.keySet();
        for (String key : keys) {
            PendingIntent pendingIntent = this.pendingIntentMap.get(key);
            IntentUtils.cancelIntent(application.getApplicationContext(), pendingIntent);
        }
        // Cleared after the loop, not inside it, so the key set is not modified while being
        // iterated.
        this.pendingIntentMap.clear();
    }


    @Override
    public void run() {
    }

    /**
     * Same as the full overload with the interval fixed, not growing with the retry count.
     */
    public boolean scheduleRetryRequest(int retryInterval, int maxRetries,String action,
            String maxRetriesKey, Class<? extends IntentService> classs, Map<String, String> extras) {
        return scheduleRetryRequest(retryInterval, maxRetries, action, maxRetriesKey, classs, extras, false);
    }

    
    /**
     * Returns true only when retries are exhausted or no timer could be created. It returns false
     * when a retry was scheduled or no retry is configured. An exception is logged and the flag as
     * set so far is returned. -1111111111 marks an unset interval, maximum or stored count.
     */
    public boolean scheduleRetryRequest(int retryInterval, int maxRetries, String action, String maxRetriesKey,
            Class<? extends IntentService> intentService, Map<String, String> extras, boolean isExponentialRetry) {
    boolean bRetryFailed = false;
    try {
        IDaoService daoService = MaaS360DocsApplication.getApplication().getDaoService();
        IUserProfileDao userProfileDao = daoService.getUserProfileDao();
        if (retryInterval == -1111111111) {
            Maas360Logger.d(loggerName, "No retry configured in policy " + action);
            bRetryFailed = false;
        } else {
            // If maxRetries parameter is set to the unset value then we don't need to keep
            // track of retrycount so retryCountInfo should be null
            Integer retryCountInfo = null;
            // The count is tracked under maxRetriesKey only when a maximum is configured;
            // otherwise retries are unlimited.
            if (maxRetries != -1111111111) {
                retryCountInfo = userProfileDao.getIntValue(maxRetriesKey);
                if (retryCountInfo == -1111111111) {
                    retryCountInfo = 0;
                }

            // If isExponentialRetry is set to true then the retry interval grows
            // with the retry count. E.g First Retry will be after retryInterval second. 2nd will be
            // after (retryInterval * 2 ) seconds.3rd will be after (retryInterval *3 )seconds
            if (isExponentialRetry) {
                // Example: a 30 s interval with a stored count of 2 gives 90 s.
                retryInterval = retryInterval * (retryCountInfo + 1);
            }

                Maas360Logger.i(loggerName, "Max retries: " + retryCountInfo + " " + maxRetries);
                // The count is checked before it is incremented. With maxRetries 3, stored counts
                // 0 to 3 still schedule, so up to four retries run before this fails.
                if (retryCountInfo > maxRetries) {
                    bRetryFailed = true;
                    Maas360Logger.d(loggerName, "Cannot retry since max attempts expired " + action);
                }
            }

            if (!bRetryFailed) {
                long liSeconds = retryInterval * 1000;
                PendingIntent pendingIntent = null;
                pendingIntent = IntentUtils.createNonRepeatingTimer(application,
                        liSeconds, action, intentService,extras);

                if (pendingIntent != null) {
                    // Any earlier timer for the same action is cancelled first, so only one
                    // pending retry per action is tracked.
                    cancelPendingIntent(action);
                    addPendingIntent(action, pendingIntent);
                    Maas360Logger.d(loggerName, "Created a retry attempt for " + action);
                } else {
                    Maas360Logger.e(loggerName, "Unable to create retry timer " + action);
                    bRetryFailed = true;
                }

                // Now update the retry count information in the db also
                // Note we will need to update only if retry count is being tracked
                if (retryCountInfo != null) {
                    retryCountInfo = retryCountInfo + 1;
                    userProfileDao.insertIntValue(maxRetriesKey, retryCountInfo);
                    Maas360Logger.d(loggerName, "Incremented retry attempt " + retryCountInfo);
                }

            }
        }
    } catch (Exception e) {
        Maas360Logger.e(loggerName, e);
    }
    return bRetryFailed;
}

}
