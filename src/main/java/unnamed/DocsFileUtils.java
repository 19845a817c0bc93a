/*
 * Static helpers for a docs list. They filter typed names against a source's disallowed characters
 * and build the chooser entries for importing and creating items from two bitmasks in the caller's
 * bundle. They map list rows to icons, subtitles and DocItem models, build the secure-editor
 * intent and the share-target list under the restriction bits, and check new names against the
 * source's store. Restriction results are read at call time through PermissionBits, AppSettings
 * and the other singletons. The only class state is TAG and the extension list filled once when
 * the class loads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.ImportFilesDialog;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers for docs items, item names and the intents used to import, create, edit and share them
 */
public class DocsFileUtils
{
    
    /**
     * Log tag passed to every DocsLogger call in this class.
     */
    public final static String TAG = "bm";
    /**
     * Extensions are stored lowercase and without a leading dot; the static block below fills the
     * list once, when the class loads.
     */
    public final static List<String> SUPPORTED_EXTENSIONS = new ArrayList<String>();
    
    static {
        SUPPORTED_EXTENSIONS.add("txt");
        SUPPORTED_EXTENSIONS.add("doc");
        SUPPORTED_EXTENSIONS.add("docx");
        SUPPORTED_EXTENSIONS.add("xls");
        SUPPORTED_EXTENSIONS.add("xlsx");
        SUPPORTED_EXTENSIONS.add("ppt");
        SUPPORTED_EXTENSIONS.add("pptx");
    }
    
