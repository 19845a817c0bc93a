/*
 * Builds one send intent per installed mail app for attaching one or more documents, filters those
 * apps by each file's sharing-policy flags, and starts the result. doInBackground reads the files
 * through the overridable getEmailList and folds each file's flags into shared fields. After the
 * loop it derives isWhitelisted, and getEmailActivities reads that field together with
 * restrictSecureEmail, so the filter must run only after the loop. onPostExecute runs on the main
 * thread and starts a single intent directly, or shows a chooser when there are several. Toasts go
 * through a main-looper handler because doInBackground runs on a worker thread.
 */
package com.zalrenex.maas360.android.docstore.ui.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Task to send email of the file/(s)
 */

public class EmailTask extends AsyncTask<Void, Void, List<Intent>> {

    private static final String TAG = EmailTask.class.getSimpleName();
    /**
     * Bound to the main looper so showToast works when called from the worker thread in
     * doInBackground.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<EmailInfo> mFilesToEmail;
    /**
     * Not final because doInBackground replaces a null or empty caller value with the wildcard
     * type.
     */
    private String mMimeType;
    /**
     * Held weakly so a pending task does not keep a closed activity alive; each read checks for
     * null.
     */
    private final WeakReference<Activity> activityRef;
    private final boolean finishParentOnCompletion;
    private MaaS360DocsApplication application;

    /**
     * These four fields hold policy state for the whole batch. This one starts true and can only
     * become false.
     */
    private boolean whitelistedDocTypeGeneral = true;
    /**
     * This flag and restrictSecureEmail start false and can only become true.
     */
    private boolean restrictShare = false;
    private boolean restrictSecureEmail = false;
    /**
     * Derived after the file loop and read later by getEmailActivities.
     */
    private boolean isWhitelisted = false;

    public EmailTask(Activity activity, List<EmailInfo> filesToEmail, String mimeType,
                     boolean finishParentOnCompletion){
        activityRef = new WeakReference<Activity>(activity);
        mFilesToEmail = filesToEmail;
        mMimeType = mimeType;
        this.finishParentOnCompletion = finishParentOnCompletion;
        application = MaaS360DocsApplication.getApplication();
    }

    @Override
    protected List<Intent> doInBackground(Void... params) {
        try {
            Intent intent = new Intent();
            // Needed because onPostExecute starts the intents through the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            // Parallel to uriList, with the same order and one entry per file. The first-party URI
            // is used when a file has one. This list is given only to the PIM package.
            ArrayList<Uri> firstPartyUriList = new ArrayList<Uri>();
            String fileName;
            String extension;
            List<String> names = new ArrayList<String>();
            List<EmailInfo> docList = getEmailList();
            final boolean hasCallerMimeType = !TextUtils.isEmpty(mMimeType);
            Set<String> whitelistedDocTypes = null;
            String pimAppPackageName = null;
            // If the SDK is not activated, both values stay null. No extension can then pass the
            // whitelist, and no package equals the PIM name.
            try {
                whitelistedDocTypes = MaaS360SDK.getPolicy().getWhitelistedDocTypes();
                pimAppPackageName = MaaS360AppUtils.getPimPackage(MaaS360SDK.getContext().getMaaS360PackageName());
            } catch (MaaS360SDKNotActivatedException ignored) {
            }
            // This early return skips the finishActivity call at the end, so the parent is left
            // open and no toast is shown.
            if (docList == null || docList.size() == 0) {
                return null;
            }

            for (EmailInfo emailInfo : docList) {
                fileName = getDisplayName(emailInfo);
                extension = FilenameUtils.getExtension(fileName);
                // A caller mime type overrides each file's own extension for the whitelist test.
                // For example, with "application/pdf" every file is checked as "pdf" whatever its
                // name.
                if (hasCallerMimeType) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mMimeType);
                }else {
                    mMimeType = "*/*";
                }

                // Once a file fails, later files skip this test. A file passes only if it enforces
                // workplace restrictions and its extension is in a non-null whitelist.
                if (whitelistedDocTypeGeneral ){
                    whitelistedDocTypeGeneral  = emailInfo.mEnforceWorkplaceRestrictions &&
                                (whitelistedDocTypes != null && whitelistedDocTypes.contains(extension));
                }

                // OR-ed across files, so a single restricted file restricts the whole batch.
                restrictShare = restrictShare || emailInfo.mRestrictShare;
                restrictSecureEmail = restrictSecureEmail ||
                        emailInfo.mRestrictSecureMail;
                uriList.add(emailInfo.mSourceUri);
                if (emailInfo.mFirstPartyFileUri == null) {
                    firstPartyUriList.add(emailInfo.mSourceUri);
                } else {
                    firstPartyUriList.add(emailInfo.mFirstPartyFileUri);
                }

                names.add(fileName);
            }

            Maas360Logger.d(TAG, "File: " + uriList + " Mime Type: " +mMimeType);
            intent.setType(mMimeType);

