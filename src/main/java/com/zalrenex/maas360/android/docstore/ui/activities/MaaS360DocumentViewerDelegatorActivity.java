/*
 * Routes a request to open a stored document to an app that can show it, and launches that app
 * directly or through a chooser dialog. It reads intent extras and settings to pick an export
 * restriction mode, which decides the third-party viewers that getViewerIntents returns.
 * onCreateContent then adds a branded secure viewer, secure editor or install-prompt entry to that
 * list. When the chosen ACTION_VIEW target has an encrypted or supported type, OpenDocumentTask
 * copies the content into a temp file in the background and relaunches the intent with a
 * FileProvider URI. The running task is held in a static field so a recreated activity can
 * reattach to it, and the task clears that field when it ends.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.SdkManager;
import unnamed.DecryptingInputStream;
import unnamed.FileExtensions;
import unnamed.DocsDBItem;
import unnamed.EncryptionUtils;
import unnamed.PermissionBits;
import unnamed.DocsUtils;
import unnamed.DocsFileUtils;
import unnamed.FileMetaInfo;
import unnamed.Logger3;
import unnamed.DrawableRes;
import unnamed.StringRes;
import unnamed.AppSettings;
import unnamed.DocsSourceFactory;
import unnamed.BrandingInfo;
import unnamed.IntentHelper;
import unnamed.AppPackageHelper;
import unnamed.FileNameUtils;

/**
 * Activity which delegates the request to open a docs item
 * to the appropriate app based on its configuration and
 * the intent filters it includes.
 */
public class MaaS360DocumentViewerDelegatorActivity extends BaseDocsActivity {

    /**
     * Log tag, also returned by getTag so the inner task can log exceptions under the same tag.
     */
    public static String TAG = "MaaS360DocumentViewerDelegatorActivity";

    /**
     * Chooser dialog created by showAppChooser; onDestroy clears its dismiss and cancel listeners
     * before dismissing it, so dismissing it during teardown runs neither of them.
     */
    public AlertDialog alertDialog;

    /**
     * Shown while OpenDocumentTask copies content; its cancel listener cancels the task, clears
     * the static field and finishes the activity.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept static so that a recreated activity can reattach
     * to the task that is still running.
     */
    public static OpenDocumentTask currentTask;

    /**
     * getViewerIntents reads the mode: DISABLED offers every exported viewer, WITH_WHITELIST
     * offers exported third-party viewers only if their package is in WHITELISTED_APPS, and
     * IGNORE_WHITELIST returns no viewers at all. resolveExportRestriction here returns only the
     * first two.
     */
    public enum ExportRestriction {
        RESTRICT_EXPORT_DISABLED,
        RESTRICT_EXPORT_ENABLED_WITH_WHITELIST,
        RESTRICT_EXPORT_ENABLED_IGNORE_WHITELIST;

