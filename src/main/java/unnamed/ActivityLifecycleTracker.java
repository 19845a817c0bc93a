package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Records the app's sessions from activity starts and stops: a session begins when the first
 * activity starts and ends when the last started activity stops.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public int startedActivities;
    public long sessionStartTime;

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        if (startedActivities == 0) {
            sessionStartTime = System.currentTimeMillis();
            AnalyticsEvents.logSessionStart(sessionStartTime);
        }
        startedActivities++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedActivities == 0) {
            return;
        }
        startedActivities--;
        if (startedActivities == 0) {
            AnalyticsEvents.logSessionLength(sessionStartTime, System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