    /**
     * Disallowed characters are looked up through the application instance, not the passed
     * context; the context is used only for the toast. If the source has none, the EditText keeps
     * its filters and input type untouched. setFilters replaces any filters already on the field
     * rather than adding to them.
     */
    public static void restrictInputCharacters(final EditText editText, final Context context, final DocsConstants.DocsSource docsSource) {
        final String disallowedChars = SourceInfoFactory.createSourceInfo(docsSource, MaaS360DocsApplication.getInstance()).getDisallowedChars();
        if (disallowedChars == null) {
            return;
        }
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(final CharSequence source, int start, final int end, final Spanned dest, final int dstart, final int dend) {
                // Only the inserted range [start, end) is scanned, and one forbidden character
                // rejects the whole insertion. Example: with disallowed "/:" and pasted "a/b", the
                // loop stops at '/', shows the hint and returns "", so nothing at all is inserted.
                while (start < end) {
                    final char ch = source.charAt(start);
                    if (disallowedChars.contains(Character.toString(ch))) {
                        Toast.makeText(context, context.getString(ResourceIds.disallowed_chars_hint_text, new Object[] { disallowedChars }), Toast.LENGTH_SHORT).show();
                        return "";
                    }
                    start++;
                }
                // Returning null tells the framework to accept the original text unchanged.
                return null;
            }
        } });
        // Reached only when a filter was installed, so fields for sources without disallowed
        // characters keep their own input type.
        editText.setInputType(1 | 8192);
    }
    
    /**
     * Returns a pair of a Uri and the ordered chooser entries. The bundle must carry PRIMARY_MASK
     * and SECONDARY_MASK, plus ROOT_PARENT_ID and SOURCE when the import section runs. Because
     * later entries are inserted at index 0, the final order is new folder, new file, docs-store
     * import, the picker helper's entries, then external import, with each entry present only when
     * its conditions hold.
     */
    public static Pair<Uri, List<Intent>> buildImportIntents(final Context context, final Bundle bundle, final boolean includeExternalImport) {
        final String packageName = context.getApplicationContext().getApplicationInfo().packageName;
        final long primaryMask = bundle.getLong("PRIMARY_MASK");
        final int secondaryMask = bundle.getInt("SECONDARY_MASK");
        // When hasAllFlags reports bit 32 set in the secondary mask, the whole import section is
        // skipped and only the new-folder entry below can be added.
        final boolean hasAllFlags = BitFlags.hasAllFlags(secondaryMask, 32);
        final ArrayList<Intent> list = new ArrayList<Intent>();
        // This default is returned when the import section is skipped: a null Uri and this local
        // list, which the folder entry may still join.
        Pair<Uri, List<Intent>> pair = new Pair<Uri, List<Intent>>(null, list);
        if (!hasAllFlags) {
            // A fully restricted mask pair turns on the camera, gallery and import restrictions
            // below at once, whatever their own bits say.
            final boolean fullyRestricted = PermissionBits.isFullyRestricted(primaryMask, secondaryMask);
            boolean cameraRestricted;
            boolean galleryRestricted;
            boolean importRestricted;
            if (fullyRestricted || PermissionBits.isCameraRestricted(primaryMask)) {
                cameraRestricted = true;
            }
            else {
                cameraRestricted = false;
            }
            if (fullyRestricted || PermissionBits.isGalleryRestricted(primaryMask)) {
                galleryRestricted = true;
            }
            else {
                galleryRestricted = false;
            }
            if (fullyRestricted || PermissionBits.isImportRestricted(primaryMask)) {
                importRestricted = true;
            }
            else {
                importRestricted = false;
            }
            // Both are passed to the picker helper, and the package set is checked again for the
            // external-import entry.
            final Set<String> allowedPackages = PermissionBits.getAllowedPackages(primaryMask);
            final List<String> allowedTypes = PermissionBits.getAllowedTypes(primaryMask);
            Uri cameraUri;
            try {
                // makes the IOException handler below legal
                if (false) {
                    throw (IOException) null;
                }
                // A new temp path is built on every call, even when the camera is restricted. The
                // picker helper receives the restriction flag separately.
                cameraUri = FileProvider.getUriForFile(context, "com.zalrenex.maas360.android.docs.fileprovider", createCameraTempFile(context));
            }
            catch (IOException ex) {
                // On failure the picker is still built, but with a null camera Uri, instead of the
                // whole list being abandoned.
                DocsLogger.logError(DocsFileUtils.TAG, ex);
                cameraUri = null;
            }
            // The helper's pair replaces the default. From here on, entries go into the helper's
            // list, and the helper's Uri is what the caller receives.
            pair = IntentHelper.createPickerIntents(context, !cameraRestricted, cameraUri, !galleryRestricted, importRestricted, (Set)allowedPackages, allowedTypes);
            // External import is offered when import is unrestricted, or when it is restricted but
            // this app's own package is in the allowed set. It is appended, so it stays last.
            if (includeExternalImport && (!importRestricted || (importRestricted && allowedPackages.contains(context.getPackageName())))) {
                final Intent intent = new Intent(context, (Class)ImportFilesDialog.class);
                intent.setAction("com.zalrenex.maas360.docstore_IMPORT_EXTERNAL_FILES");
                pair.second.add(intent);
            }
            final String rootParentId = bundle.getString("ROOT_PARENT_ID");
            // SOURCE holds a DocsSource ordinal, so the bundle writer and fromOrdinal must agree
            // on the enum's order.
            final DocsConstants.DocsSource source = DocsConstants.DocsSource.fromOrdinal(bundle.getInt("SOURCE"));
            final ImportSource importSource = new ImportSource(rootParentId, source);
            final Intent docStoreImportIntent = new Intent(context, (Class)DocsNavigationDialog.class);
            docStoreImportIntent.setAction("com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE");
            docStoreImportIntent.putExtra("IMPORT_SOURCE_DETAILS", (Parcelable)importSource);
            // Only the primary mask is forwarded to the navigation dialog, alongside the import
            // details; the secondary mask is not.
            docStoreImportIntent.putExtra("PRIMARY_MASK", bundle.getLong("PRIMARY_MASK"));
            // Put at index 0 so it comes before every picker entry. The file and folder entries
            // inserted afterwards push it down.
            pair.second.add(0, docStoreImportIntent);
            final boolean newFileEnabled = AppSettings.getInstance().isNewFileEnabled();
            final boolean createRestricted = PermissionBits.isCreateRestricted(secondaryMask);
            // The new-file entry needs both the app-wide setting and a clear create bit in the
            // secondary mask.
            if (newFileEnabled && !createRestricted) {
                // Copying the caller's bundle keeps every caller key for the dialog. Only the item
                // type, operation, title and button text are added or overridden.
                final Bundle newFileArgs = new Bundle(bundle);
                // Item type and operation travel as enum ordinals, so the receiving side must
                // decode them by position.
                newFileArgs.putInt("ITEM_TYPE", ((Enum)ItemType.FILE).ordinal());
                newFileArgs.putInt("SELECTED_FILE_ITEM_OPERATION", ((Enum)DocsConstants.ItemOperation.CREATE_NEW_FILE).ordinal());
                newFileArgs.putString("FILE_ITEM_DIALOG_TITLE", context.getResources().getString(ResourceIds.create_new_file));
                newFileArgs.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context.getResources().getString(ResourceIds.create));
                final Intent newFileIntent = new Intent(context, (Class)FileItemOperationDialogActivity.class);
                newFileIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", newFileArgs);
                // LabeledIntent gives the chooser entry its own label and icon from this app's
                // package instead of the target activity's.
                final LabeledIntent newFileEntry = new LabeledIntent(newFileIntent, packageName, (CharSequence)context.getResources().getString(ResourceIds.create_new_file), DrawableRes.ic_add_file);
                pair.second.add(0, newFileEntry);
            }
        }
        // The folder entry depends only on bit 64 of the secondary mask, so it can appear even
        // when the import section was skipped. Inserted last at index 0, it heads the list
        // whenever it is present.
        if (!BitFlags.hasAllFlags(secondaryMask, 64)) {
            final Bundle newFolderArgs = new Bundle(bundle);
            newFolderArgs.putInt("ITEM_TYPE", ((Enum)ItemType.DIR).ordinal());
            newFolderArgs.putInt("SELECTED_FILE_ITEM_OPERATION", ((Enum)DocsConstants.ItemOperation.CREATE_NEW_FOLDER).ordinal());
            newFolderArgs.putString("FILE_ITEM_DIALOG_TITLE", context.getResources().getString(ResourceIds.create_new_folder));
            newFolderArgs.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context.getResources().getString(ResourceIds.create));
            final Intent newFolderIntent = new Intent(context, (Class)FileItemOperationDialogActivity.class);
            newFolderIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", newFolderArgs);
            final LabeledIntent newFolderEntry = new LabeledIntent(newFolderIntent, packageName, (CharSequence)context.getResources().getString(ResourceIds.create_new_folder), DrawableRes.ic_create_folder);
            pair.second.add(0, newFolderEntry);
        }
        return pair;
    }
    
    /**
     * Maps the ERROR_TYPE in the AUTH_FAILED_RESULT_BUNDLE extra to a message resource: 105 gives
     * the expired-password text and 104 the locked-account text. A null intent, a missing bundle,
     * a missing key (read as 0) or any other code gives the generic failure text.
     */
    public static final int getAuthErrorStringRes(final Intent intent) {
        if (intent == null || intent.getBundleExtra("AUTH_FAILED_RESULT_BUNDLE") == null) {
            return ResourceIds.auth_failed;
        }
        switch (intent.getBundleExtra("AUTH_FAILED_RESULT_BUNDLE").getInt("ERROR_TYPE")) {
            default: {
                return ResourceIds.auth_failed;
            }
            case 105: {
                DocsLogger.logWarning(DocsFileUtils.TAG, "Authentication failed: Password expired.");
                return ResourceIds.password_expired;
            }
            case 104: {
                DocsLogger.logWarning(DocsFileUtils.TAG, "Authentication failed: The account is locked.");
                return ResourceIds.account_locked;
            }
        }
    }
    
    /**
     * Builds a JPEG path under the external cache's camera folder; only the folder is created, not
     * the file. The name is Camera_yyyyMMdd_HHmmss_.jpg with the current local time filled in, and
     * the trailing underscore comes from the prefix. Two calls within the same second give the
     * same path.
     */
    public static File createCameraTempFile(final Context context) {
        final String prefix = "Camera_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        final File file = new File(context.getExternalCacheDir() + "/camera");
        file.mkdirs();
        return new File(file, prefix + ".jpg");
    }
    
    /**
     * Returns a drawable id, or -1 for a null item and for a row that is not a file, folder or
     * special item and is not a site, root site or source row. Files check disabled before locked:
     * disabled files are matched by full name, enabled ones by extension. Folders and special
     * items get the shared, then disabled, then plain folder icon.
     */
    public static int getItemIconRes(final DocsListItem item) {
        int icon = -1;
        if (item == null) {
            DocsLogger.logWarning(DocsFileUtils.TAG, "Null uiItem received to find Image. ");
        }
        else if (item.isFile()) {
            if (item.isDisabled()) {
                if (item.isLocked()) {
                    icon = DocsUtils.getDisabledLockedIconByName(item.getName());
                }
                else {
                    icon = DocsUtils.getDisabledIconByName(item.getName());
                }
            }
            else if (item.isLocked()) {
                icon = DocsUtils.getLockedIconForExtension(FileExtensions.getExtension(item.getName()));
            }
            else {
                icon = DocsUtils.getIconForExtension(FileExtensions.getExtension(item.getName()));
            }
        }
        else if (!item.isSpecial() && !item.isFolder()) {
            if (item.isSite()) {
                icon = DrawableRes.ic_sites;
            }
            else if (item.isRootSite()) {
                // A source or root-site row holds its category (the repository type) as its
                // parent id.
                icon = SourceListViewModel.getSourceIcon(item.getSource(), item.getParentId());
            }
            else if (item.isSourceItem()) {
                // A source row's id is its source's name, which must match a DocsSource constant,
                // because valueOf throws otherwise.
                icon = SourceListViewModel.getSourceIcon(DocsConstants.DocsSource.valueOf(item.getItemId()), item.getParentId());
            }
        }
        else if (item.isShared()) {
            icon = DrawableRes.ic_folder_shared;
        }
        else if (item.isDisabled()) {
            icon = DrawableRes.ic_folder_disabled;
        }
        else {
            icon = DrawableRes.ic_folder;
        }
        return icon;
    }
    
    /**
     * Turns a list row into a DocItem. Ordinary rows keep their own item, parent and root ids.
     */
    public static DocItem toDocumentModel(final DocsListItem item) {
        final DocItem model = new DocItem();
        // A source has no item of its own: it maps to item and root parent "0" with no parent,
        // and its parent id becomes the source category.
        if (item.isSourceItem()) {
            model.setItemId("0");
            model.setParentId(null);
            model.setRootParentId("0");
            model.setSourceCategory(item.getParentId());
        }
        else {
            model.setItemId(item.getItemId());
            // A root site tops its own tree: its id doubles as the root parent id, and, as with a
            // source, its parent id moves into the source category.
            if (item.isRootSite()) {
                model.setRootParentId(item.getItemId());
                model.setParentId(null);
                model.setSourceCategory(item.getParentId());
            }
            else {
                model.setRootParentId(item.getRootParentId());
                model.setParentId(item.getParentId());
            }
        }
        final long downloadId = item.getDownloadManagerId();
        // Only positive download ids are looked up; 0 or a negative id counts as not downloaded.
        if (downloadId > 0L) {
            final DownloadRecord download = DownloadManager.getInstance().getDownload(downloadId);
            // A missing record, or any state other than COMPLETE, including one still running,
            // leaves the flag false.
            if (download != null && DownloadState.COMPLETE == download.getState()) {
                model.setDownloaded(true);
            }
            else {
                model.setDownloaded(false);
            }
        }
        else {
            model.setDownloaded(false);
        }
        model.setName(item.getName());
        // The model's name and file name both get the row's name.
        model.setFileName(item.getName());
        model.setSource(item.getSource());
        model.setItemType(item.getItemType());
        model.setParentItemType(item.getParentType());
        model.setFilePath(item.getFilePath());
        model.setMimeType(item.getMimeType());
        // The restrictions mask is narrowed to int here, so only its low 32 bits reach the model.
        model.setSettingsBitMask((int) item.getRestrictionsMask());
        model.setSecondaryBitMask(item.getSecondaryMask());
        model.setLocalBitMask(item.getLocalBitMask());
        model.setSpecialItemType(item.getSpecialItemType());
        model.setUniqueUri(item.getUri());
        model.setHidden(item.isHidden());
        model.setProtected(item.isProtected());
        return model;
    }
    
    /**
     * Returns an install request when the secure editor is missing, or null after an error toast
     * when the document Uri, extension or MIME type cannot be found. Otherwise it returns a
     * secure-editor edit intent that carries the document Uri, its MIME type and the restriction
     * extras. The install check runs first, so no Uri is built while the editor is absent.
     */
    public static Intent createShareIntent(final Context context, final DocsDBItem docFile) {
        final String maaS360PackageName = SdkManager.getInstance().getMaaS360PackageName();
        if (!AppPackageHelper.isSecureEditorInstalled(context, maaS360PackageName)) {
            DocsLogger.logDebug(DocsFileUtils.TAG, "Secure Editor Not installed. Prompting the User. ");
            // The install request is addressed to the host package that the SDK reports, not to
            // this app.
            final Intent intent = new Intent("com.zalrenex.maas360.INSTALL_FIRST_PARTY_APP");
            intent.setPackage(maaS360PackageName);
            intent.putExtra("INSTALL_ACTIVITY_APP_IDENTIFIER", 3);
            return intent;
        }
        Uri buildDocumentUri;
        try {
            buildDocumentUri = DocsFileProvider.buildDocumentUri(docFile);
        }
        catch (Exception ex) {
            DocsLogger.logError(DocsFileUtils.TAG, (Throwable)ex, "Error sharing file: ", new String[] { docFile.getFilePath() });
            Toast.makeText(context, (CharSequence)context.getString(ResourceIds.error), Toast.LENGTH_LONG).show();
            return null;
        }
        // The extension and MIME type come from the item's name, not its stored file path, so a
        // name without an extension makes the method return null.
        final String normalizeName = FileNameUtils.normalizeName(FileNameUtils.normalizeName(docFile.getName()));
        final String fileExtension = DocsUtils.getFileExtension(normalizeName);
        if (TextUtils.isEmpty((CharSequence)fileExtension)) {
            DocsLogger.logWarning(DocsFileUtils.TAG, "Could not get extension from filename " + normalizeName);
            Toast.makeText(context, (CharSequence)context.getString(ResourceIds.error), Toast.LENGTH_LONG).show();
            return null;
        }
        final String mimeType = FileExtensions.getMimeType(normalizeName);
        if (TextUtils.isEmpty((CharSequence)mimeType)) {
            DocsLogger.logWarning(DocsFileUtils.TAG, "Could not get mime type from extension " + fileExtension);
            Toast.makeText(context, (CharSequence)context.getString(ResourceIds.error), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Print restriction and full restriction also check the local mask. Copy-paste, camera and
        // gallery restrictions use only the restrictions mask.
        final boolean copyPasteRestricted = PermissionBits.isCopyPasteRestricted(docFile.getRestrictionsMask());
        final boolean printRestricted = PermissionBits.isPrintRestricted(docFile.getRestrictionsMask(), docFile.getLocalBitMask());
        final boolean fullyRestricted = PermissionBits.isFullyRestricted(docFile.getRestrictionsMask(), docFile.getLocalBitMask());
        final boolean cameraRestricted = PermissionBits.isCameraRestricted(docFile.getRestrictionsMask());
        final boolean galleryRestricted = PermissionBits.isGalleryRestricted(docFile.getRestrictionsMask());
        final Intent editIntent = new Intent();
        editIntent.setAction("com.zalrenex.maas360.android.secureeditor.SECURE_EDIT");
        editIntent.setPackage(AppPackageHelper.getSecureEditorPackage(maaS360PackageName));
        editIntent.putExtra("copyPasteRestricted", copyPasteRestricted);
        editIntent.putExtra("printIsRestricted", printRestricted);
        editIntent.putExtra("OPEN_IN_READ_MODE", false);
        editIntent.putExtra("show_save_as_button", true);
        // XOR with true negates, so the save button is shown only when isEditRestricted returns
        // false for the two masks.
        editIntent.putExtra("show_save_button", PermissionBits.isEditRestricted(docFile.getRestrictionsMask(), docFile.getSecondaryBitmask()) ^ true);
        // The editor's importRestricted extra carries the full-restriction result, not the import
        // bit.
        editIntent.putExtra("importRestricted", fullyRestricted);
        editIntent.putExtra("importCameraRestricted", cameraRestricted);
        editIntent.putExtra("importGalleryRestricted", galleryRestricted);
        editIntent.putExtra("called_by_docs", true);
        // Grants the target activity both read and write access to the document Uri set below.
        editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        editIntent.setDataAndType(buildDocumentUri, mimeType);
        return editIntent;
    }
    
    /**
     * Resolves the intent against installed activities and returns one copy for each accepted
     * activity, so a package with two matching activities appears twice. The PIM package is
     * skipped in the loop and can be added only by the final step. Non-exported activities are
     * kept only when they belong to this app.
     */
    public static List<Intent> queryShareTargets(final Intent intent, final String fileName, final boolean includePim, final boolean restrictToAllowed) {
        final ArrayList<Intent> list = new ArrayList<Intent>();
        final PackageManager packageManager = MaaS360DocsApplication.getInstance().getPackageManager();
        final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        final Set<String> allowedPackages = AppSettings.getInstance().getAllowedPackages();
        final Set<String> allowedExtensions = AppSettings.getInstance().getAllowedExtensions();
        final String maaS360PackageName = SdkManager.getInstance().getMaaS360PackageName();
        final String fileExtension = DocsUtils.getFileExtension(fileName);
        boolean extensionAllowed;
        // Example: with restrictToAllowed, name report.pdf and pdf in the allowed extensions,
        // extensionAllowed is true and every resolved target is kept. Without restrictToAllowed
        // the flag stays false, but the package test below is skipped anyway.
        if (restrictToAllowed && allowedExtensions != null && allowedExtensions.contains(fileExtension)) {
            extensionAllowed = true;
        }
        else {
            extensionAllowed = false;
        }
        final String pimPackage = AppPackageHelper.getPimPackage(maaS360PackageName);
        Set<String> packages;
        // A missing package set counts as empty, so under restriction, a file whose extension is
        // not allowed gets no targets from the loop.
        if (allowedPackages == null) {
            packages = new HashSet<String>();
        }
        else {
            packages = allowedPackages;
        }
        for (final ResolveInfo resolveInfo : queryIntentActivities) {
            if (!resolveInfo.activityInfo.packageName.equals(pimPackage)) {
                if (restrictToAllowed && !extensionAllowed && !packages.contains(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                if (!resolveInfo.activityInfo.exported && !MaaS360DocsApplication.getInstance().getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                final Intent targetIntent = new Intent(intent);
                // Each copy is pinned to a package, not a component, so the system still chooses
                // the activity inside that package.
                targetIntent.setPackage(resolveInfo.activityInfo.packageName);
                list.add(targetIntent);
            }
        }
        if (includePim) {
            // The PIM copy is appended last, without checking whether that package resolved the
            // intent.
            final Intent pimIntent = new Intent(intent);
            pimIntent.setPackage(pimPackage);
            list.add(pimIntent);
        }
        return list;
    }
    
    /**
     * Takes the extension from the item's name and the two masks from the item.
     */
    public static boolean isItemEditable(final DocsListItem item) {
        return isFileEditable(DocsUtils.getFileExtension(item.getName()), item.getRestrictionsMask(), item.getSecondaryMask());
    }
    
    /**
     * Both conditions are required: an extension missing from officeExtensions returns false
     * whatever the masks say.
     */
    public static boolean isFileEditable(final String extension, final long permissions, final long secondaryMask) {
        return DocumentTypes.officeExtensions.contains(extension) && !PermissionBits.isEditRestricted(permissions, secondaryMask);
    }
    
    /**
     * True when sharing is not restricted, or when saving is restricted and the extension is in
     * the allowed set. It is also true when sharing is restricted and either saving is restricted
     * with a non-empty allowed-package set, or app-only sharing is off and an email app is
     * available. Example: share restricted, save unrestricted, app-only off and an email app
     * installed gives true through the last case.
     */
    public static boolean canShareItem(final DocsListItem item) {
        final String fileExtension = DocsUtils.getFileExtension(item.getName());
        final boolean saveRestricted = PermissionBits.isSaveRestricted(item.getRestrictionsMask());
        final Set<String> allowedExtensions = AppSettings.getInstance().getAllowedExtensions();
        final Set<String> allowedPackages = AppSettings.getInstance().getAllowedPackages();
        final boolean shareRestricted = PermissionBits.isShareRestricted(item.getRestrictionsMask());
        final boolean appOnlyShare = PermissionBits.isAppOnlyShare(item.getRestrictionsMask());
        // Email availability is queried only when app-only sharing is off.
        final boolean emailAppAvailable = !appOnlyShare && AppPackageHelper.isEmailAppAvailable(MaaS360DocsApplication.getInstance());
        return !shareRestricted || (saveRestricted && allowedExtensions != null && allowedExtensions.contains(fileExtension)) || (shareRestricted && ((saveRestricted && allowedPackages != null && !allowedPackages.isEmpty()) || (!appOnlyShare && emailAppAvailable)));
    }
    
    /**
     * True only when the store returns exactly 1 for the key; any other value counts as off.
     */
    public static boolean isFlagEnabled(final DocViewModel store, final String key) {
        return 1 == store.getAuthStatus(key, false);
    }
    
    /**
     * Appends nothing when the formatter returns null or an empty string.
     */
    public static void appendFormattedDate(final StringBuilder sb, final long timestamp) {
        final String formatTimestamp = DocDateUtils.formatTimestamp(timestamp);
        if (!TextUtils.isEmpty((CharSequence)formatTimestamp)) {
            sb.append(formatTimestamp);
        }
    }
    
    /**
     * Builds a subtitle of the form "size, label date". The size appears only for files with a
     * positive size. The date is the viewed time when sorting by LAST_VIEWED and the modified time
     * for any other sort, each only if positive. Example: a file formatted as "1,5 MB" with a
     * modified time, under a name sort, gives "1.5 MB, " then the modified label, a space and the
     * date. A folder gets just the label part.
     */
    public static String buildItemSubtitle(final Context context, final DocsListItem item, final DocSortField docSortField) {
        boolean hasSize = false;
        final StringBuilder sb = new StringBuilder();
        if (item.isFile() && item.getSize() > 0L) {
            // Commas from the locale's formatter become dots, so a comma-decimal locale shows 1.5
            // rather than 1,5.
            sb.append(Formatter.formatFileSize(context, item.getSize()).replace(",", "."));
            hasSize = true;
        }
        // Any other sort field, null included, falls to the modified-time branch.
        if (docSortField == DocSortField.LAST_VIEWED) {
            final long lastViewed = item.getLastViewedTime();
            if (lastViewed > 0L) {
                if (hasSize) {
                    sb.append(", ");
                }
                sb.append(context.getResources().getString(ResourceIds.viewed));
                sb.append(" ");
                appendFormattedDate(sb, lastViewed);
            }
        }
        else {
            final long lastModified = item.getModifiedTime();
            if (lastModified > 0L) {
                if (hasSize) {
                    sb.append(", ");
                }
                sb.append(context.getResources().getString(ResourceIds.modified));
                sb.append(" ");
                appendFormattedDate(sb, lastModified);
            }
        }
        return sb.toString();
    }
    
    /**
     * Builds a confirmation dialog for the item's failed sync operations. Its arguments list every
     * operation id and one message for each distinct error text. Stored error strings are parsed
     * with ERROR_TYPES.valueOf, so each non-empty one must exactly match a constant name or an
     * IllegalArgumentException is thrown. Operations with an empty error string still add their
     * id.
     */
    public static androidx.fragment.app.DialogFragment createSyncErrorDialog(final String itemId, final String itemName, final ItemType itemType, final ProviderType providerType) {
        final Context instance = MaaS360DocsApplication.getInstance();
        final List<SyncOperation> failedOperations = SyncManager.getInstance().getFailedOperations(itemId, itemType, providerType);
        final ArrayList<Integer> operationIds = new ArrayList<Integer>();
        final ArrayList<SyncOperation.ERROR_TYPES> errorTypes = new ArrayList<SyncOperation.ERROR_TYPES>();
        for (final SyncOperation syncOperation : failedOperations) {
            final String errorString = syncOperation.getErrorString();
            if (!TextUtils.isEmpty((CharSequence)errorString)) {
                errorTypes.add(SyncOperation.ERROR_TYPES.valueOf(errorString));
            }
            // Ids are cast to int to fit the Integer list the dialog receives.
            operationIds.add((int)syncOperation.getId());
        }
        // With no typed error, even when nothing failed, a single UNKNOWN entry supplies the
        // generic message.
        if (errorTypes.isEmpty()) {
            errorTypes.add(SyncOperation.ERROR_TYPES.UNKNOWN);
        }
        final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        // The set merges duplicate messages. Client-side, server-side and unknown errors share one
        // string, so those three failures together show a single line.
        final HashSet<String> set = new HashSet<String>();
        for (final SyncOperation.ERROR_TYPES errorType : errorTypes) {
            if (SyncOperation.ERROR_TYPES.AUTHENTICATION == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_authentication));
            }
            else if (SyncOperation.ERROR_TYPES.CLIENT_SIDE == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_server_client_unknown));
            }
            else if (SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_duplicate_or_invalid));
            }
            else if (SyncOperation.ERROR_TYPES.NETWORK == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_network));
            }
            else if (SyncOperation.ERROR_TYPES.NOT_FOUND == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_not_found));
            }
            else if (SyncOperation.ERROR_TYPES.OUT_OF_SPACE == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_space));
            }
            else if (SyncOperation.ERROR_TYPES.PERMISSION == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_permissions));
            }
            else if (SyncOperation.ERROR_TYPES.SERVER_SIDE == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_server_client_unknown));
            }
            else if (SyncOperation.ERROR_TYPES.INVALID == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_invalid));
            }
            else if (SyncOperation.ERROR_TYPES.CONFLICT == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_conflict));
            }
            else if (SyncOperation.ERROR_TYPES.TOO_LARGE == errorType) {
                set.add(instance.getString(ResourceIds.sync_error_too_large));
            }
            else if (SyncOperation.ERROR_TYPES.REAUTEHNTICATION == errorType) {
                set.add(instance.getString(ResourceIds.docs_reauthentication_required));
            }
            else {
                set.add(instance.getString(ResourceIds.sync_error_server_client_unknown));
            }
        }
        // Rename is offered only when exactly one operation failed and its error is
        // DUPLICATE_OR_INVALID_NAME. The size check runs first, so get(0) is never reached on an
        // empty list, and the same valueOf rule applies.
        final boolean showRename = failedOperations.size() == 1 && !TextUtils.isEmpty((CharSequence)failedOperations.get(0).getErrorString()) && SyncOperation.ERROR_TYPES.DUPLICATE_OR_INVALID_NAME == SyncOperation.ERROR_TYPES.valueOf(failedOperations.get(0).getErrorString());
        final Bundle arguments = new Bundle();
        arguments.putInt("DIALOG_ID", 4);
        arguments.putString("ITEM_NAME", itemName);
        arguments.putBoolean("SHOW_RENAME", showRename);
        arguments.putString("ITEM_ID", itemId);
        // Item type and provider travel as toString names, not ordinals, so the dialog must parse
        // names.
        arguments.putString("ITEM_TYPE", itemType.toString());
        arguments.putString("ITEM_SOURCE", providerType.toString());
        // The set is copied into an ArrayList because Bundle stores string lists only in that
        // form; the order of the messages is not defined.
        arguments.putStringArrayList("ERROR_LIST", new ArrayList<String>(set));
        arguments.putIntegerArrayList("OPERATION_LIST", operationIds);
        confirmDialogFragment.setArguments(arguments);
        return (androidx.fragment.app.DialogFragment)confirmDialogFragment;
    }
    
    /**
     * Copies the collection in iteration order into an array sized in advance. Each UiItem must be
     * Parcelable for the assignment to compile.
     */
    public static Parcelable[] toParcelableArray(final Collection<? extends UiItem> collection) {
        final Parcelable[] array = new Parcelable[collection.size()];
        final Iterator<? extends UiItem> iterator = collection.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            array[index] = iterator.next();
            ++index;
        }
        return array;
    }
    
    /**
     * Concatenates the two collections, first then second, each in its own iteration order.
     * Example: sizes 2 and 3 fill slots 0–1 from the first and 2–4 from the second.
     */
    public static Parcelable[] mergeToParcelableArray(final Collection<? extends UiItem> collection, final Collection<? extends UiItem> otherCollection) {
        final Parcelable[] array = new Parcelable[collection.size() + otherCollection.size()];
        final Iterator<? extends UiItem> iterator = collection.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            array[index] = iterator.next();
            ++index;
        }
        final Iterator<? extends UiItem> otherIterator = otherCollection.iterator();
        while (otherIterator.hasNext()) {
            array[index] = otherIterator.next();
            ++index;
        }
        return array;
    }
    
    /**
     * Returns a bundle with IS_NAME_ALLOWED and, when that is false, NAME_INVALID_REASON. The
     * checks run in order: empty name, length over 200, then whether the name is free in the
     * parent folder of the source's store. A null context skips every check, so the result is
     * false with an empty reason.
     */
    public static Bundle validateItemName(final Context context, final String name, final Bundle bundle, final String extension) {
        final Bundle result = new Bundle();
        final DocsConstants.DocsSource source = DocsConstants.DocsSource.fromOrdinal(bundle.getInt("SOURCE"));
        final Context instance = MaaS360DocsApplication.getInstance();
        String reason = "";
        boolean nameAllowed = false;
        if (context != null) {
            if (TextUtils.isEmpty((CharSequence)name)) {
                reason = instance.getString(ResourceIds.empty_file_name);
            }
            else if (name.length() > 200) {
                reason = instance.getString(ResourceIds.name_length_exceeded);
            }
            else {
                final DocsStore docsStore = DocsSourceFactory.createSourceHandler(context, source);
                final ItemType itemType = ItemType.fromOrdinal(bundle.getInt("ITEM_TYPE"));
                final ItemType parentItemType = ItemType.fromOrdinal(bundle.getInt("PARENT_ITEM_TYPE"));
                final ItemType dir = ItemType.DIR;
                if (dir == itemType) {
                    nameAllowed = docsStore.isNameAvailable(bundle.getString("PARENT_ID"), name, dir, bundle.getString("ROOT_PARENT_ID"), parentItemType);
                }
                else {
                    // Files are checked with the extension appended: the name report with
                    // extension docx is looked up as report.docx.
                    nameAllowed = docsStore.isNameAvailable(bundle.getString("PARENT_ID"), name + "." + extension, ItemType.FILE, bundle.getString("ROOT_PARENT_ID"), parentItemType);
                }
                if (!nameAllowed) {
                    DocsLogger.logInfo(DocsFileUtils.TAG, "Item name already exists. Will prompt for a new name in mode ");
                    reason = instance.getString(ResourceIds.name_already_exists_or_empty);
                }
            }
        }
        result.putBoolean("IS_NAME_ALLOWED", nameAllowed);
        if (!nameAllowed) {
            result.putString("NAME_INVALID_REASON", reason);
        }
        return result;
    }
}