        /**
         * Builds a new array on each call, in the same order as the declared constants.
         */
        static public ExportRestriction[] allModes() {
            return new ExportRestriction[]
                    {RESTRICT_EXPORT_DISABLED,
                            RESTRICT_EXPORT_ENABLED_WITH_WHITELIST,
                            RESTRICT_EXPORT_ENABLED_IGNORE_WHITELIST};
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared first so that a dismiss caused by destruction cannot call back
        // into this activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setOnDismissListener(null);
            alertDialog.setOnCancelListener(null);
            alertDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see com.zalrenex.maas360.android.docstore.ui.activities.BaseDocsActivity#onCreateContent(android.os.Bundle)
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {

        // The base class sets up first; this method then replaces the content with an empty
        // layout.
        super.onCreateContent(savedInstanceState);

        // An empty, transparent layout with the window dimmed behind it, so that only the dialogs
        // this activity shows appear over the previous screen.
        LinearLayout view = new LinearLayout(this);

        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Dims what lies behind the window to half strength; it takes effect together with
        // FLAG_DIM_BEHIND on the next line.
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        setContentView(view);


        // The restriction is computed first because it filters the third-party viewers. The secure
        // viewer and editor entries added below are appended whatever the restriction is.
        ExportRestriction exportRestriction = resolveExportRestriction();

        List<Intent> options = getViewerIntents(exportRestriction);

        /*
         * Add SecureViewer/SecureEditor option to the chooser screen.
         */

        long primaryMask = getIntent().getLongExtra("PRIMARY_MASK", 0);
        // Permission bitmasks from the start intent, 0 when absent. They feed the PermissionBits
        // checks for import, camera, gallery and save restrictions and the editability test.
        long secondaryMask = getIntent().getIntExtra("SECONDARY_MASK", 0);
        // Holds the result of getExtensionFromMimeType for the incoming type. It is used both for
        // the standalone-app check and for the editor's read mode.
        String tempMimeType = FileExtensions.getExtensionFromMimeType(getIntent().getType());
        boolean hasViewer = AppSettings.getInstance().isSecureViewerEnabled();
        String mdmsAppPackage = SdkManager.getInstance().getMaaS360PackageName();

        boolean importRestricted = PermissionBits.isImportRestricted(primaryMask, secondaryMask);
        boolean cameraRestricted = PermissionBits.isCameraImportRestricted(primaryMask);
        boolean galleryRestricted = PermissionBits.isGalleryImportRestricted(primaryMask);
        boolean docEditable = DocsFileUtils.isFileEditable(com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils.getExtensionFromMimeType(tempMimeType),primaryMask,secondaryMask);

        // Non-editable documents get the secure viewer only when it is enabled in settings.
        // Editable documents go to the editor branch even if the viewer is disabled. When neither
        // applies, only the third-party viewers remain.
        if (hasViewer && (!docEditable)) {
            // When a standalone viewer app is needed for this type, the entry asks the management
            // package to install it, using identifier 2; the editor install entry below uses 3.
            if (com.zalrenex.maas360.android.utilities.MaaS360AppUtils.isStandaloneAppNeeded(MaaS360DocsApplication.getInstance(), mdmsAppPackage, tempMimeType)) {
                Intent installViewerIntent = new Intent("com.zalrenex.maas360.INSTALL_FIRST_PARTY_APP");
                installViewerIntent.setPackage(mdmsAppPackage);
                installViewerIntent.putExtra("INSTALL_ACTIVITY_APP_IDENTIFIER", 2);

                // Our own package is passed as the source package, so the label and icon resource
                // come from this app's resources.
                options.add(new LabeledIntent(installViewerIntent, getPackageName(),
                        BrandingInfo.getBrandName(), DrawableRes.secure_viewer_icon));
            } else {
                // Carries the restrictions copied from the start intent, plus the three import
                // flags computed above.
                Intent intentV = createSecureViewIntent();
                intentV.putExtra("importRestricted", importRestricted);
                intentV.putExtra("importCameraRestricted", cameraRestricted);
                intentV.putExtra("importGalleryRestricted", galleryRestricted);
                // An entry is added for each matching activity that is ours or exported. If
                // nothing resolves the intent, no secure viewer entry is offered.
                for(ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intentV,0)){
                    // Our own package is always included
                    if(getPackageName().equals(resolveInfo.activityInfo.packageName)){
                        options.add(new LabeledIntent(intentV,getPackageName(), BrandingInfo.getBrandName(), DrawableRes.secure_viewer_icon));
                    }
                    // If it is not us, and it is exported, then it can be included because we have
                    // asked to use an extra flag to make sure it can read the URI content.
                    else if(resolveInfo.activityInfo.exported){
                        options.add(new LabeledIntent(intentV,getPackageName(), BrandingInfo.getBrandName(), DrawableRes.secure_viewer_icon));
                    }
                }
            }
        } else if (docEditable) {
            if (AppPackageHelper.isSecureEditorInstalled(MaaS360DocsApplication.getInstance(), mdmsAppPackage)) {
                // The incoming intent, whose restriction extras and data are forwarded to the
                // editor.
                Intent targetIntent = getIntent();
                Intent secureEditor = new Intent();
                secureEditor.setAction("com.zalrenex.maas360.android.secureeditor.SECURE_EDIT");
                secureEditor.
                    setPackage(AppPackageHelper.getSecureEditorPackage(mdmsAppPackage));
                // Copy-paste and print default to restricted (true) when the caller did not set
                // them.
                secureEditor.putExtra("copyPasteRestricted",
                        targetIntent.getBooleanExtra("copyPasteRestricted", true));
                secureEditor.putExtra("printIsRestricted",
                        targetIntent.getBooleanExtra("printIsRestricted", true));
                // The editor opens read-only when the type is not an editable type, even though
                // this branch was entered because the file passed the isFileEditable check.
                secureEditor.putExtra("OPEN_IN_READ_MODE",
                        !(FileExtensions.isEditableType(tempMimeType)));
                secureEditor.putExtra("show_save_as_button", true);
                // The save button is shown only when the masks do not restrict saving; save-as is
                // always shown.
                secureEditor.putExtra("show_save_button",
                        !PermissionBits.isSaveRestricted(primaryMask, secondaryMask));

                // Read and write grants are both added, because the editor works on the same data
                // URI as the incoming intent.
                secureEditor.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                secureEditor.putExtra("called_by_docs", true);
                secureEditor.putExtra("emailAddress", targetIntent.getStringExtra("emailAddress"));
                secureEditor.putExtra("importRestricted", importRestricted);
                secureEditor.putExtra("importCameraRestricted", cameraRestricted);
                secureEditor.putExtra("importGalleryRestricted", galleryRestricted);

                secureEditor.setDataAndType(
                        targetIntent.getData(),targetIntent.getType());

                // Same inclusion rule as the viewer: our own activities, or exported ones from
                // other packages.
                for(ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(secureEditor, 0)){
                    // Our own package is always included
                    if(getPackageName().equals(resolveInfo.activityInfo.packageName)){
                        options.add(new LabeledIntent(secureEditor,getPackageName(), BrandingInfo.getBrandName(), DrawableRes.secure_editor_icon));
                    }
                    // If it is not us, and it is exported, then it can be included because we have
                    // asked to use an extra flag to make sure it can read the URI content.
                    else if(resolveInfo.activityInfo.exported){
                        options.add(new LabeledIntent(secureEditor,getPackageName(), BrandingInfo.getBrandName(), DrawableRes.secure_editor_icon));
                    }
                }
            } else {
                //install editor option
                Intent installEditorIntent = new Intent("com.zalrenex.maas360.INSTALL_FIRST_PARTY_APP");
                // The editor is not installed, so a single entry is offered that asks the
                // management package to install it.
                installEditorIntent.setPackage(mdmsAppPackage);
                installEditorIntent.putExtra("INSTALL_ACTIVITY_APP_IDENTIFIER", 3);

                options.add(new LabeledIntent(installEditorIntent, getPackageName(),
                        BrandingInfo.getBrandName(),
                        DrawableRes.secure_editor_icon));
            }

        }


        // No candidate at all: the user gets a toast, the mode and flags are logged, and this
        // activity closes.
        if (options.isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    getString(StringRes.no_application), Toast.LENGTH_LONG).show();
            Logger3.warn(TAG, "No Apps Found to open. RExportType = "+exportRestriction,
                " Viewer: "+hasViewer," DocEditable: "+docEditable);
            finish();
        } else {
            // A single option opens without a chooser. For example, a share-restricted document
            // with no whitelisted viewers and the secure viewer enabled leaves exactly one entry,
            // which is launched at once.
            if (options.size() == 1) {
                //show activity directly
                openWithIntent(options.get(0));
            } else {
                showAppChooser(options);
            }
        }
    }

