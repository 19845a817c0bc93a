/*
 * Keeps weak references to every created activity so that finishAllActivities can close all live
 * ones at once. onActivityCreated appends an entry, and onActivityDestroyed removes the first
 * entry matching the destroyed activity. finishAllActivities finishes each live, not-yet-finishing
 * activity and empties the list. All list access synchronizes on the list itself. The remaining
 * lifecycle callbacks do nothing.
 */
package com.zalrenex.maas360.android.control.docstore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalrenex.maas360.util.Maas360Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MaaS360DocsActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final static String LOG_TAG = MaaS360DocsActivityLifeCycleCallbacks.class.getSimpleName();
    /**
     * Weak references keep this list from holding activities in memory. Entries whose activity was
     * collected never match in onActivityDestroyed, so they stay until finishAllActivities clears
     * the list.
     */
    private List<WeakReference<Activity>> mActiveActivities = new ArrayList<WeakReference<Activity>>();
    /**
     * While true, destroy callbacks leave the list alone. If one arrived on the same thread during
     * finishAllActivities, the reentrant lock would let it in, and removing mid-iteration would
     * throw ConcurrentModificationException.
     */
    private boolean mIgnoreActivityDestroy = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Maas360Logger.d(LOG_TAG, "Activity created " + activity.getClass().getName());
        synchronized (mActiveActivities) {
            mActiveActivities.add(new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Maas360Logger.d(LOG_TAG, "Activity Destroyed " + activity.getClass().getName());
        if (!mIgnoreActivityDestroy) {
            synchronized (mActiveActivities) {
                // The match position is tracked so removal is by index, and only the first
                // matching entry is removed. For example, with [A, B, C], destroying B removes
                // index 1, leaving [A, C].
                int index = 0;
                boolean isActivityFound = false;
                for (WeakReference<Activity> temp : mActiveActivities) {
                    if(activity.equals(temp.get())) {
                        isActivityFound = true;
                        break;
                    }
                    index++;
                }

                if(isActivityFound) {
                    mActiveActivities.remove(index);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public void finishAllActivities() {
        Maas360Logger.i(LOG_TAG, "Finishing all activities");
        synchronized (mActiveActivities) {
            mIgnoreActivityDestroy = true;
            for (WeakReference<Activity> temp : mActiveActivities) {
                Activity activity = temp.get();
                if(activity != null) {
                    if(!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            // Clearing drops every entry, including collected or already-finishing ones, so later
            // destroy callbacks find nothing to remove.
            mActiveActivities.clear();
            mIgnoreActivityDestroy = false;
        }
    }
}
