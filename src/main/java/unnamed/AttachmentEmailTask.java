/*
 * Builds email intents for a list of attachments and hands them to an email app or to an app
 * chooser. doInBackground walks the attachments and folds their policy flags into mimeAccepted,
 * packageFilterOk, hasUnsafeAttachment and hasSharedFlag. It then sets sendAllPackages, and only
 * after that calls queryEmailActivities, which reads those fields to decide which email activities
 * may receive the files. It returns one explicit intent per permitted activity, and onPostExecute
 * either starts the single intent or shows a chooser. Errors become toasts posted to the main
 * thread, and the calling activity, held weakly, is optionally finished at the end.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Asynchronous task that emails a list of {@link AttachmentItem}s via an external application.
 */
public class AttachmentEmailTask extends AsyncTask<Void, Void, List<Intent>> {
    protected static final String TAG = "vo";

    /**
     * Represents an attachment being added to an email.
     */
    public static class AttachmentItem {
        private final Uri uri;
        private final Uri thumbnailUri;
        private final boolean restrictShare;
        private final boolean restrictSecureMail;
        private final boolean enforceWorkplaceRestrictions;

        /**
         * Creates an {@link AttachmentItem}
         *
         * @param attachmentUri Uri of the attachment (required)
         * @param thumbnailUri  Uri sent to the primary package instead of the attachment Uri (optional)
         * @param restrictShare whether sharing the document is restricted; one such attachment marks the email unsafe
         * @param restrictSecureMail whether secure mail is restricted for the document: the attachment may only be sent to exported apps other than the primary package
         * @param enforceWorkplaceRestrictions whether workplace restrictions are enforced for the document
         */
        public AttachmentItem(Uri attachmentUri, Uri thumbnailUri, boolean restrictShare, boolean restrictSecureMail, boolean enforceWorkplaceRestrictions) {
            this.uri = attachmentUri;
            this.thumbnailUri = thumbnailUri;
            this.restrictShare = restrictShare;
            this.restrictSecureMail = restrictSecureMail;
            this.enforceWorkplaceRestrictions = enforceWorkplaceRestrictions;
        }

        /**
         * Two items are equal only when uri is non-null and equal and all three flags match;
         * thumbnailUri is not compared, and an item whose uri is null equals nothing, not even
         * itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof AttachmentItem) {
                AttachmentItem otherAttachment = ((AttachmentItem) o);
                if (uri != null && uri.equals(otherAttachment.uri) && restrictShare == otherAttachment.restrictShare && restrictSecureMail == otherAttachment.restrictSecureMail && enforceWorkplaceRestrictions == otherAttachment.enforceWorkplaceRestrictions) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Hashes on uri alone, which stays consistent with equals because equal items always share
         * uri; it needs a non-null uri.
         */
        @Override
        public int hashCode() {
            return uri.hashCode();
        }

        @Override
        public String toString() {
            return uri.toString();
        }

    }

    /**
     * Bound to the main looper when the task is constructed, so toasts can be posted from
     * doInBackground's worker thread whichever thread created the task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so a pending task does not keep a finished activity in memory; every use must
     * handle a cleared reference.
     */
    private final WeakReference<Activity> activityRef;
    private String mimeType;
    private final List<AttachmentItem> attachments;
    private final boolean finishOnDone;
    private MaaS360DocsApplication app;
    /**
     * mimeAccepted and packageFilterOk start true and can only turn false, while
     * hasUnsafeAttachment and hasSharedFlag start false and can only turn true, so after the loop
     * each one sums up all attachments.
     */
    private boolean mimeAccepted = true;
    private boolean packageFilterOk = true;
    private boolean hasUnsafeAttachment = false;
    private boolean hasSharedFlag = false;
    /**
     * Written in doInBackground before queryEmailActivities is called, because that method
     * branches on it.
     */
    private boolean sendAllPackages = false;

