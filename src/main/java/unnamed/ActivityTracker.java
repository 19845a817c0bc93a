package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the app's live activities, most recent on top, as weak references.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    public Stack<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public void reset() {
        synchronized (activityStack) {
            activityStack.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            activityStack.push(new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            Iterator<WeakReference<Activity>> it = activityStack.iterator();
            while (it.hasNext()) {
                Activity tracked = it.next().get();
                if (tracked == null || tracked == activity) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