    /**
     * Compute the restriction mode of the activity
     * return RESTRICT_EXPORT_DISABLED - the document type is white-listed or sharing is not restricted;
     *              RESTRICT_EXPORT_ENABLED_WITH_WHITELIST - only white-listed viewer apps are offered;
     *             RESTRICT_EXPORT_ENABLED_IGNORE_WHITELIST - viewer apps fully restricted.
     */
    public final ExportRestriction resolveExportRestriction() {
        Intent startIntent = getIntent();
        // getData() must be non-null. The extension of its last path segment is compared with the
        // whitelisted document types.
        String fileExtn = DocsUtils.getFileExtension(startIntent.getData().getLastPathSegment());

        // When the document-level extra is absent, the default is the inverse of the global share
        // setting.
        boolean restrictShare = startIntent.getBooleanExtra("DOC_LEVEL_RESTRICT_SHARE", !AppSettings.getInstance().isShareAllowed());
        ArrayList<String> allowedDocTypes = startIntent.getStringArrayListExtra("WHITELISTED_DOC_TYPES");
        // A whitelisted type beats every other flag. For example, if "pdf" is in
        // WHITELISTED_DOC_TYPES, a pdf returns DISABLED even when DOC_LEVEL_RESTRICT_SHARE is
        // true.
        if (isWhitelistedType(fileExtn, allowedDocTypes)) {
            return ExportRestriction.RESTRICT_EXPORT_DISABLED;
        }

        // The file metadata flag is checked before the share flag, and both lead to the same
        // whitelist mode.
        FileMetaInfo fileMetaInfo = startIntent.getParcelableExtra("FileMetaInformation");
        if(fileMetaInfo!= null && fileMetaInfo.exportRestricted){
            return ExportRestriction.RESTRICT_EXPORT_ENABLED_WITH_WHITELIST;
        }
        if (restrictShare) {
            return ExportRestriction.RESTRICT_EXPORT_ENABLED_WITH_WHITELIST;
        }
        return ExportRestriction.RESTRICT_EXPORT_DISABLED;
    }