    /**
     * Constructor
     *
     * @param activity     Activity that spawned this task. Must be non-null
     * @param attachments  Non-null list of attachments
     * @param mimeType     MimeType to be used. Can be null.
     * @param finishOnDone If <code>true</code>, the activity is finished when this task completes. If <code>false</code>, activity lifecycle is managed by the caller
     */
    public AttachmentEmailTask(Activity activity, List<AttachmentItem> attachments, String mimeType, boolean finishOnDone) {
        activityRef = new WeakReference<>(activity);
        this.attachments = attachments;
        this.mimeType = mimeType;
        this.finishOnDone = finishOnDone;
        this.app = MaaS360DocsApplication.getInstance();
    }

    /**
     * Returns the attachments to be emailed.
     */
    protected List<AttachmentItem> getAttachments() {
        // doInBackground reads the list through this method rather than the field, so a subclass
        // can supply a different list.
        return this.attachments;
    }

    /*
     * Returns the display name of the attachment, used for the email subject.
     */
    protected String getAttachmentName(AttachmentItem attachment) {
        // The same name feeds both the extension check and the email subject.
        return DocsUtils.getDisplayName(attachment.uri);
    }

    /**
     * Runs off the main thread and returns the per-app intents, or null when nothing will be sent.
     * Every null return except the empty-input one posts a toast first. The activity is finished
     * on null only in the policy-blocked and exception paths, and only when finishOnDone is set.
     */
    @Override
    protected List<Intent> doInBackground(Void... params) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ArrayList<Uri> files = new ArrayList<>();
            ArrayList<Uri> secondaryFiles = new ArrayList<>();
            List<String> fileNames = new ArrayList<>();
            List<AttachmentItem> attachments = getAttachments();
            Set<String> allowedExtensions = AppSettings.getInstance().getAllowedExtensions();
            Set<String> pimAllowedPackageNames = AppSettings.getInstance().getAllowedPackageNames();
            String primaryPackageName = AppPackageHelper.getPimPackage(SdkManager.getInstance().getMaaS360PackageName());
            // Checked after the settings lookups; empty input returns null with no toast and
            // without finishing the activity.
            if (attachments == null || attachments.size() == 0) {
                return null;
            }
            final boolean mimeTypeGiven = !TextUtils.isEmpty(mimeType);
            for (AttachmentItem item : attachments) {
                String filename = getAttachmentName(item);
                String attachmentExtension = DocsUtils.getFileExtension(filename);
                String extension;
                // With a given type, every attachment is checked against the extension MimeTypeMap
                // maps that type to, not against the attachment's own file name.
                if (mimeTypeGiven) {
                    //Given mime type to be included with sendIntent
                    //Override extension with that of the given mimetype
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                } else {
                    extension = attachmentExtension;
                    mimeType = "*/*";
                }
                //Check if extension is allowed
                //We allow attachment sharing if we get an intent with allowed mime type,
                //Mime type is one of allowed extensions
                //All of the attachments enforce workplace restrictions
                if (mimeAccepted) {//even one unallowed extension blocks everything
                    // One attachment that lacks workplace enforcement, or has an extension outside
                    // the allowed set, turns this false for good. Example: extensions pdf then exe
                    // with allowed set {pdf} gives true after the first item and false after the
                    // second.
                    mimeAccepted = item.enforceWorkplaceRestrictions && allowedExtensions != null && allowedExtensions.contains(extension);
                }
                //Check if we can filter packages. This is true only if each attachment enforces workplace restrictions.
                //We allow email based on allowed package names, if any
                if (packageFilterOk) {
                    // Stays true only if each attachment enforces workplace restrictions and the
                    // allowed package set is non-empty; queryEmailActivities uses it to decide
                    // whether that set filters the email apps.
                    packageFilterOk = item.enforceWorkplaceRestrictions && pimAllowedPackageNames != null && pimAllowedPackageNames.size() > 0;
                }
                //Check unsafe
                //One unsafe attachment blocks everything
                if (!hasUnsafeAttachment) {
                    hasUnsafeAttachment = item.restrictShare;
                }
                //Check shared
                //One shared attachment blocks everything, pim package is excluded
                if (!hasSharedFlag) {
                    hasSharedFlag = item.restrictSecureMail;
                }
                files.add(item.uri);
                // The primary package gets the thumbnail Uri when one exists; falling back to the
                // attachment Uri keeps secondaryFiles the same length and order as files.
                if (item.thumbnailUri == null) {
                    secondaryFiles.add(item.uri);
                } else {
                    secondaryFiles.add(item.thumbnailUri);
                }
                fileNames.add(filename);
            }
            Logger3.debug(TAG, "File: " + files, " Mime Type: ", mimeType);
            sendIntent.setType(mimeType);
            // Any email app may be offered when every extension is accepted or no attachment
            // restricts sharing. Example: one restrictShare attachment with a disallowed extension
            // gives false || false, so queryEmailActivities takes its filtered path.
            sendAllPackages = mimeAccepted || !hasUnsafeAttachment;
            List<ResolveInfo> pkgAppsList = queryEmailActivities(primaryPackageName);
            //Bail if emailing cannot be done in any manner
            if (!sendAllPackages) {
                // Only a secure-mail restriction with no permitted app counts as a policy block.
                // An empty list without that restriction reaches the no_application toast below,
                // which returns without finishing the activity.
                if (hasSharedFlag && (pkgAppsList == null || pkgAppsList.size() == 0)) {
                    Logger3.info(TAG, "Emailing failed. Email blocked by policy.");
                    String errorMsg = app.getString(StringRes.email_blocked_by_policy);
                    showToast(app, errorMsg);
                    if (finishOnDone) {
                        finishActivity();
                    }
                    return null;
                }
            }
            Logger3.info(TAG, "Opening email chooser to mail " + fileNames);
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            List<Intent> choosableChooserList = new ArrayList<>();
            if (pkgAppsList != null && !pkgAppsList.isEmpty()) {
                // Subject built from the names: one item gives "A", two give "A <and> B", and
                // three or more give "A, B <and more>", where the connectors are localized
                // strings.
                if (attachments.size() == 1) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getAttachmentName(attachments.get(0)));
                } else if (attachments.size() == 2) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getAttachmentName(attachments.get(0)) + " " + app.getString(StringRes.email_subject_and) + " " + getAttachmentName(attachments.get(1)));
                } else {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getAttachmentName(attachments.get(0)) + ", " + getAttachmentName(attachments.get(1)) + " " + app.getString(StringRes.email_subject_and_more));
                }
                // Each copy of the shared intent is pinned to one activity, so the user chooses
                // only among permitted apps; the read-grant flag lets that app open the content
                // Uris.
                for (ResolveInfo info : pkgAppsList) {
                    Intent toIntent = new Intent(sendIntent);
                    ActivityInfo packageInfo = info.activityInfo;
                    String packageName = packageInfo.packageName;
                    toIntent.setComponent(new ComponentName(packageName, packageInfo.name));
                    toIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Only the primary package receives secondaryFiles; every other app receives
                    // the attachment Uris.
                    if (packageName.equals(primaryPackageName)) {
                        toIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, secondaryFiles);
                    } else {
                        toIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    }
                    choosableChooserList.add(toIntent);
                }
            } else {
                String errorMsg = app.getString(StringRes.no_application);
                showToast(app, errorMsg);
                return null;
            }
            return choosableChooserList;
        } catch (Exception e) {
            String errorMsg = app.getString(StringRes.attachment_email_error);
            showToast(app, errorMsg);
            Logger3.logException(TAG, e, "Exception");
        } catch (Error e) {
            String errorMsg = app.getString(StringRes.attachment_email_error);
            showToast(app, errorMsg);
            Logger3.logException(TAG, e, "Exception");
        }
        if (finishOnDone) {
            finishActivity();
        }
        return null;
    }

    /**
     * Finds activities that can send email and narrows them using the policy fields, so
     * doInBackground must set those first. Returns null when no email activity exists, or when a
     * secure-mail restriction meets an empty allowed-package set; otherwise it returns a list,
     * which may be empty.
     */
    private List<ResolveInfo> queryEmailActivities(String primaryPackageName) {
        PackageManager packageManager = app.getPackageManager();
        Intent emailIntent;
        List<ResolveInfo> emailApps;
        // Apps that answer a mailto SENDTO are preferred; the multi-send query with an RFC 822
        // type is used only when none answer.
        emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:some@emaildomain.com"));
        emailApps = packageManager.queryIntentActivities(emailIntent, 0);
        if (emailApps == null || emailApps.isEmpty()) {
            emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("message/rfc822");
            emailApps = packageManager.queryIntentActivities(emailIntent, 0);
        }
        if (emailApps == null || emailApps.isEmpty()) {
            return null;
        }
        // Even when any app is allowed, the secure-mail restriction removes the primary package
        // and keeps only exported activities or activities of this application itself.
        if (sendAllPackages) {
            if (hasSharedFlag) {
                List<ResolveInfo> emailList = new ArrayList<>();
                for (ResolveInfo info : emailApps) {
                    // primaryPackageName is dereferenced here and in the filtered path below, so
                    // it must be non-null.
                    if (!primaryPackageName.equals(info.activityInfo.packageName)) {
                        if (info.activityInfo.exported || MaaS360DocsApplication.getInstance().getPackageName().equals(info.activityInfo.packageName)) {
                            emailList.add(info);
                        }
                    }
                }
                return emailList;
            } else {
                return emailApps;
            }
        }
        Set<String> pimAllowedPackageNames = null;
        // The allowed-package set is consulted only when packageFilterOk held for all attachments;
        // otherwise it stays null and bAllowAll becomes true.
        if (packageFilterOk) {
            pimAllowedPackageNames = AppSettings.getInstance().getAllowedPackageNames();
        }
        boolean bAllowAll = false;
        List<ResolveInfo> emailList = new ArrayList<>();
        if (pimAllowedPackageNames == null || pimAllowedPackageNames.size() == 0) {
            bAllowAll = true;
        }
        // Without the secure-mail restriction the result holds the allowed packages plus the
        // primary package. When bAllowAll is true the first test is always false, so only the
        // primary package remains. Example: allowed {x} with apps x, y and the primary package
        // keeps x and the primary package.
        if (!hasSharedFlag) {
            for (ResolveInfo info : emailApps) {
                if ((!bAllowAll && pimAllowedPackageNames.contains(info.activityInfo.packageName)) || primaryPackageName.equals(info.activityInfo.packageName)) {
                    emailList.add(info);
                }
            }
            return emailList;
        } else {
            // Secure mail excludes the primary package, so with no allowed set nothing can remain;
            // the null return makes doInBackground report a policy block.
            if (bAllowAll) {
                return null;
            }
            for (ResolveInfo info : emailApps) {
                if (pimAllowedPackageNames.contains(info.activityInfo.packageName) && !primaryPackageName.equals(info.activityInfo.packageName)) {
                    emailList.add(info);
                }
            }
            return emailList;
        }
    }

    /**
     * Runs on the main thread. A null or empty result ends silently without finishing the
     * activity. A single intent is started directly. Several intents go to a chooser, and its
     * dismissal, not the choice, triggers the optional finish, so the activity stays alive while
     * the dialog is showing.
     */
    @Override
    protected void onPostExecute(List<Intent> sendIntents) {
        if (sendIntents == null || sendIntents.size() == 0) {
            Logger3.debug(TAG, "Nothing to do");
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            Logger3.warn(TAG, "Activity finished before email task could process intents. Doing nothing");
            return;
        } else {
            String primaryPackageName = SdkManager.getInstance().getMaaS360PackageName();
            if (sendIntents.size() == 1) {
                activity.startActivity(sendIntents.get(0));
                if (finishOnDone) {
                    finishActivity();
                }
            } else {
                IntentHelper.showAppChooserDialog(activity, sendIntents, app.getString(StringRes.send_email), new IntentHelper.ChooserListener() {
                    @Override
                    public void onItemChosen(IntentHelper.ChooserItem item) {
                        activity.startActivity(item.intent);
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        if (finishOnDone) {
                            finishActivity();
                        }
                    }
                }, primaryPackageName);
            }
        }
    }

    /**
     * Tolerates a cleared reference and logs any exception thrown by finish; it is reached both
     * from doInBackground and from the main thread.
     */
    final private void finishActivity() {
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            Logger3.logException(TAG, e, "Error finishing activity");
        }
    }

    /**
     * A Toast must be shown from a thread with a Looper, so the call is posted to the main
     * handler; callers pass the application context rather than the activity.
     */
    private void showToast(final Context context, final String msg) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