            // This is true when every file passed the whitelist, or when no file restricts
            // sharing. For example, if one file restricts sharing and its extension is not
            // whitelisted, the result is false. If any file also restricts secure mail,
            // emailRestricted becomes true and the batch is blocked.
            isWhitelisted =  whitelistedDocTypeGeneral || !restrictShare;
            // Is it a whitelisted file or can be emailed through Enterprise emailer
            boolean emailRestricted = (!isWhitelisted && restrictSecureEmail);
            if (!emailRestricted) {
                Maas360Logger.i(TAG, "Opening email chooser to mail " + names);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                // Must run after isWhitelisted is assigned, since the filter reads it.
                List<ResolveInfo> emailActivities = getEmailActivities(pimAppPackageName);

                List<Intent> emailIntents = new ArrayList<Intent>();
                // This path shows a toast and returns null directly, so the parent activity is not
                // finished.
                if (emailActivities == null || emailActivities.isEmpty()) {
                    showToast(application, application.getString(R.string.no_application));
                    return null;
                } else {


                    final String maas360AppName = application.
                            getString(R.string.maas360_app_name);
                    final String emailSubject;
                    // A single file's display name goes into the subject. Several files get a
                    // generic subject carrying only the app name.
                    if (docList.size() == 1) {
                        EmailInfo emailInfo = docList.get(0);
                        final String docName = getDisplayName(emailInfo);
                        emailSubject = application.getString(R.string.doc_email_subject_one_document,
                                docName, maas360AppName);
                    } else {
                        emailSubject = application.getString(R.string.doc_email_subject_multi_document,
                                maas360AppName);
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    for (ResolveInfo resInfo : emailActivities) {
                        // The copy constructor gives each target its own intent, so the component
                        // and stream extras set below do not carry over between targets. Action,
                        // type, subject and flags come from the shared base intent.
                        Intent emailIntent = new Intent(intent);
                        String packageName = resInfo.activityInfo.packageName;
                        ComponentName component = new ComponentName(packageName,
                                resInfo.activityInfo.name);
                        emailIntent.setComponent(component);
                        // Lets the target read the content URIs passed as streams.
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The PIM package receives firstPartyUriList. Every other package receives
                        // the source URIs.
                        if (packageName.equals(pimAppPackageName)) {
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, firstPartyUriList);
                        } else {
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                        }
                        emailIntents.add(emailIntent);
                    }
                    return emailIntents;
                }
            } else {
                Maas360Logger.i(TAG, "Emailing failed. Email blocked by policy.");
                showToast(application,application.getString(R.string.email_blocked_by_policy));
            }
        } catch (Exception e) {
            showToast(application,application.getString(R.string.attachment_email_error));
            Maas360Logger.e(TAG, "Exception", e);
        }catch (Error e) {
            showToast(application,application.getString(R.string.attachment_email_error));
            Maas360Logger.e(TAG, "Exception", e);
        }
        // Reached only on the policy-blocked and exception paths. The paths that return intents
        // finish the parent later, in onPostExecute.
        if (finishParentOnCompletion) {
            finishActivity();
        }

        return null;
    }

    /**
     * Does nothing if the activity has already been collected, and logs rather than rethrows any
     * failure.
     */
    private void finishActivity() {
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Error finishing activity", e);
        }
    }

    @Override
    protected void onPostExecute(List<Intent> result) {
        // A null result covers an empty list, no mail app, a policy block and any caught failure.
        if (result == null || result.size() == 0) {
            Maas360Logger.d(TAG, "Nothing to do");
            return;
        }
        Activity activity = activityRef.get();
        // Checked before both branches, even though only the chooser uses the activity.
        if (activity == null) {
            Maas360Logger.w(TAG, "Activity finished before email task could process intents." +
                    " Doing nothing");
            return;
        }

        // Stays null when the SDK is not activated. It is passed to the chooser as is.
        String maas360Packagename = null;
        try {
            maas360Packagename = MaaS360SDK.getContext().getMaaS360PackageName();
        } catch (MaaS360SDKNotActivatedException e) {}
        // With one target the parent is finished right after launch. With several, finishing waits
        // until the chooser is dismissed.
        if (result.size() == 1) {
            application.startActivity(result.get(0));
            if (finishParentOnCompletion) {
                finishActivity();
            }
        } else {
            IntentUtils.showAppChooser(activity,
                    result,
                    application.getString(R.string.send_email),
                    new IntentUtils.IAppChooserListener() {
                @Override
                public void onItemClicked(IntentUtils.ListItem item) {
                    // Started through the application context, which relies on
                    // FLAG_ACTIVITY_NEW_TASK set in doInBackground.
                    application.startActivity(item.intent);
                }

                @Override
                public void onChooserShown() {
                    //nothing to do
                }

                @Override
                public void onChooserDismissed() {
                    if (finishParentOnCompletion) {
                        finishActivity();
                    }
                }
            }, maas360Packagename);
        }
    }

    /**
     * Overridable. The name feeds the whitelist extension, the subject and the log. By default it
     * is derived from the source URI.
     */
    protected String getDisplayName(EmailInfo emailInfo) {
        return DocStoreCommonUtils.getFileNameFromUri(emailInfo.mSourceUri);
    }

    /**
     * doInBackground reads the files only through this method, so a subclass can supply a
     * different list.
     */
    protected List<EmailInfo> getEmailList() {
        return mFilesToEmail;
    }

    // Queries ACTION_SEND_MULTIPLE with a mailto: data first and falls back to
    // a message/rfc822 type query when that yields no activities.

    private List<ResolveInfo> getEmailActivities(String pimAppPackageName) {
        // Stays null when no activity handles either query.
        List<ResolveInfo> filteredEmailActivities = null;
        PackageManager pm = application.getPackageManager();
        Intent emailDummyIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The mailto data limits the query to apps that handle the mail scheme.
        emailDummyIntent.setData(Uri.parse("mailto:some@emaildomain.com"));
        List<ResolveInfo> emailActivities = pm.queryIntentActivities(emailDummyIntent, 0);

        if (emailActivities == null || emailActivities.isEmpty()) {
            Intent emailDummyIntentRFC822 = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailDummyIntentRFC822.setType("message/rfc822");
            emailActivities = pm.queryIntentActivities(emailDummyIntentRFC822, 0);
        }

        if (emailActivities == null || emailActivities.isEmpty()) {
            return filteredEmailActivities;
        }

        // In this case general mail apps are allowed. If the batch is neither whitelisted nor
        // secure-mail restricted, no branch assigns, and the result stays null. doInBackground
        // never calls this method in that case, because it blocks first.
        if (isWhitelisted && restrictSecureEmail) {
              //Remove the Maas360 Email App from eligible list
                filteredEmailActivities = new ArrayList<>();
                for (ResolveInfo emailActivity : emailActivities) {
                    if (!emailActivity.activityInfo.packageName.equals(pimAppPackageName)) {
                        filteredEmailActivities.add(emailActivity);
                    }
                }
        } else {
            if (isWhitelisted && !restrictSecureEmail) {
                //No need to remove any Apps
                filteredEmailActivities = emailActivities;

            } else if (!isWhitelisted && !restrictSecureEmail) {
                //Remove all but Maas360 Email Apps from eligible list

                    filteredEmailActivities = new ArrayList<>();
                    for (ResolveInfo emailActivity : emailActivities) {
                        // When pimAppPackageName is null, nothing matches, the list comes back
                        // empty, and doInBackground shows the no-application toast.
                        if (emailActivity.activityInfo.packageName.equals(pimAppPackageName)) {
                            filteredEmailActivities.add(emailActivity);
                        }
                    }

            }
        }
        return filteredEmailActivities;
    }

    /**
     * Posted to the main looper because the toast must be created on the main thread. Callers pass
     * the application context.
     */
    private void showToast(final Context context, final String text){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The file to be emailed.
     */
    public static class EmailInfo {
        /**
         * Becomes the EXTRA_STREAM entry for every package other than PIM. It also gives the
         * display name.
         */
        private final Uri mSourceUri;
        /**
         * May be null, in which case the source URI is sent to PIM as well.
         */
        private final Uri mFirstPartyFileUri;
        private final boolean mRestrictShare;
        private final boolean mRestrictSecureMail;
        private final boolean mEnforceWorkplaceRestrictions;

        public EmailInfo(Uri sourceUri, Uri firstPartyFileUri, boolean restrictShare,
                         boolean restrictSecureMail,
                         boolean enforceWorkplaceRestrictions) {
            // The assert is checked only when assertions are enabled. hashCode and toString
            // dereference this field without a check.
            assert sourceUri != null;
            mSourceUri = sourceUri;
            mFirstPartyFileUri = firstPartyFileUri;
            mRestrictShare = restrictShare;
            mRestrictSecureMail = restrictSecureMail;
            mEnforceWorkplaceRestrictions = enforceWorkplaceRestrictions;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the source URI and the three flags but ignores the first-party URI. This
            // agrees with hashCode, since equal objects share a source URI.
            boolean result = false;
            if (o != null && o instanceof EmailInfo) {
                EmailInfo other = (EmailInfo) o;
                result = (mSourceUri != null) &&
                        (mSourceUri.equals(other.mSourceUri)) &&
                        (mRestrictShare == other.mRestrictShare) &&
                        (mRestrictSecureMail == other.mRestrictSecureMail) &&
                    (mEnforceWorkplaceRestrictions == other.mEnforceWorkplaceRestrictions);
            }
            return result;
        }

        @Override
        public int hashCode() {
            return mSourceUri.hashCode();
        }

        @Override
        public String toString() {
            return mSourceUri.toString();
        }
    }
}
