package com.zalrenex.maas360.android.control.docstore.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 
 * Singleton class to help handle and keep track of Running Docs Async Tasks.
 *
 */
public class AsyncTaskHelper {

    /**
     * Maps a task key to its running task. Both the keys and the task references are weak, so an
     * entry does not keep a finished task alive.
     */
    public final WeakHashMap<String, WeakReference<DocsAsyncTask>> tasks = new WeakHashMap<String, WeakReference<DocsAsyncTask>>();

    private static AsyncTaskHelper instance = null;

    private AsyncTaskHelper() {
        // do nothing
    }

    /**
     * Creates the single instance lazily on first use. The second null check inside the lock stops
     * two threads from each creating one.
     */
    public static AsyncTaskHelper getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskHelper.class) {
                if (instance == null) {
                    instance = new AsyncTaskHelper();
                }
            }
        }
        return instance;
    }

    public DocsAsyncTask getTask(String taskKey) {
        // Returns null when the key has no entry or when the task has already been garbage
        // collected.
        return tasks.get(taskKey) == null ? null : tasks.get(taskKey).get();
    }

    /**
     * Keeps track of the async task given the key. If there is already an async
     * task running with the specified key, it is detached.
     * 
     * @param taskKey
     *            key associated with the task
     * @param dat
     *            {@link DocsAsyncTask} to keep track of
     * @param activity
     *            {@link Activity} to be associated with the task, it can be null.
     */
    public void addTask(String taskKey, DocsAsyncTask dat, Activity activity) {
        // Any task already stored under this key first drops its activity, so the task being
        // replaced stops updating that screen.
        detach(taskKey);
        tasks.put(taskKey, new WeakReference<DocsAsyncTask>(dat));
        if (activity != null) {
            attach(taskKey, activity);
        }
    }

    public void detach(String taskKey) {
        if (tasks.containsKey(taskKey) && tasks.get(taskKey) != null && tasks.get(taskKey).get() != null) {
                tasks.get(taskKey).get().detach();
        }
    }

    public void attach(String taskKey, Activity activity) {
        DocsAsyncTask dat = getTask(taskKey);
        if (dat != null) {
            dat.attach(activity);
        }
    }

    /**
     * Only these fixed keys are re-attached. A task added under any other key must be attached by
     * name. The keys must match the strings passed to addTask exactly.
     */
    public void attachAllTasks(Activity activity) {
        attach("ShareLinkTask", activity);
        attach("BoxFetchLogin", activity);
        attach("NameValidationTask", activity);
        attach("ClearCacheTask", activity);
        attach("RemoveShareLink", activity);
        attach("GoogleDriveFetchLogin", activity);
    }

    public void detachAll() {
        detach("ShareLinkTask");
        detach("BoxFetchLogin");
        detach("NameValidationTask");
        detach("ClearCacheTask");
        detach("RemoveShareLink");
        detach("GoogleDriveFetchLogin");
    }

}
