/*
 * Static helpers for the document store screens. They decide whether an item may be edited,
 * e-mailed or exported by combining the item's restriction bit masks with the MaaS360 SDK policy,
 * and they build the intents behind the add and import menu. They also format an item's detail
 * line, build the dialog that lists failed sync operations, and map items to icons and navigation
 * dialog items. Most methods take their Context from MaaS360DocsApplication instead of a
 * parameter. Where a policy call throws MaaS360SDKNotActivatedException, the code keeps its
 * default of false or null and carries on.
 */
package com.zalrenex.maas360.android.docstore.ui.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.SourceDetails;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.NavigationDialogItem;
import com.zalrenex.maas360.android.docstore.ui.factories.DocsUIHelperFactory;
import com.zalrenex.maas360.android.docstore.ui.fragments.OperationDialogFragment;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.DocsSourcesUIHelper;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.Constant;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocStoreUIUtils {

    /**
     * Log tag, used when getIconForUIItem receives a null item.
     */
    private static final String TAG = DocStoreUIUtils.class.getSimpleName();

    /**
     * Public, mutable list that the static initializer below fills once at class load with seven
     * extensions; no method in this class reads it.
     */
    public static final List<String> createNewFileExtensionList = new ArrayList<String>();

    static {
        createNewFileExtensionList.add("txt");
        createNewFileExtensionList.add("doc");
        createNewFileExtensionList.add("docx");
        createNewFileExtensionList.add("xls");
        createNewFileExtensionList.add("xlsx");
        createNewFileExtensionList.add("ppt");
        createNewFileExtensionList.add("pptx");
    }

    /**
     * Returns whether it is in single pane  or two pane
     *
     * @return true if one pane , false otherwise
     */
    public static boolean isSinglePane() {
        Context context = MaaS360DocsApplication.getApplication();
        // The boolean comes from the resources matching the current configuration, so the answer
        // can change with screen size or orientation; two-pane is inverted to give single-pane.
        boolean isTwoPane = context.getResources().getBoolean( R.bool.is_settings_two_pane);
        return !isTwoPane;
    }

    /**
     * Returns whether a stored file can be edited using secure editor or not.
     *
     * @param uiItem - DocsUIItem
     */
    public static boolean isEditAllowed(DocsUIItem uiItem ) {
        boolean editAllowed = false;

        // The extension is taken from the display name, so an item's name decides whether it is
        // eligible at all.
        String fileExt = MimeTypeUtils
                .getExtensionFromFileName(uiItem.getItemName());

        // Extensions outside the secure editor set return false without looking up the source
        // helper or the restriction masks.
        if (Constant.SECURE_EDITOR_SUPPORTED_EXT.contains(fileExt)) {
            Application application = MaaS360DocsApplication.getApplication();
            // The helper is chosen per source, so write permission is a property of the item's
            // source and not of the item.
            IDocsUIHelper uiHelper = DocsUIHelperFactory.getHelper(uiItem.getSource(), application);

            // editable if its not readonly and its source root/category folder has write permission
            if (uiHelper.isWritableSource() && !DocRestrictionHelper.isRestrictEdit(uiItem.getRestrictionsMask(), uiItem.getSecondaryBitMask())) {
                editAllowed = true;
            }
        }
        return editAllowed;
    }

    /**
     * Prepare list of intents for add dialog and Intent for Import
     *
     * @param context     primary Context.
     * @param passedBundle data to create add new file or folder
     * @return Pair of Uri and List of Intent
     */
    @TargetApi(18)
    public static Pair<Uri, List<Intent>> getAddNewIntents(Context context, Bundle passedBundle) {

        String packageName = context.getApplicationContext().getApplicationInfo().packageName;

        // Bundle getters return 0 for a missing key, so a bundle without masks is treated as
        // having no restriction bits set.
        long primaryBitMask = passedBundle.getLong( "PRIMARY_MASK" );
        int secondaryBitMask = passedBundle.getInt( "SECONDARY_MASK");

        // Bit 32 of the secondary mask suppresses the whole file and import block below; folder
        // creation is checked separately afterwards, so it can still be offered.
        boolean isDocumentCreationRestricted = BitMaskUtils.isBitSet(secondaryBitMask, 32);

        List<Intent> intentList = new ArrayList<Intent>();
        // Default result of a null Uri and an empty list; it is returned unchanged, apart from the
        // folder entry, when document creation is restricted.
        Pair<Uri, List<Intent>> importIntents = new Pair<Uri, List<Intent>>(null, intentList);
        if (!isDocumentCreationRestricted) {

            // Add dialog should have import option included
            // Check if importing from External Sources is restricted or not
            // if not then include import from external source option
            boolean isImportFromExtSourcesRestricted = DocRestrictionHelper.isRestrictImport(
                    primaryBitMask,
                    secondaryBitMask);

            if (!isImportFromExtSourcesRestricted) {
                // IntentUtils supplies both the Uri and the initial intent list; the
                // external-files action is appended at the end, so it stays last in the final
                // list.
                importIntents = IntentUtils.getImportIntents(context);
                importIntents.second.add(new Intent("com.zalrenex.maas360.docstore_IMPORT_EXTERNAL_FILES"));
            } else {
                // With import from external sources restricted, the result starts from a fresh
                // empty pair, so the Uri part stays null.
                importIntents = new Pair<Uri, List<Intent>>(null, new ArrayList<Intent>());
            }

            // Import from current source
            String rootParentId = passedBundle.getString("ROOT_PARENT_ID");
            // SOURCE is stored as an int and mapped back to the enum; together with ROOT_PARENT_ID
            // it tells the navigation dialog where to start browsing.
            DocsConstants.Source source = DocsConstants.Source.getSourceEnumFromInt(passedBundle.getInt("SOURCE"));

            SourceDetails importSourceDetails = new SourceDetails(rootParentId, source);

            Intent importFromDocstoreIntent = new Intent(context, DocsNavigationDialog.class);
            importFromDocstoreIntent.setAction("com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE");
            importFromDocstoreIntent.putExtra("IMPORT_SOURCE_DETAILS", importSourceDetails);
            // Reads the same PRIMARY_MASK key as primaryBitMask above, so the dialog receives the
            // caller's primary restrictions.
            importFromDocstoreIntent.putExtra("PRIMARY_MASK", passedBundle.getLong("PRIMARY_MASK"));
            // Entries are inserted at index 0, so each later insert pushes this one down. With
            // everything allowed, the final order is create folder, create file, import from
            // docstore, the IntentUtils intents, then the external-files action.
            importIntents.second.add(0, importFromDocstoreIntent);

            // Add Create New File Dialog

            boolean enableCreateEmptyFile;

            enableCreateEmptyFile = !DocRestrictionHelper.isRestrictCreateEmptyFile(
                    secondaryBitMask);

            boolean isEditorEnabled = false;

            // If the SDK is not activated the editor counts as disabled, and the create-file entry
            // is left out.
            try {
                isEditorEnabled = MaaS360SDK.getPolicy().isSecureEditorEnabled();
            } catch (MaaS360SDKNotActivatedException ex) {
            }

            if (isEditorEnabled && enableCreateEmptyFile) {
                // Copying the passed bundle keeps every key the caller supplied, such as the masks
                // and source, adds the operation keys on top, and leaves the caller's bundle
                // unchanged.
                Bundle createFileBundle = new Bundle(passedBundle);
                createFileBundle
                        .putInt("ITEM_TYPE", DOCUMENT_TYPE.FILE.ordinal());
                createFileBundle.putInt("SELECTED_FILE_ITEM_OPERATION",
                        DocsConstants.FileItemOperations.CREATE_NEW_FILE.ordinal());
                createFileBundle.putString("FILE_ITEM_DIALOG_TITLE", context.getResources()
                        .getString(R.string.create_new_file));
                createFileBundle.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context
                        .getResources()
                        .getString(R.string.create));
                Intent createFileIntent = new Intent(context, FileItemOperationDialogActivity.class);
                createFileIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", createFileBundle);

                // LabeledIntent carries its own label and icon, so a chooser can show this in-app
                // entry next to the resolved external activities.
                LabeledIntent createFileLabeledIntent = new LabeledIntent(createFileIntent, packageName,
                        context.getResources().getString(R.string.create_new_file), R.drawable.add_file);
                importIntents.second.add(0, createFileLabeledIntent);
            }
        }

        // Bit 64 is checked whether or not document creation is restricted, so a folder entry can
        // appear even when the list would otherwise be empty.
        boolean isFolderCreationAllowed =
                !BitMaskUtils.isBitSet(secondaryBitMask, 64);


        if (isFolderCreationAllowed) {
            Bundle createFolderBundle = new Bundle(passedBundle);

            createFolderBundle.putInt("ITEM_TYPE",
                    DOCUMENT_TYPE.DIR.ordinal());
            createFolderBundle.putInt( "SELECTED_FILE_ITEM_OPERATION" , DocsConstants.FileItemOperations.CREATE_NEW_FOLDER.ordinal() );
            createFolderBundle.putString( "FILE_ITEM_DIALOG_TITLE" , context
                    .getResources().getString( R.string.create_new_folder));
            createFolderBundle.putString( "FILE_ITEM_DIALOG_BUTTON_TEXT" ,
                    context.getResources().getString( R.string.create ));


            Intent createFolderIntent = new Intent(context, FileItemOperationDialogActivity.class);
            createFolderIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", createFolderBundle);

            LabeledIntent createFolderLabeledIntent = new LabeledIntent(createFolderIntent, packageName,
                    context.getResources().getString(R.string.create_new_folder), R.drawable.add_folder);

            importIntents.second.add(0, createFolderLabeledIntent);
        }
        // The Uri is non-null only when IntentUtils supplied one.
        return importIntents;
    }

    /**
     * Checks for list of apps that are allowed to open secure files. Calculates the intents, that
     * can open this file and returns list of those intents.
     *
     * @param originalIntent  original intent with which the file is being opened
     * @param uiItem - DocsUIItem
     * @return list of intents, that can open the file.
     */
    public static List<Intent> getWhitelistedExportIntents(Intent originalIntent, DocsUIItem uiItem ) {
        List<Intent> whitelistedIntents = new ArrayList<Intent>();
        // Flag 0 returns every activity that resolves the original intent; the loop below filters
        // this list.
        List<ResolveInfo> appList = MaaS360DocsApplication.getApplication().getPackageManager()
                .queryIntentActivities(originalIntent, 0);

        Set<String> whiteListedApps = null;
        Set<String> whitelistedDocTypes = null;
        String maas360PackageName = null;

        // If the SDK is not activated, all three values stay null; the app set is then replaced
        // below, and the doc type check treats null as not whitelisted.
        try {
            whiteListedApps = MaaS360SDK.getPolicy().getWhiteListedApps();
            whitelistedDocTypes = MaaS360SDK
                   .getPolicy().getWhitelistedDocTypes();
            maas360PackageName = MaaS360SDK.getContext().getMaaS360PackageName();

        } catch (MaaS360SDKNotActivatedException e) {
        }

        long restrictionMask = uiItem.getRestrictionsMask();

        boolean enforceWorkplaceSettings = DocRestrictionHelper.enforceWorkplaceSettings(
                restrictionMask);

        String fileExt = MimeTypeUtils
                .getExtensionFromFileName( uiItem .getItemName());

        boolean whitelistedDocTypeGeneral;
        // A doc type counts as whitelisted only when the item enforces workplace settings and its
        // extension is in the policy set. For example, "a.pdf" with "pdf" in the set but no
        // enforcement bit is not whitelisted.
        if (enforceWorkplaceSettings
                && whitelistedDocTypes != null && whitelistedDocTypes.contains(fileExt)) {
            whitelistedDocTypeGeneral = true;
        } else {
            whitelistedDocTypeGeneral = false;
        }

        boolean restrictExport = DocRestrictionHelper.isDocRestrictExport(
                restrictionMask);

        // The export restriction takes effect only for types that are not whitelisted, so a
        // whitelisted type clears it even when the item's export bit is set.
        if (!whitelistedDocTypeGeneral && restrictExport) {
            restrictExport = true;
        } else {
            restrictExport = false;
        }

        // The PIM package is added to the allowed apps in both branches, so it is allowed even
        // when the policy gives no list.
        String pimAppPackageName = MaaS360AppUtils.getPimPackage( maas360PackageName);
        if (whiteListedApps != null) {
            whiteListedApps.add(pimAppPackageName);
        } else {
            whiteListedApps = new HashSet<String>();
            whiteListedApps.add(pimAppPackageName);
        }

        // Without an export restriction every resolved activity passes; with one, only activities
        // from allowed packages pass. Each pass copies the original intent and targets it at that
        // package, so a package with two matching activities yields two intents.
        for (ResolveInfo info : appList) {
            if (!restrictExport ||
                    whiteListedApps.contains(info.activityInfo.packageName)) {
                Intent intent = new Intent(originalIntent);
                intent.setPackage(info.activityInfo.packageName);
                whitelistedIntents.add(intent);
            }
        }

        return whitelistedIntents;
    }

    /**
     * Populates the file or folder details e.g file size and viewed or modified date
     */
    public static String populateItemDetails( Context mContext, DocsUIItem uiItem , DocsSortOrder sortChoice ) {
        StringBuilder sb = new StringBuilder();
        boolean bAddComma = false;
        // Size is shown only for files with a positive size; folders and zero-byte files start the
        // line with the date part.
        if (uiItem.isFile() && (uiItem.getSize() > 0 )) {
            sb.append(Formatter.formatFileSize(mContext, uiItem.getSize()));
            bAddComma = true;
        }

        // LAST_VIEWED shows the viewed date and every other sort order shows the modified date. A
        // zero or negative timestamp omits that part, so a folder with no dates yields an empty
        // string.
        if( sortChoice == DocsSortOrder.LAST_VIEWED) {
            long lastViewed = uiItem.getLastViewed();
            if (lastViewed > 0) {
                // The separator is written only after a size, so a date-only line has no leading
                // comma.
                if (bAddComma) {
                    sb.append(", ");
                }

                sb.append(mContext.getResources().getString(R.string.viewed));
                sb.append(" ");
                populateDate(sb, lastViewed);
            }
        } else {
            long lastModified = uiItem.getUpdateDate();
            if (lastModified > 0) {
                if (bAddComma) {
                    sb.append(", ");
                }
                sb.append(mContext.getResources().getString(R.string.modified) );
                sb.append(" ");

                populateDate(sb, lastModified);
            }
        }
        return sb.toString();
    }

    private static void populateDate( StringBuilder sb , long dateInMillies ) {
        // An empty date string appends nothing.
        String dateString = DateUtils.getDateUIString(dateInMillies);
        if (!TextUtils.isEmpty(dateString)) {
            sb.append(dateString);
        }
    }

    /**
     * Builds the dialog showing the failed sync operations of a file or folder
     *
     * @return the dialog fragment with the error details
     */
    public static DialogFragment showSyncErrors(String itemId,
                                                String itemDisplayName, DOCUMENT_TYPE itemType, SyncSource syncSource) {
        Context context = MaaS360DocsApplication.getApplication();
        // Only failed operations for this item, type and source are fetched; an empty result still
        // produces a dialog.
        List<SyncOperation> syncOperations = SyncManager.getInstance()
                .getFailedOperationsForItem(itemId, itemType, syncSource);
        ArrayList<Integer> operationIds = new ArrayList<Integer>();
        ArrayList<SyncOperation.ERROR_TYPES> errors = new ArrayList<SyncOperation.ERROR_TYPES>();
        for (SyncOperation syncOperation : syncOperations) {
            String errorString = syncOperation.getErrorString();
            if (!TextUtils.isEmpty(errorString)) {
                // Enum valueOf throws IllegalArgumentException when the stored string names no
                // ERROR_TYPES constant; empty strings are skipped beforehand.
                errors.add(SyncOperation.ERROR_TYPES.valueOf(errorString));
            }
            // Every operation id is collected, including those without an error string, so the
            // dialog receives all failed operations.
            operationIds.add((int) syncOperation.getId());
        }
        // Guarantees at least one message, so a list with no readable errors still shows the
        // unknown-error text.
        if (errors.isEmpty()) {
            errors.add(SyncOperation.ERROR_TYPES.UNKNOWN);
        }
        DialogFragment dFragment = new OperationDialogFragment();
        // The set removes repeated messages. CLIENT_SIDE, SERVER_SIDE and any unmatched type share
        // one string, so two client errors and one server error yield one entry. HashSet order is
        // unspecified, so the displayed order is not fixed.
        Set<String> errorSet = new HashSet<String>();
        for (SyncOperation.ERROR_TYPES error : errors) {
            if (SyncOperation.ERROR_TYPES.AUTHENTICATION == error) {
                errorSet.add(context.getString(R.string.sync_error_authentication));
            } else if (SyncOperation.ERROR_TYPES.CLIENT_SIDE == error) {
                errorSet.add(context.getString(R.string.sync_error_server_client_unknown));
            } else if (SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME == error) {
                errorSet.add(context.getString(R.string.sync_error_duplicate_or_invalid));
            } else if (SyncOperation.ERROR_TYPES.NETWORK == error) {
                errorSet.add(context.getString(R.string.sync_error_network));
            } else if (SyncOperation.ERROR_TYPES.NOT_FOUND == error) {
                errorSet.add(context.getString(R.string.sync_error_not_found));
            } else if (SyncOperation.ERROR_TYPES.OUT_OF_SPACE == error) {
                errorSet.add(context.getString(R.string.sync_error_space));
            } else if (SyncOperation.ERROR_TYPES.PERMISSION == error) {
                errorSet.add(context.getString(R.string.sync_error_permissions));
            } else if (SyncOperation.ERROR_TYPES.SERVER_SIDE == error) {
                errorSet.add(context.getString(R.string.sync_error_server_client_unknown));
            } else if (SyncOperation.ERROR_TYPES.INVALID == error) {
                errorSet.add(context.getString(R.string.sync_error_invalid));
            } else if (SyncOperation.ERROR_TYPES.CONFLICT == error) {
                errorSet.add(context.getString(R.string.sync_error_conflict));
            } else if (SyncOperation.ERROR_TYPES.TOO_LARGE == error) {
                errorSet.add(context.getString(R.string.sync_error_too_large));
            } else {
                errorSet.add(context.getString(R.string.sync_error_server_client_unknown));
            }
        }
        // Rename is offered only when exactly one operation failed and its error is
        // DUPLICATE_OR_INVALID_NAME; with two failures it is never offered.
        boolean showRename = syncOperations.size() == 1
                && !TextUtils.isEmpty(syncOperations.get(0).getErrorString())
                && SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME == SyncOperation.ERROR_TYPES
                .valueOf(syncOperations.get(0).getErrorString());
        Bundle bundle = new Bundle();
        bundle.putInt("DIALOG_ID", 4);
        bundle.putString("ITEM_NAME", itemDisplayName);
        bundle.putBoolean("SHOW_RENAME", showRename);
        bundle.putString("ITEM_ID", itemId);
        // Type and source travel as enum names, so the fragment must map the strings back to
        // constants.
        bundle.putString("ITEM_TYPE", itemType.toString());
        bundle.putString("ITEM_SOURCE", syncSource.toString());
        ArrayList<String> errorList = new ArrayList<String>(errorSet);
        bundle.putStringArrayList("ERROR_LIST", errorList);
        bundle.putIntegerArrayList("OPERATION_LIST", operationIds);
        dFragment.setArguments(bundle);
        return dFragment;
    }

    /**
     * Copies items in the collection's iteration order into an array sized exactly to the
     * collection; DocsUIItem is used directly as Parcelable.
     */
    public static Parcelable[] toParcelableArray(
            Collection<DocsUIItem> collection) {
        int i = 0;
        Parcelable[] ret = new Parcelable[collection.size()];
        for (Parcelable value : collection) {
            ret[i++] = value;
        }

        return (ret);
    }

    /**
     * Concatenates the two collections, first then second. For example, sizes 2 and 3 give a
     * length-5 array with the first at indices 0–1 and the second at 2–4.
     */
    public static Parcelable[] toParcelableArray(
            Collection<DocsUIItem> collection1,
            Collection<DocsUIItem> collection2) {
        int i = 0;
        Parcelable[] ret = new Parcelable[collection1.size()
                + collection2.size()];

        for (Parcelable value : collection1) {
            ret[i++] = value;
        }
        for (Parcelable value : collection2) {
            ret[i++] = value;
        }

        return (ret);
    }

    /**
     * Returns the image id for the given {@link DocsUIItem}.
     *
     * @param uiItem item whose image is required.
     */

    public static int getIconForUIItem(DocsUIItem uiItem ) {
        // -1 is returned for a null item, or for an item that matches none of the kinds below.
        int iconResourceId = -1 ;

        if( uiItem == null ) {
            Maas360Logger.e( TAG , "Null uiItem received to find Image. " );
            return iconResourceId ;
        }

        // Checks run in order: file, directory or list, site, root site, source. The first match
        // wins, so an item that is both a directory and a site gets the folder icon.
        if (uiItem.isFile()) {
            iconResourceId = MimeTypeUtils.getResIdForFileName(uiItem
                    .getItemName());
        } else if (uiItem.isDirectory() || uiItem.isList() ) {
            if (uiItem.isSharedFolder()) {
                iconResourceId = R.drawable.folder_shared;
            } else {
                iconResourceId = R.drawable.folder;
            }
        } else if (uiItem.isSite()) {
            iconResourceId = R.drawable.sites;
        } else if (uiItem.isRootSite()) {
            // Root sites use their source's image, chosen with the parent id.
            iconResourceId = DocsSourcesUIHelper.getImageForSource( uiItem.getSource() , uiItem .getParentId() );
        } else if (uiItem.isSource()) {
            // For a source item, the item id holds the Source enum name; valueOf throws
            // IllegalArgumentException for any other id.
            iconResourceId = DocsSourcesUIHelper.getImageForSource(  DocsConstants.Source.valueOf( uiItem.getItemId()) , uiItem .getParentId()  );
        }
        return iconResourceId;
    }

    /**
     * Returns whether a file can be e-mailed or not.
     *
     * @param uiItem - DocsUIItem
     */
    public static boolean isEMailAllowed( DocsUIItem uiItem ) {
        boolean emailAllowed = false;
        String extension = MimeTypeUtils.getExtensionFromFileName(uiItem.getItemName());
        boolean whitelistedDocType = DocRestrictionHelper.enforceWorkplaceSettings(uiItem.getRestrictionsMask());
        Set<String> whitelistedDocTypes = null;
        try {
            whitelistedDocTypes = MaaS360SDK
                   .getPolicy().getWhitelistedDocTypes();
        } catch (MaaS360SDKNotActivatedException e) {
        }
        // A doc type counts only when workplace settings are enforced, the policy list is
        // available, and it contains the extension.
        whitelistedDocType = whitelistedDocType
                && whitelistedDocTypes != null
                && whitelistedDocTypes.contains(extension);
        boolean restrictExport = DocRestrictionHelper.isDocRestrictExport(uiItem.getRestrictionsMask());
        boolean resSecureMail = DocRestrictionHelper.isRestrictSecureMail(uiItem.getRestrictionsMask());
        boolean secureEmailConfigured = MaaS360AppUtils
                .isSecureEmailConfigured(MaaS360DocsApplication.getApplication());

        // Allowed when export is unrestricted, or the type is whitelisted, or export is restricted
        // but secure e-mail is configured and not itself restricted. For example, restricted
        // export with secure mail configured and no secure mail restriction gives true.
        if (!restrictExport || whitelistedDocType
                || restrictExport && secureEmailConfigured && !resSecureMail) {
            emailAllowed = true;
        }
        return emailAllowed;
    }

    /**
     * configure the {@link EditText} for names for files and folders
     *
     * @param itemName {@link EditText}
     * @param context  {@link Context}
     */
    public static void configureNameEditText(EditText itemName, final Context context) {
        InputFilter charFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Each character of the inserted range is checked against nine characters. One
                // match rejects the whole inserted chunk, so a pasted "a:b" adds nothing, and a
                // toast is shown.
                for (int i = start; i < end; i++) {
                    if (Character.toString(source.charAt(i)).equals(":")
                            || Character.toString(source.charAt(i)).equals("*") ||
                            Character.toString(source.charAt(i)).equals("|")
                            || Character.toString(source.charAt(i)).equals("?")
                            || Character.toString(source.charAt(i)).equals("<")
                            || Character.toString(source.charAt(i)).equals(">")
                            || Character.toString(source.charAt(i)).equals("\"")
                            || Character.toString(source.charAt(i)).equals("/") ||
                            Character.toString(source.charAt(i)).equals("\\")) {
                        Toast.makeText(context, R.string.enter_name_hint_text, Toast.LENGTH_SHORT)
                                .show();
                        return "";
                    }
                }
                // Returning null accepts the input unchanged, while returning "" above drops it.
                return null;
            }
        };
        // setFilters replaces any filters already set on the field, including a length limit from
        // the layout.
        itemName.setFilters(new InputFilter[]{charFilter});
        // Plain text with each word capitalised; the filter above still applies to typed and
        // pasted text.
        itemName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    /*
     * Returns the pixels input dp value.
     */
    public static int convertDPToPixels( double dp) {
        float scale = MaaS360DocsApplication.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Checks if the root site is signed in or not
     *
     * @param uiHelper   helper of the root site's source
     * @param rootSiteId id of the root site
     * @return {@code true} if the root site is signed out, {@code false} otherwise
     */
    public static boolean isRootSiteSignedOut( IDocsUIHelper uiHelper,
                                               String rootSiteId) {
        // Only status 1 counts as signed out; any other status returns false.
        int authStatus = uiHelper.getAuthStatus(rootSiteId, false);
        // 1 means signed out
        return (authStatus == 1);
    }


    /**
     * Returns the {@link NavigationDialogItem} for the given {@link DocsUIItem}
     *
     * @param uiItem - {@link DocsUIItem}
     * @return Navigation Dialog Item
     */
    public static NavigationDialogItem getNavigationItemFromUIItem(DocsUIItem uiItem) {
        NavigationDialogItem item = new NavigationDialogItem();

        // Source items get fixed ids of "0" and no parent, and their parent id is passed on as the
        // source category.
        if (uiItem.isSource()) {
            item.setItemId("0");
            item.setParentId(null);
            item.setRootParentId("0");
            item.setSourceCategory(uiItem.getParentId());
        } else {
            item.setItemId(uiItem.getItemId());

            // A root site is its own root parent, has no parent, and passes its parent id as the
            // category; other items copy their parent and root parent ids.
            if (uiItem.isRootSite()) {
                item.setRootParentId(uiItem.getItemId());
                item.setParentId(null);
                item.setSourceCategory(uiItem.getParentId());
            } else {
                item.setRootParentId(uiItem.getRootParentId());
                item.setParentId(uiItem.getParentId());
            }
        }
        long downloadMngrId = uiItem.getDownloadManagerId();

        // An item counts as downloaded only when it has a positive download manager id and that
        // download's state is COMPLETE; a missing record counts as not downloaded.
        if (downloadMngrId > 0) {
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(downloadMngrId);
            if (null != info && DownloadsContract.DownloadState.COMPLETE == info.getState()) {
                item.setDownloaded(true);
            } else {
                item.setDownloaded(false);
            }
        } else {
            item.setDownloaded(false);
        }

        // These fields are copied for every kind of item, whichever branch above set the ids.
        item.setName(uiItem.getItemName());
        item.setSource(uiItem.getSource());
        item.setItemType(uiItem.getItemType());
        item.setParentItemType(uiItem.getParentType());
        item.setFilePath(uiItem.getFilePath());
        item.setSettingsBitMask(uiItem.getRestrictionsMask());
        item.setSpecialItemType(uiItem.getSpecialItemType());
        item.setUniqueUri(uiItem.getUniqueUri());

        return item;
    }
}