    /**
     * Computes and returns list of intents.
     * @param exportRestriction indicates whether viewer apps normally available can be opened
     */
    public final List<Intent> getViewerIntents(ExportRestriction exportRestriction) {

        Intent startIntent = getIntent();
        List<Intent> options = new ArrayList<>();
        // May be null; in whitelist mode no third-party app then passes the check.
        List<String> whitelistedPackages = startIntent.getStringArrayListExtra("WHITELISTED_APPS");

        // In the fully restricted mode no viewer is queried at all, so only the entries added in
        // onCreateContent can appear.
        if (exportRestriction == ExportRestriction.RESTRICT_EXPORT_ENABLED_IGNORE_WHITELIST) {
            return options;
        }

        // The secure viewer and editor package names are derived from the management package. They
        // are excluded below and pim gets special handling.
        String mdmsAppPackage = SdkManager.getInstance().getMaaS360PackageName();
        String pimPacakge = AppPackageHelper.getPimPackage(mdmsAppPackage);
        String secureViewerPackage = AppPackageHelper.getSecureViewerPackage(mdmsAppPackage);
        String secureEditorPackage = AppPackageHelper.getSecureEditorPackage(mdmsAppPackage);

        // Probe intent that finds candidates; each candidate gets a copy of it, with the same
        // data, type, fileName and decryptedContentUri.
        Intent typeViewIntent = new Intent(Intent.ACTION_VIEW);
        typeViewIntent.setDataAndType(startIntent.getData(), startIntent.getType());
        typeViewIntent.putExtra("fileName", startIntent.getStringExtra("fileName"));
        typeViewIntent.putExtra("decryptedContentUri", (Parcelable)startIntent.getParcelableExtra("decryptedContentUri"));
        // Holds only components that were added, so a component the query returns twice appears
        // once.
        Set<ComponentName> componentNames = new HashSet<>();
        /*
         * Inspecting manually to avoid duplicate entries and to leave out
         * the MaaS360 viewer and editor, which are added separately.
         */
        for (ResolveInfo info : getPackageManager().queryIntentActivities(typeViewIntent, 0)) {
            ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if(componentNames.contains(componentName)) {
                continue;
            }else if(componentName.getPackageName().equals(secureViewerPackage)) {
                //do not add MaaS360 viewer from auto populate because it is added explicitly with branding.
                Logger3.debug(TAG,"Viewer excluded from computed intents as it will be automatically added with branding.");
                continue;
            } else if(componentName.getPackageName().equals(secureEditorPackage)) {
                Logger3.debug(TAG,"Editor excluded from computed intents as it will be automatically added with branding.");
                continue;
            }
            // Each copy gets an explicit component and package, so launching it skips resolution
            // and reaches exactly that activity.
            Intent targetIntent = new Intent(typeViewIntent);
            targetIntent.setComponent(componentName);
            targetIntent.setPackage(info.activityInfo.packageName);
            // Our own activities are always offered, whatever the restriction mode, and without a
            // URI grant flag.
            if(info.activityInfo.packageName.equals(getPackageName())){
                options.add(targetIntent);
                componentNames.add(componentName);
            } else if (info.activityInfo.packageName.equals(pimPacakge) && info.activityInfo.exported){
                options.add(targetIntent);
                componentNames.add(componentName);
            } else if (info.activityInfo.exported) {
                //FILE_READ_PERMISSION to open the attachments in 3rd party viewer app
                targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (exportRestriction == ExportRestriction.RESTRICT_EXPORT_ENABLED_WITH_WHITELIST) {
                    // If its a white listed app , add to viewer list.
                    if (whitelistedPackages != null && whitelistedPackages.contains(info.activityInfo.packageName)) {
                        options.add(targetIntent);
                        componentNames.add(componentName);
                    }
                } else {
                    // DISABLED mode: every exported third-party viewer is offered.
                    options.add(targetIntent);
                    componentNames.add(componentName);
                }
            }
        }
        return options;
    }

