/*
 * AsyncTask base for doc jobs, taking String parameters and producing a Bundle, that shows a
 * progress dialog while it runs. attach and detach swap the Activity the dialog is shown on, so
 * the dialog can only be shown or dismissed while an Activity is attached.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalrenex.maas360.util.Maas360Logger;
import unnamed.ProgressDialogFragment;

/**
 * 
 * Docs Specific AsyncTask
 *
 */
public abstract class DocsAsyncTask extends AsyncTask<String, Void, Bundle> {

    private static final String loggerName = DocsAsyncTask.class.getSimpleName();

    protected ProgressDialogFragment progressDialog;

    protected Activity activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Subclasses supply the dialog; returning null means no dialog is shown.
        progressDialog = createProgressDialog();
        if (progressDialog != null && activity != null) {
            // The task must be attached before it is executed, or no dialog is shown.
            progressDialog.show(activity.getFragmentManager(), "task_progress");
        }
    }

    @Override
    protected void onPostExecute(Bundle resultData) {
        try {
            if (progressDialog != null && activity != null) {
                // If the Activity was detached in the meantime, the dialog is not dismissed here.
                progressDialog.dismissIfShowing(activity.getFragmentManager());
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }

    }

    protected abstract ProgressDialogFragment createProgressDialog();

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        this.activity = null;
    }

}