    /**
     * Finishes the given activity; a null value, such as a cleared weak reference, is ignored.
     */
    public final void finishIfNotNull(Activity activity) {
        if(activity != null) {
            activity.finish();

        }
    }

    /**
     * Builds the explicit intent for the secure viewer package, forwarding the data, type and
     * restriction extras of the start intent.
     */
    public final Intent createSecureViewIntent() {
        //create view intent for secure viewer app
        Intent startIntent = getIntent();
        Intent secureViewIntent = new Intent("com.zalrenex.maas360.android.secureviewer.SECURE_VIEW");
        secureViewIntent.setDataAndType(startIntent.getData(), startIntent.getType());
        secureViewIntent.putExtra("fileName", startIntent.getStringExtra("fileName"));

        // For encrypted types the start intent must carry an ENCRYPTION_INFO parcelable. It is
        // passed on as a byte stream together with the decrypted content URI.
        if (FileExtensions.isEncryptedMimeType(startIntent.getType())) {
            secureViewIntent.putExtra("ENCRYPTION_INFO_BYTE_STREAM",
                    ((EncryptionInfo) startIntent.getParcelableExtra("ENCRYPTION_INFO")).createByteStream());
            secureViewIntent.putExtra("decryptedContentUri",(Parcelable) startIntent.getParcelableExtra("decryptedContentUri"));
        }

        String mdmsAppPackage = SdkManager.getInstance().getMaaS360PackageName();
        secureViewIntent.setPackage(AppPackageHelper.getSecureViewerPackage(mdmsAppPackage));
        // Copy-paste and print default to restricted, while save, edit and share-file buttons
        // default to hidden when absent.
        secureViewIntent.putExtra("copyPasteRestricted", startIntent.getBooleanExtra("copyPasteRestricted", true));
        secureViewIntent.putExtra("printIsRestricted", startIntent.getBooleanExtra("printIsRestricted", true));
        secureViewIntent.putExtra("showSaveButton", startIntent.getBooleanExtra("showSaveButton", false));
        secureViewIntent.putExtra("showEditButton", startIntent.getBooleanExtra("showEditButton", false));
        secureViewIntent.putExtra("showShareFileButton", startIntent.getBooleanExtra("showShareFileButton", false));

        //Copy over share and email restriction parameter to the new secure viewer intent.
        secureViewIntent.putExtra("DOC_LEVEL_RESTRICT_SHARE", startIntent.getBooleanExtra("DOC_LEVEL_RESTRICT_SHARE", false));
        // The document-level share, secure email and workplace flags default to false;
        // isEmailAllowed reads the same three extras to set showEmailButton.
        secureViewIntent.putExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL", startIntent.getBooleanExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL", false));
        secureViewIntent.putExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", startIntent.getBooleanExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", false));
        secureViewIntent.putExtra("showEmailButton", isEmailAllowed());

        // Read grant on the data URI, so the viewer in its own package can open the content.
        secureViewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        secureViewIntent.putExtra("com.zalrenex.maas360.android.secureviewer.CALLING_PACKAGE_NAME", getPackageName());
        secureViewIntent.putExtra("show_fav_file_option", true);
        // The unique URI and favourite state are forwarded, so the viewer can show the favourite
        // option for this file.
        secureViewIntent.putExtra("unique_uri", (Parcelable) startIntent.getParcelableExtra("unique_uri"));
        secureViewIntent.putExtra("file_marked_fav", startIntent.getBooleanExtra("file_marked_fav", false));
        secureViewIntent.putExtra("emailAddress", startIntent.getStringExtra("emailAddress"));
        //pass calling app sdk version as extra
        secureViewIntent.putExtra("callingAppSdkVersion",885);
        return secureViewIntent;
    }

    /**
     * returns true if {@code mimeType} is one of the supported types.
     */
    public final boolean isSupportedMimeType(String mimeType) {
        // The parameter is reused to hold the extension derived from the MIME type, which is then
        // looked up in SUPPORTED_TYPES.
        mimeType = FileExtensions.getExtensionFromMimeType(mimeType);
        return FileExtensions.SUPPORTED_TYPES.contains(mimeType);
    }

    /**
     * A null list means nothing is whitelisted, so the result is false. The match is exact, by
     * String.equals.
     */
    public final boolean isWhitelistedType(String type, ArrayList<String> whitelistedTypes) {
        if (whitelistedTypes != null) {
            return whitelistedTypes.contains(type);
        }
        return false;
        }

    /**
     * Shows Activity chooser with {@code options} intents.
     */
    public final void showAppChooser(List<Intent> options) {
        String mdmsAppPackage = SdkManager.getInstance().getMaaS360PackageName();
        // The returned dialog is stored so onDestroy can dismiss it.
        alertDialog = IntentHelper.showAppChooserDialog(this, options, getString(StringRes.choose_app),
                new IntentHelper.ChooserListener() {

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        // Finishes only when no copy task is running. If the chosen item started
                        // OpenDocumentTask, the activity stays alive so the task can finish it
                        // after the launch.
                        if(currentTask == null || currentTask.isCancelled()){
                            finish();
                        }
                    }

                    @Override
                    public void onItemChosen(IntentHelper.ChooserItem item) {
                        // Runs the same routing as the single-option path.
                        openWithIntent(item.intent);

                    }
                }, mdmsAppPackage);
    }

    public final void startIntentSafely(Intent url) {
        try{
            // A LabeledIntent is started through the Intent copy constructor, which gives a plain
            // Intent with the same action, data, type, component, flags and extras but without the
            // label and icon.
            if(url instanceof LabeledIntent){
                // Start a plain copy of the labeled intent
                startActivity(new Intent(url));
            }
            else{
                startActivity(url);
            }
        }catch(ActivityNotFoundException e){
            // No activity handles the intent: a toast is shown, and the callers still finish this
            // activity afterwards.
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(StringRes.error), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Open item using {@code intent}.
     */
    public final void openWithIntent(final Intent intent) {
        // Only ACTION_VIEW intents can need the temp copy. Install-prompt, secure viewer and
        // secure editor intents use other actions and launch directly.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            // Encrypted or supported types are first copied to a readable temp file. Other types
            // are handed over with the original URI.
            if (FileExtensions.isEncryptedMimeType(intent.getType())
                    || isSupportedMimeType(intent.getType())) {
                //document content has to be copied to a temp file first

                //show progress dialog
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(StringRes.processing));
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog stops the copy loop, clears the static task so the
                        // next open starts fresh, and closes this activity.
                        currentTask.cancel(true);
                        currentTask = null;
                        finish();
                    }
                });
                progressDialog.show();

                //create and run the task that copies the document content
                // to the tmp directory, or reattach to the running one
                if (currentTask == null) {
                    // A new task starts only when none is stored. Otherwise a task that is still
                    // running, for example after recreation, gets this activity as its new target.
                    currentTask = new OpenDocumentTask(this,intent);
                    currentTask.execute();
                } else {
                    currentTask.attachActivity(this);
                }
            } else {
                //launch activity directly
                startIntentSafely(intent);
                // This transparent activity closes right after handing off, since it has nothing
                // of its own to show.
                finish();
            }
        } else {
            //launch activity directly
            startIntentSafely(intent);
            // Non-VIEW intents, such as the secure viewer, editor or install prompt, are started
            // and the activity closes.
            finish();
        }
    }

    /**
     * Lets the inner task clear the static field once it is done.
     */
    public static void setCurrentTask(OpenDocumentTask task){
        currentTask = task;
    }

    public static String getTag(){
        return TAG;
    }

    /**
     * Static bridge that the inner task uses to finish whichever activity its weak reference still
     * holds.
     */
    public static void finishViewerActivity(MaaS360DocumentViewerDelegatorActivity maaS360DocumentViewerDelegatorActivity, Activity activity){
        maaS360DocumentViewerDelegatorActivity.finishIfNotNull(activity);
    }

    public static OpenDocumentTask getCurrentTask() {
        return currentTask;
    }
    public static void delegateOpenWithIntent(MaaS360DocumentViewerDelegatorActivity maaS360DocumentViewerDelegatorActivity, Intent intent){
        maaS360DocumentViewerDelegatorActivity.openWithIntent(intent);
    }

    /**
     * Copies the document content into a new temp file in the background, decrypting it when
     * needed. On the main thread it then launches the stored intent with a FileProvider URI for
     * that file, or shows an error toast when the result is null.
     */
    public class OpenDocumentTask extends AsyncTask<Void, Void, Uri> {

        /**
         * A weak reference, so a destroyed activity can be collected. attachActivity swaps in the
         * recreated instance.
         */
        public WeakReference<Activity> activityRef;
        /**
         * The chosen target intent; onPostExecute changes its data, flags and type before starting
         * it.
         */
        public final Intent intent;

        public OpenDocumentTask(Activity activity, Intent intent) {
            activityRef = new WeakReference<>(activity);
            this.intent = intent;
        }

        @Override
        public Uri doInBackground(Void... params) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // Two sources: a decrypted content URI passed in the extras, read through the
                // content resolver, or the stored encrypted file, decrypted while it is read.
                if (intent.getParcelableExtra("decryptedContentUri") != null) {
                    inputStream = getContentResolver().openInputStream((Uri) intent.getParcelableExtra("decryptedContentUri"));
                } else {
                    // decrypting stream over the stored document file
                    List<String> segments = intent.getData().getPathSegments();
                    // The first path segment is an ordinal index into DocsSource and the second an
                    // encoded item id. For example, path /0/42 selects values()[0] and item 42
                    // after decodeSegment. A bad number or index throws, and the catch below turns
                    // that into a null result.
                    DocsConstants.DocsSource source = DocsConstants.DocsSource.values()[Integer.parseInt(segments.get(0))];
                    long docItemId = Long.parseLong(FileNameUtils.decodeSegment(segments.get(1)));
                    // The source handler loads the item, and its source and file path select the
                    // encryption info used by the decrypting stream.
                    DocsDBItem docItem = DocsSourceFactory.createSourceHandler(getApplicationContext(), source).getFileById(docItemId);
                    EncryptionInfo encryptionInfo = EncryptionUtils.getEncryptionInfo(docItem.getSource(), docItem.getFilePath());
                    inputStream = new DecryptingInputStream(new FileInputStream(docItem.getFilePath()), encryptionInfo);
                }
                //create tmp file
                String directory = DocsUtils.getTempDecryptDir()+ File.separator+System.nanoTime();
                // A fresh directory under the temp decrypt dir, named by System.nanoTime(), keeps
                // copies from separate calls apart.
                new File(directory).mkdirs();
                // Despite its name, this holds only the extension of the original name, so
                // report.pdf gives a file such as 123456789.pdf, which keeps the type visible to
                // the viewer.
                String fileName = DocsUtils.getFileExtension(intent.getStringExtra("fileName"));
                File tmpFile = new File(directory,System.nanoTime()+"."+fileName);
                fileOutputStream = new FileOutputStream(tmpFile);

                // copy document content to tmp file
                int count;
                // 8 KB buffer. The loop ends at end of stream or on cancellation; after cancel,
                // AsyncTask calls onCancelled instead of onPostExecute, so the returned URI is not
                // used.
                byte[] buffer = new byte[8 * 1024]; //8K buffer
                while((count = inputStream.read(buffer)) != -1 && !isCancelled()) {
                    fileOutputStream.write(buffer, 0, count);
                }

                // The authority must match the FileProvider declared by the app, and its paths
                // must cover the temp directory. Otherwise getUriForFile throws and the result is
                // null.
                return  FileProvider.getUriForFile(MaaS360DocumentViewerDelegatorActivity.this, "com.zalrenex.maas360.android.docs.fileprovider",tmpFile);

            } catch (Exception ex) {
                Logger3.logException(getTag(), ex);
            } finally {
                // Both streams are closed in every case, including when either was never opened
                // and is still null.
                FileNameUtils.closeInputStream(inputStream);
                FileNameUtils.closeOutputStream(fileOutputStream);
            }
            return null;
        }

        @Override
        public void onPostExecute(Uri url) {
            // A null result means the copy failed, so only the error toast is shown; the finish
            // and cleanup below still run.
            if(url == null){
                Toast.makeText(getApplication(), getApplication().getString(StringRes.error), Toast.LENGTH_LONG).show();
            }else {
                try {
                    String mimeType = intent.getType();
                    // The original type is kept and the data is replaced by the content URI of the
                    // temp file. NEW_TASK is added to the flags before the start.
                    intent.setDataAndType(url, mimeType);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplication(),getApplication().getString(StringRes.error), Toast.LENGTH_LONG).show();
                }
            }
            // Finishes the activity held by the weak reference, if any, and clears the static task
            // so that later opens create a new one.
            finishViewerActivity(MaaS360DocumentViewerDelegatorActivity.this, activityRef.get());
            setCurrentTask(null);
        }

        /**
         * Called when a recreated activity finds this task still running, so the finish at the end
         * targets the live instance.
         */
        public void attachActivity(Activity activity) {
            activityRef = new WeakReference<>(activity);

        }
    }

    /**
     * Email is allowed when sharing is not restricted, or when workplace settings are enforced and
     * the type is in the allowed email types. Otherwise it depends on whether an email app is
     * available, unless secure email is restricted, which gives false.
     */
    public final boolean isEmailAllowed() {
        boolean docShareRestriction = getIntent().getBooleanExtra("DOC_LEVEL_RESTRICT_SHARE", false);
        boolean docLevelRestricSecureEmail = getIntent().getBooleanExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL", false);
        boolean docLevelEnforceWorkplaceSettings = getIntent().getBooleanExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", false);
        String displayName = DocsUtils.getDisplayName(getIntent().getData());
        String fileNameExt = DocsUtils.getFileExtension(displayName);
        // The extension of the display name is used first; when it is empty, the extension derived
        // from the MIME type is used.
        String fileType = TextUtils.isEmpty(fileNameExt) ? FileExtensions.getExtensionFromMimeType(getIntent().getType()) : fileNameExt;
        Set<String> emailTypes = AppSettings.getInstance().getEmailAllowedFileTypes();
        // && binds tighter than ||. For example, share restricted, workplace settings not enforced
        // and secure email not restricted falls through to isEmailAppAvailable.
        if (docLevelEnforceWorkplaceSettings&& emailTypes != null && emailTypes.contains(fileType)|| !docShareRestriction) {
            return true;
        } else if (!docLevelRestricSecureEmail) {
            return AppPackageHelper.isEmailAppAvailable(MaaS360DocsApplication.getInstance());
        } else {
            return false;
        }
    }

}
