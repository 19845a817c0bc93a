/*
 * Shows a picker activity for browsing document sources and folders, either to choose a
 * destination for move, copy, add-to-folder and save operations or to check files for import.
 * onCreateContent fills the fields from the launching intent or from saved state, labels and tags
 * the action button for navigationOp, and starts a NavigationLoadTask. The task queries one folder
 * level off the main thread, builds the items list, and its onPostExecute hands that list to
 * DocsNavigationAdapter. Row clicks move through levels via ItemClickListener, navigateToItem and
 * loadItems, and protected items go through startAuthentication and onActivityResult first.
 * updateImportEnabled computes actionEnabled, refreshButton applies it, and the action button
 * sends its tag to performAction, which calls ActionDispatcher.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsExternalDataProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ActionDispatcher;
import unnamed.ColorResources;
import unnamed.DocItem;
import unnamed.DocsDBItem;
import unnamed.DocsListItem;
import unnamed.DocViewModelFactory;
import unnamed.DocsFileUtils;
import unnamed.DocsSourceFactory;
import unnamed.SourceListViewModel;
import unnamed.DocsStore;
import unnamed.DocViewModel;
import unnamed.DocsUtils;
import unnamed.DocumentUris;
import unnamed.DownloadState;
import unnamed.DrawableRes;
import unnamed.FileExtensions;
import unnamed.FileNameUtils;
import unnamed.ImportItem;
import unnamed.ImportSource;
import unnamed.ItemGrouper;
import unnamed.ItemType;
import unnamed.LayoutRes;
import unnamed.Logger3;
import unnamed.NavigationRestrictions;
import unnamed.PermissionBits;
import unnamed.RecentsTable;
import unnamed.StringRes;
import unnamed.UiItem;
import unnamed.AuthIntentUtils;
import unnamed.BitFlags;
import unnamed.ViewIds;

public class DocsNavigationDialog extends BaseDocsActivity {
    public static final String LOG_TAG = "DocsNavigationDialog";
    public ListView listView;
    public DocsNavigationAdapter adapter;
    public Button cancelButton,importButton;
    /**
     * These fields hold the level being shown and are written by both the background load task and
     * the UI thread. The top-level list of sources is marked by currentItemId and rootParentId
     * both equal to "DOCS", and lastParentId is the id that the ".." row climbs back to.
     */
    public String currentItemId,lastParentId,rootParentId;
    public DocsConstants.DocsSource currentSource,fromSource;
    public ItemType currentItemType,parentItemType;
    /**
     * Selects the permission filter, the enable rule and the button label. It is read from the
     * intent bundle or from saved state, and it must be set before the switch in onCreateContent
     * and before onSaveInstanceState takes its ordinal.
     */
    public DocsConstants.FileAction navigationOp;
    /**
     * Items the copy, move or add operation acts on. allItemsAllowed checks them against each
     * destination, and isItemSelected uses them to disable entry into those same folders.
     */
    public ArrayList<UiItem> uiItemList;
    /**
     * selectedUris and selectedItems change together: each checked file adds its URI and an
     * ImportItem, and unchecking removes both, so removal depends on the equals of Uri and
     * ImportItem.
     */
    public ArrayList<Uri> selectedUris=new ArrayList<>();
    public ArrayList<ImportItem> selectedItems = new ArrayList<>();
    public NavigationRestrictions restrictions;
    /**
     * Latest load only; loadItems cancels the previous task before it replaces this reference.
     */
    public NavigationLoadTask loadTask;
    public DocItem currentFolder;
    public boolean fromSecureMail = false;
    public String fromParentId;
    public boolean launchedFromFirstParty = false;
    public EditText fileNameInput;
    public  View fileNameLayout;
    /**
     * Starts true, so operations that updateImportEnabled does not handle, such as the external
     * save ones, keep the button enabled. The value reaches the button only when refreshButton
     * runs.
     */
    public boolean actionEnabled = true;
    public List<DocItem> items;
    public List<DocsListItem> listItems;
    /**
     * Restriction masks of the file being saved. readIntent sets them from the resolved document
     * or restoreState reads them back, and isSaveAsAllowed compares them against every destination
     * row.
     */
    public long saveFileBitmask;
    public int saveFileLocalBitmask;
    public long saveFileSecondaryBitmask;
    public String saveFileName;
    /**
     * Defaults to the top-level source so that onSaveInstanceState can always take its ordinal,
     * even when no document was resolved.
     */
    public DocsConstants.DocsSource saveFileSource = DocsConstants.DocsSource.DOCS_SOURCES;
    public Uri saveDataUri;
    public ArrayList<Uri> saveDataUriList;
    /**
     * Where an import comes from. During IMPORT_FILE, isItemAllowed lets every item of this source
     * through without any mask comparison.
     */
    public ImportSource importSourceDetails;
    /**
     * Restriction mask sent by the caller for imports, read from the PRIMARY_MASK extra with 0
     * when it is absent. Items are compared against it in isItemAllowed.
     */
    public long primaryMask;
    //indicates if only one file can be picked, used only for SDK apps
    public boolean singleFileCopy = false;

    /**
     * Returns true unless the first mask reports a local restriction, in which case the second
     * pair must report one as well. For example, a restricted item set against an unrestricted
     * destination gives false, while both restricted gives true.
     */
    public final boolean matchesBitmask(long cmpBitmask,long compareWithBitmask,int local,int compareWithLocal){
        if(PermissionBits.hasLocalRestriction(cmpBitmask,local)){
            return PermissionBits.hasLocalRestriction(compareWithBitmask,compareWithLocal);
        }
        return true;
    }
    /**
     * Checks whether a row fits the current operation. ".." always passes so that the user can
     * climb back up. COPY tests every item being copied against this row's masks. IMPORT_FILE uses
     * the MIME type for callers flagged fromSecureMail, accepts every item of the import source,
     * and otherwise compares the item against primaryMask. SAVE_AS_FILE compares the saved file
     * against the row. Every other operation allows the row.
     */
    public final boolean isItemAllowed (DocsConstants.DocsSource source,long itemBitmask, String itemName, ItemType type, String itemMimeType, int itemLocalMask){
        if("..".equals(itemName)){
            return true;
        }
        if(DocsConstants.FileAction.COPY==navigationOp){
            // The row's masks are the "compare with" side here, so each copied item may carry a
            // copy, share, open-in or local restriction only if this destination carries it too.
            if(allItemsAllowed(uiItemList, itemBitmask,itemLocalMask)){
                return true;
            }
            return false;
        }
        else if(DocsConstants.FileAction.IMPORT_FILE==navigationOp){
            if(fromSecureMail){
                return isMimeCompatible(getIntent().getType(), type, itemMimeType);
            }
            if(isImportSource(source)) {
                return true;
            }
            // The primaryMask side is passed with a local mask of 0. So an item with a local
            // restriction passes only if PermissionBits also reports one for primaryMask with 0.
            return isPermissionCompatible(itemBitmask, primaryMask) && matchesBitmask(itemBitmask, primaryMask, itemLocalMask, 0);
        }
        else if (DocsConstants.FileAction.SAVE_AS_FILE == navigationOp){
            return isSaveAsAllowed(source, saveFileBitmask, itemBitmask, saveFileLocalBitmask, itemLocalMask);
        }

        return true;
    }

    public final boolean isImportSource(DocsConstants.DocsSource source) {
        return (importSourceDetails!=null) && (importSourceDetails.getSource() == source);
    }

    public final boolean isMimeCompatible(String importType,ItemType type,String itemMimeType) {
        if(type!=ItemType.FILE || TextUtils.isEmpty(itemMimeType) || TextUtils.isEmpty(importType)|| importType.split("/")[0].equals("*")){
            return true;
        }
        return itemMimeType.split("/")[0].equalsIgnoreCase(importType.split("/")[0]);
    }


    /**
     * The two connections sources named here are refused outright as save-as destinations. Every
     * other source applies the same mask rules that copy uses, with the saved file as the first
     * argument.
     */
    public final boolean isSaveAsAllowed(DocsConstants.DocsSource cmpSource,long cmpBitmask,long compareWithBitmask,int local,int compareWithLocal){
        if(DocsConstants.DocsSource.IBM_CONNECTIONS == cmpSource || DocsConstants.DocsSource.MEG_IBM_CONNECTIONS == cmpSource){
            return false;
        }
        else{
            return isPermissionCompatible(cmpBitmask, compareWithBitmask) && matchesBitmask(cmpBitmask, compareWithBitmask, local, compareWithLocal);
        }
    }

    /**
     * Loads one level of the tree on DocsConstants.threadPool. The constructor values are a
     * snapshot of the outer fields, but a root load also rewrites those outer fields from the
     * background thread before it queries.
     */
    public class NavigationLoadTask extends AsyncTask<Void,Void,Void> {
        public String parentId,folderId,rootId,resultTitle;
        public DocsConstants.DocsSource source;
        public ItemType parentType;
        public boolean isRootLoad;

        /**
         * loadItems passes currentItemId, currentItemType, currentSource, lastParentId and
         * rootParentId, in that order, so parentId is the folder being opened and folderId is that
         * folder's own parent.
         */
        public NavigationLoadTask(String paramParentId,ItemType paramParentType,DocsConstants.DocsSource source,String paramFolderId, String paramRootId, boolean isRootLoad){
            parentId = paramParentId;
            parentType = paramParentType;
            this.source = source;
            folderId = paramFolderId;
            rootId = paramRootId;
            this.isRootLoad = isRootLoad;
        }

        @Override
        public Void doInBackground(Void... voids) {
            boolean showEmptyFolders = true;
            boolean showProtectedFolders = true;
            if(restrictions!=null){
                showEmptyFolders = restrictions.showEmptyFolders();
                showProtectedFolders = restrictions.showProtectedFolders();
            }
            // A root load works out where the view sits from the parent id. An empty id means the
            // top-level source list, a source or root site means that source's root, and anything
            // else is looked up in the database so that the view can climb one level.
            if (isRootLoad) {
                //get parent details
                if(TextUtils.isEmpty(parentId)){
                    if(restrictions!=null && !restrictions.allowsSourcesList()){
                        return null;
                    }
                    currentItemId = "DOCS";
                    // applySource posts the button change to the main looper because this code
                    // runs on a worker thread.
                    applySource(DocsConstants.DocsSource.DOCS_SOURCES);
                    source =  currentSource;
                    currentItemType = ItemType.SOURCE;
                    lastParentId = null;
                    folderId = null;
                    rootParentId = "DOCS";
                    parentItemType = ItemType.SOURCE;
                    updateImportEnabled(false);
                }else if(ItemType.SOURCE == parentType || ItemType.ROOT_SITE == parentType){
                    lastParentId = null;
                    folderId = null;
                    parentItemType=ItemType.SOURCE;
                    DocViewModel ds = DocViewModelFactory.getDocStore(source, getApplication());
                    BaseBundle b = ds.getRootLevelBundle(rootParentId);
                    int secondaryMask = 0;
                    if (b != null) {
                        secondaryMask = b.getInt("SECONDARY_MASK", 0);
                    }
                    updateImportEnabled(PermissionBits.isWriteRestricted(secondaryMask));
                } else{
                    // parentId must be numeric here, because Long.valueOf throws on any other
                    // string.
                    DocsStore docsStore = DocsSourceFactory.createSourceHandler(getApplicationContext(), source);
                    DocsDBItem parentDoc = docsStore.findItem(Long.valueOf(parentId), parentType, rootId);
                    if(parentDoc!=null){
                        // If the parent is not found, lastParentId, folderId, the source and
                        // parentItemType keep their previous values.
                        lastParentId = parentDoc.getParentId();
                        folderId = lastParentId;
                        applySource(parentDoc.getSource());
                        source = currentSource;
                        parentItemType = parentDoc.getParentType();
                        updateImportEnabled(PermissionBits.isWriteRestricted(parentDoc.getSecondaryBitmask()));
                    }
                }
                DocViewModel docStore = DocViewModelFactory.getDocStore(source, getApplication());
                // The query reads the outer currentItemId, currentItemType, lastParentId and
                // rootParentId, which the branches above may have just rewritten, rather than the
                // task's own snapshot.
                List<DocsListItem> docs =  docStore.queryDocuments(currentItemId, currentItemType,lastParentId,0, null,rootParentId, showEmptyFolders, showProtectedFolders);
                listItems = filterForImport(docs);
            }
            else {
                // For the four site-based sources listed here, a root site is queried and
                // permission-checked as a plain site.
                if((DocsConstants.DocsSource.SHARE_POINT==source || DocsConstants.DocsSource.O365_SHARE_POINT==source || DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT==source || DocsConstants.DocsSource.O365_AZURE_SHARE_POINT==source) && (ItemType.ROOT_SITE == parentType)){
                    parentType = ItemType.SITE;
                }
                if(parentId == null){
                    updateImportEnabled(false);
                }
                else if(ItemType.DIR == parentType || ItemType.LIST == parentType ){
                    DocsStore docsStore = DocsSourceFactory.createSourceHandler(getApplicationContext(), source);
                    DocsDBItem parentDoc = docsStore.findItem(Long.valueOf(parentId), parentType, rootId);
                    if(parentDoc!=null){
                        updateImportEnabled(PermissionBits.isWriteRestricted(parentDoc.getSecondaryBitmask()));
                    }
                }
                else if(ItemType.ROOT_SITE == parentType || ItemType.SITE == parentType){
                    DocViewModel ds = DocViewModelFactory.getDocStore(source, getApplication());
                    BaseBundle b = ds.getRootLevelBundle(rootParentId);
                    int secondaryMask = 0;
                    if (b != null) {
                        secondaryMask = b.getInt("SECONDARY_MASK", 0);
                    }
                    updateImportEnabled(PermissionBits.isWriteRestricted(secondaryMask));
                }
                else {
                    updateImportEnabled(false);
                }
                DocViewModel docStore = DocViewModelFactory.getDocStore(source, DocsNavigationDialog.this.getApplication());
                // Child load: unlike the root path, this queries with the constructor snapshot of
                // parent, folder and root.
                List<DocsListItem> docs = docStore.queryDocuments(parentId, parentType, folderId,0, null,rootId, showEmptyFolders, showProtectedFolders);
                listItems = filterForImport(docs);
            }
            // buildItemList writes the outer items field on this worker thread, and onPostExecute
            // later reads it on the main thread.
            buildItemList();
            // The title lookup reaches the store, so it is done here rather than in onPostExecute.
            resultTitle = getTitle();
            return null;
        }

        /**
         * Uses the outer currentSource together with the task's own ids, so a root load that
         * changed the source titles the new source.
         */
        public final String getTitle(){
            DocsStore ds = DocsSourceFactory.createSourceHandler(getApplicationContext(), currentSource);
            return ds.getFolderTitle(parentId, folderId, rootId, parentType);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if(isCancelled()){
                return;
            }
            updateItemsView();
            // An empty or null folder title falls back to the generic dialog title.
            if(!TextUtils.isEmpty(resultTitle)) {
                setTitle(resultTitle);
            }else{
                setTitle(StringRes.docstore_navigation_dialog_title);
            }
        }

        /**
         * Only import reorders the rows: folders first in query order, then files with fully
         * downloaded ones first. Collections.sort is stable, so ties keep query order. Example:
         * [fileA pending, dir1, fileB complete] becomes [dir1, fileB, fileA]. A null result
         * becomes an empty list, and other operations return the list unchanged, null included.
         */
        public final List<DocsListItem> filterForImport(List<DocsListItem> docs) {
            if(DocsConstants.FileAction.IMPORT_FILE != navigationOp){
                return docs;
            }
            List <DocsListItem> items = new ArrayList<>();
            if(docs!=null){
                List<DocsListItem> files = new ArrayList<>();
                List<DocsListItem> folders = new ArrayList<>();
                for (DocsListItem item : docs){
                    if(item.getItemType()==ItemType.FILE){
                        files.add(item);
                    }
                    else{
                        folders.add(item);
                    }
                }
                items.addAll(folders);
                //sort the files so downloaded ones come first
                Collections.sort(files, new CompletionComparator());
                items.addAll(files);
            }
            return items;
        }

        /**
         * Orders COMPLETE before every other download state and treats all other pairs as equal.
         */
        public class CompletionComparator implements Comparator<DocsListItem> {
            @Override
            public int compare(DocsListItem doc1, DocsListItem doc2) {
                DownloadState d1 = doc1.getDownloadState();
                DownloadState d2 = doc2.getDownloadState();
                if(d1 == DownloadState.COMPLETE && (d2 != DownloadState.COMPLETE)){
                    return -1;
                }
                else if(d1 != DownloadState.COMPLETE && (d2 == DownloadState.COMPLETE)){
                    return 1;
                }
                else{
                    return 0;
                }
            }
        }
    }

    /**
     * cancel(true) stops the old task from publishing results. The new task takes a snapshot of
     * the location fields as they are at this moment.
     */
    public void loadItems(boolean isRootLoad){
        if(loadTask!=null){
            loadTask.cancel(true);
        }
        loadTask = new NavigationLoadTask(currentItemId, currentItemType, currentSource, lastParentId, rootParentId, isRootLoad);
        loadTask.executeOnExecutor(DocsConstants.threadPool);
    }

    /**
     * Created once and reused, because onCreateContent attaches this same instance to the list
     * view.
     */
    public final DocsNavigationAdapter getAdapter(){
        if(adapter==null){
            adapter= new DocsNavigationAdapter(this);
        }
        return adapter;
    }

    /**
     * Binds rows from the items list it is given. getCount is 0 until setItems runs, and getItemId
     * is 0 for every row.
     */
    public class DocsNavigationAdapter extends BaseAdapter {
        public Context context;
        public List<DocItem> items;
        public DocsNavigationAdapter(Context context){
            this.context = context;
        }
        public Object getItem(int index) {
            return items.get(index);
        }

        public void setItems(List<DocItem> paramItems){
            items = paramItems;
        }

        public int getCount() {
            if (items != null){
                return items.size();
            }
            return 0;
        }

        public long getItemId(int position) {
            return 0;
        }

         /**
          * Builds a UiItem from the row's fields and tests membership in uiItemList, so the result
          * depends on UiItem equality over those fields.
          */
         public boolean isItemSelected (DocItem item){
             UiItem uiItem = new UiItem(item.getItemId(), item.getItemType(), item.getSource(), item.getName(),item.getRestrictionsMask(),item.getLocalBitMask());
             if(uiItemList!=null && uiItemList.size()>0){
                 return uiItemList.contains(uiItem);
             }
             return false;
        }

        /**
         * Icon precedence: ".." gets the up arrow. Files use their extension, with
         * disabled-and-locked, disabled and locked variants. Sources and root sites use the source
         * icon, sites use the sites icon, and every other row is a folder, shown as shared, then
         * disabled, then plain. A null name would throw on the first test.
         */
        public final void setItemIcon(DocItem docItem, ImageView imageView) {
            if(docItem.getName().equals("..")){
                imageView.setImageResource(DrawableRes.ic_navigate_up);
            }
            else if(ItemType.FILE == docItem.getItemType()){
                if(docItem.isDisabled()){
                    if(docItem.isLocked()){
                        imageView.setImageResource(DocsUtils.getDisabledLockedIconByName(FileExtensions.getExtension(docItem.getName())));
                    }
                    else {
                        imageView.setImageResource(DocsUtils.getDisabledIconByName(FileExtensions.getExtension(docItem.getName())));
                    }
                }
                else if(docItem.isLocked()){
                    imageView.setImageResource(DocsUtils.getLockedIconForExtension(FileExtensions.getExtension(docItem.getName())));
                }
                else {
                    imageView.setImageResource(DocsUtils.getIconForExtension(FileExtensions.getExtension(docItem.getName())));
                }
            }
            else if(ItemType.SOURCE == docItem.getItemType() || ItemType.ROOT_SITE == docItem.getItemType()){
                imageView.setImageResource(SourceListViewModel.getSourceIcon(docItem.getSource(), docItem.getSourceSubType()));
            }
            else if(ItemType.SITE == docItem.getItemType()){
                imageView.setImageResource(DrawableRes.ic_sites);
            }
            else {
                if(docItem.isShared()) {
                    imageView.setImageResource(DrawableRes.ic_folder_shared);
                }else if(docItem.isDisabled()){
                    imageView.setImageResource(DrawableRes.ic_folder_disabled);
                }
                else{
                    imageView.setImageResource(DrawableRes.ic_folder);
                }
            }
        }

        /**
         * Only IMPORT_FILE rows can become checkable. The row must be selectable, it must not be
         * open-in restricted when the caller is flagged fromSecureMail, and it must pass
         * isItemAllowed. In every other operation the checkbox is hidden.
         */
        public final void bindRowState(final DocItem item, View itemView, TextView textView) {
            final ImageView fileIcon = (ImageView) itemView.findViewById(ViewIds.navigationDialogItemIcon);
            // clickable file is allowed actions or not
            boolean fileClickable = false;
            // check clickable and allowed actions
            if(item.isSelectable()){
               if(!fromSecureMail || !PermissionBits.isOpenInRestricted(item.getRestrictionsMask())){
                   if(DocsConstants.FileAction.IMPORT_FILE == navigationOp){
                      fileClickable= isItemAllowed(item.getSource(), item.getRestrictionsMask(), item.getName(), item.getItemType(), item.getMimeType(), item.getLocalBitMask());
                   }
               }
            }
            final CheckBox checkBox = (CheckBox)itemView.findViewById(ViewIds.navigationDialogCheckbox);
            if(fileClickable){
                // item clickable and allowed
                //set url from item
                final DocsDBItem dbItem = DocsSourceFactory.createSourceHandler(getApplicationContext(),item.getSource()).findItem(Long.valueOf(item.getItemId()),ItemType.FILE,item.getRootParentId());
                Uri uri;
                if(launchedFromFirstParty){
                    uri = DocsExternalDataProvider.buildDocumentUri(dbItem);
                }
                else{
                    uri = DocsFileProvider.buildDocumentUri(dbItem);
                }
                final Uri url = uri;
                // A new ImportItem is built on every bind, so removing it later from selectedItems
                // relies on ImportItem equality, not identity.
                final ImportItem importedItem = new ImportItem(url, dbItem.getSource(), dbItem.getRestrictionsMask(), dbItem.getLocalBitMask());
                applyIconDim(fileIcon, false);
                textView.setTextColor(getResources().getColor(ColorResources.BLACK));
                checkBox.setVisibility(View.VISIBLE);
                // The checked state comes from selectedUris each time, because recycled row views
                // carry the previous row's state.
                checkBox.setChecked(selectedUris.contains(url));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Single-file mode returns the file at once, with its URI and MIME type as
                        // the result, instead of toggling a selection.
                        if(singleFileCopy){
                            // A protected file is unchecked and sent for authentication.
                            // onActivityResult adds it to the selection only after authentication
                            // succeeds.
                            if(PermissionBits.requiresAuthentication(item.getRestrictionsMask())){
                                checkBox.setChecked(false);
                                startAuthentication(item, ItemType.FILE,url);
                            }
                            else{
                                Intent intent = new Intent();
                                intent.setDataAndType(url,dbItem.getMimeType());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        else{
                            // An already selected URI is deselected with no authentication. A new
                            // one needs authentication when its mask asks for it.
                            if(selectedUris.contains(url)){
                                selectedUris.remove(url);
                                selectedItems.remove(importedItem);
                            }
                            else{
                                if(PermissionBits.requiresAuthentication(item.getRestrictionsMask())){
                                    checkBox.setChecked(false);
                                    startAuthentication(item, ItemType.FILE,url);
                                }
                                else{
                                    selectedUris.add(url);
                                    selectedItems.add(importedItem);
                                }
                            }
                        }
                        // For IMPORT_FILE the flag is ignored and actionEnabled becomes whether
                        // any URI is selected. refreshButton then pushes that value to the button.
                        updateImportEnabled(false);
                        refreshButton();
                    }
                });
            }
            else{
                // item not selectable
                checkBox.setVisibility(View.GONE);
                checkBox.setOnCheckedChangeListener(null);
                if("FILE_TAG".equals(itemView.getTag())){
                    //file
                    itemView.setEnabled(false);
                    applyIconDim(fileIcon, true);
                    textView.setTextColor(getResources().getColor(ColorResources.PALE_DARK_GREY));
                } else{
                    //folder
                    textView.setTextColor(getResources().getColor(ColorResources.BLACK));
                    applyIconDim(fileIcon, false);
                    itemView.setEnabled(true);
                }
            }
        }

        /**
         * True while the current level is a source or a root site, which is where ".." would climb
         * to the source list.
         */
        public final boolean isSiteLevel() {
            return (ItemType.SOURCE == currentItemType || ItemType.ROOT_SITE == currentItemType);
        }

        /**
         * setRowTag must run before bindRowState and the DIR_TAG test, because both read the tag
         * from the view, which may be recycled.
         */
        public View getView(int index, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DocItem item = (DocItem)getItem(index);
            if(view==null) {
                view = inflater.inflate(LayoutRes.import_file_dialog_row, parent, false);
            }
            setRowTag(item, view);
            final TextView textView = (TextView) view.findViewById(ViewIds.navigationDialogItemName);
            ImageView fileIcon = (ImageView) view.findViewById(ViewIds.navigationDialogItemIcon);
            textView.setLines(1);
            bindRowState(item, view, textView);
            // Callers flagged fromSecureMail skip the per-operation permission check for folder
            // rows.
            boolean itemAllowed = fromSecureMail || isItemAllowed(item.getSource(), item.getRestrictionsMask(), item.getName(), item.getItemType(), item.getMimeType(), item.getLocalBitMask());

            // Only folder rows get click listeners, because setRowTag has already cleared the
            // listener on file rows.
            if("DIR_TAG".equals(view.getTag())){
                // Handles the case where navigation is disallowed or the row fails isItemAllowed.
                if((restrictions!=null && !restrictions.allowsNavigation())|| !itemAllowed){
                    // A folder that is itself being copied or moved is disabled, so the user
                    // cannot pick it or enter it.
                    if(!"..".equals(item.getName()) && isItemSelected(item)){
                        view.setEnabled(false);
                        view.setOnClickListener(null);
                        textView.setTextColor(getResources().getColor(ColorResources.PALE_DARK_GREY));
                        applyIconDim(fileIcon, true);
                    } else{
                        // In destination-picking operations, the ".." row at a source or root-site
                        // level is disabled, as is any row that failed isItemAllowed. The
                        // remaining rows stay clickable.
                        if(((navigationOp == DocsConstants.FileAction.SAVE_AS_FILE || navigationOp == DocsConstants.FileAction.MOVE
                                || navigationOp == DocsConstants.FileAction.COPY || navigationOp == DocsConstants.FileAction.ADD_TO_FOLDER) && "..".equals(item.getName()) && (isSiteLevel())) || !itemAllowed){
                            view.setEnabled(false);
                            view.setOnClickListener(null);
                            textView.setTextColor(getResources().getColor(ColorResources.PALE_DARK_GREY));
                            applyIconDim(fileIcon, true);
                        }else{
                            textView.setTextColor(getResources().getColor(ColorResources.BLACK));
                            applyIconDim(fileIcon, false);
                            view.setEnabled(true);
                            view.setOnClickListener(new ItemClickListener(item));
                        }
                    }
                }
                else{
                    textView.setTextColor(getResources().getColor(ColorResources.BLACK));
                    applyIconDim(fileIcon, false);
                    view.setEnabled(true);
                    view.setOnClickListener(new ItemClickListener(item));
                }
            }

            // The ".." row shows only the up icon, with no text.
            if(!"..".equals(item.getName())){
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getName());
            } else{
                textView.setVisibility(View.GONE);
            }

            setItemIcon(item, fileIcon);

            return view;
        }

        /**
         * Every non-FILE type, including ".." and sources, is tagged as a directory.
         */
        public final void setRowTag(DocItem item, View view){
            if(item.getItemType() != ItemType.FILE) {
                view.setTag("DIR_TAG");
            }
            else{
                view.setTag("FILE_TAG");
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Folder-type rows only. The ".." row climbs to lastParentId as a root load, so doInBackground
     * works out the new level's parent from the database, while other rows open directly unless
     * their mask requires authentication first.
     */
    public class ItemClickListener implements View.OnClickListener{
        public DocItem item;

        public ItemClickListener(DocItem item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if(ItemType.FILE != item.getItemType()){
                if(ItemType.DUMMY == item.getItemType()){
                    currentItemId = lastParentId;
                    currentItemType = parentItemType;
                    loadItems(true);
                }else{
                    if(PermissionBits.requiresAuthentication(item.getRestrictionsMask())){
                        //show authentication dialog
                        startAuthentication(item, item.getItemType(), null);
                    } else{
                        navigateToItem(item);
                    }
                }
            }
        }
    }

    /**
     * Copies the tapped row's location into the current fields, then loads its children.
     * currentFolder is later used for the recents entry and the action log line.
     */
    public final void navigateToItem(DocItem item){
        currentFolder = item;
        applySource(item.getSource());
        currentItemId = item.getItemId();
        currentItemType = item.getItemType();
        lastParentId = item.getParentId();
        rootParentId = item.getRootParentId();
        parentItemType = item.getParentType();
        loadItems(false);
    }

    /**
     * Rebuilds items from listItems and prepends a ".." row at every level except the top-level
     * source list. At the top level, when restrictions exist, it drops sources that are not
     * writable under foldersOnly and flagged items under hideFlagged. At every level it drops the
     * sync, transfer and favourites sources and hidden sources.
     */
    public final void buildItemList(){
        items = new ArrayList<>();
        if(listItems==null){
            listItems = new ArrayList<>();
        }
        if(DocsConstants.DocsSource.DOCS_SOURCES != currentSource){
            DocItem dummyItem = new DocItem();
            dummyItem.setName("..");
            dummyItem.setItemType(ItemType.DUMMY);
            items.add(dummyItem);
        }
        DocItem item;
        for (DocsListItem listItem : listItems){
            if(DocsConstants.DocsSource.DOCS_SOURCES == currentSource && restrictions!=null){
                DocViewModel docStore =  DocViewModelFactory.getDocStore(listItem.getSource(), getApplication());
                // Writability is checked against the item's own id for sources and root sites, and
                // against its root parent for any other item.
                String parentid = listItem.getItemType() == ItemType.SOURCE || listItem.getItemType() == ItemType.ROOT_SITE ?  listItem.getItemId() : listItem.getRootParentId();

                if(restrictions.foldersOnly()){
                    if(!docStore.isWritableSource(parentid)){
                        continue;
                    }
                }
                boolean flagEnabled = DocsFileUtils.isFlagEnabled(docStore,listItem.getItemId());
                if(restrictions.hideFlagged()&& flagEnabled) {
                    continue;
                }
            }
            // Skip sync, transfer and favourites sources and hidden source items
            if(DocsConstants.DocsSource.SYNC_ERROR == listItem.getSource() || DocsConstants.DocsSource.SYNC_PENDING == listItem.getSource() || DocsConstants.DocsSource.UPLOADS == listItem.getSource() || DocsConstants.DocsSource.DOWNLOADS == listItem.getSource() || DocsConstants.DocsSource.FAVOURITES == listItem.getSource() || (listItem.isHidden() && ItemType.SOURCE == listItem.getItemType())){
                continue;
            }
            item = DocsFileUtils.toDocumentModel(listItem);
            items.add(item);
        }
    }

    /**
     * Must run on the main thread after onCreateContent has created the adapter. It updates the
     * button first and then the rows.
     */
    public final void updateItemsView(){
        refreshButton();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The item is passed as a URI and the type as its ordinal, and onActivityResult decodes both
     * when request code 107 returns. docUri is null for folders, which marks a navigation rather
     * than a file selection.
     */
    public final void startAuthentication(DocItem item, ItemType type, Uri docUri) {
        Intent intent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
        intent.setPackage(AuthIntentUtils.getAuthPackageName(getApplicationContext()));
        intent.putExtra("DOCS_UI_ITEM_URI", item.getUniqueUri());
        intent.putExtra("DOC_TYPE", type.ordinal());
        intent.putExtra("DOC_URI", docUri);
        startActivityForResult(intent, 107);
    }

    /**
     * Rules by operation. COPY, MOVE and SAVE_AS_FILE need a writable root, no restriction, a
     * level below the source list and a level other than a plain site. IMPORT_FILE needs at least
     * one selection. SAVE_FILE needs a level below the source list and no restriction.
     * ADD_TO_FOLDER treats a folder it cannot find as read-only. Any other operation leaves
     * actionEnabled unchanged.
     */
    public final void updateImportEnabled(boolean restricted){
        if (DocsConstants.FileAction.COPY == navigationOp || DocsConstants.FileAction.MOVE == navigationOp || DocsConstants.FileAction.SAVE_AS_FILE == navigationOp){
            DocViewModel store = DocViewModelFactory.getDocStore(currentSource, getApplication());
            actionEnabled = ((store.isWritableSource(rootParentId) && !restricted && DocsConstants.DocsSource.DOCS_SOURCES != currentSource) && !(ItemType.SITE == currentItemType));
        }else if (DocsConstants.FileAction.IMPORT_FILE == navigationOp ){
            actionEnabled =  !selectedUris.isEmpty();
        }else if (DocsConstants.FileAction.SAVE_FILE == navigationOp){
            actionEnabled = DocsConstants.DocsSource.DOCS_SOURCES != currentSource && !restricted;
        }
        else if (DocsConstants.FileAction.ADD_TO_FOLDER == navigationOp){
            DocsStore store = DocsSourceFactory.createSourceHandler(getApplicationContext(), currentSource);
            DocViewModel docStore = DocViewModelFactory.getDocStore(currentSource, getApplication());
            DocsDBItem folderItem=store.findItem(Long.valueOf(currentItemId), ItemType.DIR, rootParentId);
            boolean readOnly = true;
            if(folderItem!=null){
                readOnly = PermissionBits.isReadOnly(folderItem.getSecondaryBitmask());
            }
            actionEnabled = docStore.isWritableSource(rootParentId) && !readOnly && DocsConstants.DocsSource.DOCS_SOURCES != currentSource;
        }
    }

    /**
     * The source is set at once, but the button change is posted to the main looper. Posting works
     * from the worker thread and also defers the write past onCreateContent, which calls
     * readIntent or restoreState before it looks up importButton.
     */
    public final void applySource(final DocsConstants.DocsSource source){
        currentSource = source;
        final boolean enabled = DocsConstants.DocsSource.DOCS_SOURCES != source ;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                importButton.setEnabled(enabled);
            }
        });
    }

    /**
     * Alpha 50 out of 255 dims the icon, and 255 draws it fully opaque.
     */
    public final void applyIconDim(ImageView imageView,boolean dim){
        imageView.setImageAlpha(dim?50:255);
    }

    public final void refreshButton(){
        importButton.setEnabled(actionEnabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent value) {
        if(requestCode == 777){
            finish();
        } else if (requestCode == 555){
            setResult(Activity.RESULT_OK, value);
            finish();
        } else if(requestCode == 107){
            if(resultCode == Activity.RESULT_OK){
                Uri itemUri = value.getParcelableExtra("DOCS_UI_ITEM_URI");
                DocsDBItem authItem = DocumentUris.parseUri(getApplicationContext(), itemUri);
                if(authItem != null){
                    DocItem docItem = DocsFileUtils.toDocumentModel(ItemGrouper.getInstance().toUiItem(authItem));
                    // The type is decoded from the ordinal that startAuthentication sent, with 0
                    // when the extra is missing.
                    ItemType type = ItemType.values()[value.getIntExtra("DOC_TYPE", 0)];
                    Uri uri = (Uri) value.getParcelableExtra("DOC_URI");
                    // A file adds its URI and ImportItem, then refreshes the button and rows. In
                    // single-file mode it returns straight away with that URI and the item's MIME
                    // type.
                    if(type == ItemType.FILE){
                        Logger3.debug(LOG_TAG, "Authentication successful. Adding doc to the selected URIs list");
                        selectedUris.add(uri);
                        selectedItems.add(new ImportItem(uri, docItem.getSource(), docItem.getRestrictionsMask(),docItem.getLocalBitMask()));
                        // set button state and refresh items view
                        updateImportEnabled(false);
                        updateItemsView();
                        if (singleFileCopy){
                            Intent singleFileIntent = new Intent();
                            singleFileIntent.setDataAndType(uri, authItem.getMimeType());
                            setResult(Activity.RESULT_OK, singleFileIntent);
                            finish();
                        }
                    } else{
                        Logger3.debug(LOG_TAG, "Authentication successful. Loading Next Level data.");
                        // A folder that has just been unlocked is opened as if it had been tapped.
                        navigateToItem(docItem);
                    }
                } else{
                    Logger3.error(LOG_TAG, "Authentication failed.");
                    Toast.makeText(getApplicationContext(), DocsFileUtils.getAuthErrorStringRes(value), Toast.LENGTH_SHORT).show();
                }
            } else if(resultCode == Activity.RESULT_CANCELED){
                Logger3.debug(LOG_TAG, "Authentication cancelled");
            } else{
                Logger3.error(LOG_TAG, "Authentication failed.");
                Toast.makeText(getApplicationContext(), DocsFileUtils.getAuthErrorStringRes(value), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, value);
        }
    }

    @Override
    public void onCreateContent(Bundle outState) {
        super.onCreateContent(outState);
        setContentView(LayoutRes.import_file_dialog);
        listView = (ListView) findViewById(android.R.id.list);
        fileNameInput = (EditText)findViewById(ViewIds.fileItemName);
        fileNameLayout = findViewById(ViewIds.fileItemNameTIL);
        adapter=getAdapter();
        listView.setAdapter(adapter);

        if(outState != null){
            restoreState(outState);
        }
        else{
            readIntent(getIntent());
        }
        if (isFinishing()) {
            return;
        }

        cancelButton=(Button)findViewById(ViewIds.importCancel);
        importButton=(Button)findViewById(ViewIds.importButton);
        // Only MOVE, COPY and ADD_TO_FOLDER start with a root load, which finds the origin
        // folder's parent in the database. The other operations open the given parent directly.
        boolean loadFromRoot=true;
        switch (navigationOp) {
            case MOVE:
                importButton.setText(StringRes.move);
                // performAction dispatches on this tag string, so the tag and the switch cases
                // there must stay in step.
                importButton.setTag("ACTION_PASTE");
                break;
            case COPY:
                importButton.setText(StringRes.copy);
                importButton.setTag("ACTION_PASTE");
                break;
            case ADD_TO_FOLDER:
                importButton.setText(StringRes.add);
                importButton.setTag("ACTION_PASTE");
                break;
            case IMPORT_FILE:
                importButton.setText(StringRes.import_file);
                importButton.setTag("ACTION_IMPORT");
                loadFromRoot=false;
                break;
            case SAVE_FILE:
                importButton.setText(StringRes.save);
                importButton.setTag("ACTION_SAVE");
                loadFromRoot=false;
                break;
            case SAVE_AS_FILE:
                importButton.setText(StringRes.save);
                importButton.setTag("ACTION_SAVE_AS");
                loadFromRoot=false;
                break;
            case SAVE_EXT_FILE:
                importButton.setText(StringRes.save);
                importButton.setTag("ACTION_SAVE_EXT_FILE");
                loadFromRoot=false;
                break;
            case SAVE_EXT_MULTIPLE_FILES:
                importButton.setText(StringRes.save);
                importButton.setTag("ACTION_SAVE_EXT_MULTIPLE_FILES");
                loadFromRoot=false;
                break;
            default:
                loadFromRoot=false;
                break;
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED,returnIntent);
                finish();
            }
        });

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentsTable rs = new RecentsTable(getApplicationContext());
                // The current folder is recorded in recents only for the save-type actions, and
                // only after the user has entered a folder.
                if( ! (importButton.getTag().equals("ACTION_PASTE") || importButton.getTag().equals("ACTION_IMPORT"))) {
                    if(currentFolder != null) {
                        rs.upsertItem(currentFolder);
                    }
                }
                Logger3.info(LOG_TAG, "Performing action from navigation dialog");
                performAction(importButton.getTag().toString());
            }
        });

        // Starts the first load from the location read out of the intent or the saved state.
        loadItems(loadFromRoot);
    }

    /**
     * Turns each launch action into a bundle of navigation settings. Save and create-empty need a
     * data URI, and create-empty resolves the source document to take its masks and name. Import
     * replaces any incoming bundle with fixed restrictions at the top-level sources. The two send
     * actions keep the extra bundle, or create one, and add their save operation. A missing URI or
     * an empty list shows a toast and finishes.
     */
    public final void readIntent(Intent intent){
        Bundle bundle = intent.getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
        if ("com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE".equals(intent.getAction()) || "com.zalrenex.maas360.docstore_CREATE_EMPTY_FILE_IN_DOCSTORE".equals(intent.getAction())){
            saveDataUri = intent.getData();
            boolean calledByDocs = false;
            if(bundle != null){
                calledByDocs = bundle.getBoolean("called_by_docs", false);
            }
            if(saveDataUri==null){
                Toast.makeText(
                        DocsNavigationDialog.this.getApplicationContext(),
                        getString(StringRes.save_data_not_found),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Only the create-empty action resolves the document, and only when the bundle says
            // the caller is docs. Both flag clears below strip those bits before the mask is used
            // for the save-as checks.
            if(!"com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE".equals(intent.getAction())) {
                DocsDBItem item = null;
                if (calledByDocs) {
                    item = DocsFileProvider.resolveDocument(saveDataUri, getApplicationContext());
                }
                if (item != null) {
                    saveFileBitmask = item.getRestrictionsMask();
                    saveFileSecondaryBitmask = item.getSecondaryBitmask();
                    saveFileBitmask = BitFlags.clearFlagsLong(saveFileBitmask, Share.FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD);
                    saveFileBitmask = BitFlags.clearFlagsLong(saveFileBitmask, Share.FLAG_REQUIRES_PASSWORD);
                    saveFileName = item.getName();
                    saveFileSource = item.getSource();
                    saveFileLocalBitmask = item.getLocalBitMask();
                } else {
                    // With no resolved document, the name comes from the URI and the intent's MIME
                    // type.
                    saveFileName = DocsUtils.getDisplayNameWithExtension(saveDataUri, intent.getType());
                }
            }
        }
        else if("com.zalrenex.maas360.docstore_IMPORT_FROM_DOCSTORE".equals(intent.getAction())){
            // Import always starts at the top-level source list with IMPORT_FILE and these fixed
            // restrictions, whatever extra bundle was sent.
            NavigationRestrictions r = new NavigationRestrictions(true, true, true, false, true, false);
            importSourceDetails = intent.getParcelableExtra("IMPORT_SOURCE_DETAILS");
            bundle = new Bundle();
            bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.IMPORT_FILE.ordinal());
            bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", r);
            bundle.putInt("FROM_SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.ordinal());
            bundle.putBoolean("from_sdk_app", intent.getBooleanExtra("from_sdk_app",false));
            bundle.putBoolean("FROM_SECURE_MAIL", intent.getBooleanExtra("FROM_SECURE_MAIL",false));
            bundle.putBoolean("LAUNCHED_FROM_FIRST_PARTY_APP", intent.getBooleanExtra("LAUNCHED_FROM_FIRST_PARTY_APP",false));
        }
        else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            saveDataUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if(saveDataUri==null){
                Toast.makeText(
                        DocsNavigationDialog.this.getApplicationContext(),
                        getString(StringRes.save_data_not_found),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if(bundle == null){
                bundle = new Bundle();
            }
            bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.SAVE_EXT_FILE.ordinal());
         }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())){
            saveDataUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if(saveDataUriList==null || saveDataUriList.size()==0){
                Toast.makeText(
                        DocsNavigationDialog.this.getApplicationContext(),
                        getString(StringRes.save_data_not_found),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if(bundle == null){
                bundle = new Bundle();
            }
            bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.SAVE_EXT_MULTIPLE_FILES.ordinal());
        }
        if (bundle != null){
                // getInt gives 0 for a missing key, so a bundle without these keys maps to
                // whatever fromOrdinal returns for 0.
                navigationOp = DocsConstants.FileAction.fromOrdinal(bundle.getInt("NAVIGATION_DIALOG_OP"));
                fromSource = DocsConstants.DocsSource.fromOrdinal(bundle.getInt("FROM_SOURCE"));
                uiItemList = bundle.getParcelableArrayList("UI_ITEM_LIST");
                applySource(fromSource);
                // A copy of exactly one item shows the name field filled with that item's editable
                // name, selects it and raises the keyboard, so the copy can be renamed.
                if(DocsConstants.FileAction.COPY == navigationOp && uiItemList != null && uiItemList.size() == 1){
                    DocsFileUtils.restrictInputCharacters(fileNameInput, getApplicationContext(), currentSource);
                    fileNameLayout.setVisibility(View.VISIBLE);
                    fileNameInput.setText(FileNameUtils.getEditableName(uiItemList.get(0).getName()));
                    fileNameInput.selectAll();
                    showKeyboard();
                } else if(DocsConstants.FileAction.SAVE_AS_FILE == navigationOp){
                    DocsFileUtils.restrictInputCharacters(fileNameInput, getApplicationContext(), currentSource);
                    fileNameLayout.setVisibility(View.VISIBLE);
                    String fileName = DocsUtils.stripFileSuffix(saveFileName);
                    String temp = intent.getStringExtra("TEMP_FILE_NAME");
                    if (!TextUtils.isEmpty(temp)) {
                        fileName = temp;
                    }
                    fileNameInput.setText(fileName);
                    fileNameInput.selectAll();
                }
                else {
                    fileNameLayout.setVisibility(View.GONE);
                }
                restrictions = bundle.getParcelable("DOCS_NAVIGATION_RESTRICTIONS");
                // The dialog opens at the origin folder, so currentItemId and fromParentId start
                // with the same value.
                currentItemId = bundle.getString("PARENT_ID");
                fromParentId = bundle.getString("PARENT_ID");
                currentItemType = ItemType.fromOrdinal(bundle.getInt("PARENT_ITEM_TYPE"));
                parentItemType = currentItemType;
                // Either caller flag turns on the fromSecureMail behaviour: a MIME-based import
                // filter and no permission check on folder rows.
                fromSecureMail = bundle.getBoolean("FROM_SECURE_MAIL",false) || bundle.getBoolean("from_sdk_app",false);
                launchedFromFirstParty = bundle.getBoolean("LAUNCHED_FROM_FIRST_PARTY_APP",false);
                rootParentId = bundle.getString("ROOT_PARENT_ID");
                primaryMask = intent.getLongExtra("PRIMARY_MASK", 0L);
                // Single-file mode holds only for SDK callers that did not ask to pick multiple
                // items.
                singleFileCopy = !getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) && bundle.getBoolean("from_sdk_app",false);
            }
        }

    public final void showKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput (InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Reads back what onSaveInstanceState wrote, using the same keys. The name field is only shown
     * and selected here, and its text is not set.
     */
    public final void restoreState(Bundle outState){
        currentItemId = outState.getString("LAST_MODIFIED_ITEM");
        lastParentId = outState.getString("LAST_MODIFIED_PARENT_ID");
        rootParentId = outState.getString("LAST_MODIFIED_ROOT_PARENT_ID");
        applySource(DocsConstants.DocsSource.fromOrdinal(outState.getInt("LAST_MODIFIED_SOURCE")));
        currentItemType = ItemType.fromOrdinal(outState.getInt("LAST_MODIFIED_ITEM_TYPE"));
        parentItemType = ItemType.fromOrdinal(outState.getInt("LAST_MODIFIED_ITEM_PARENT_TYPE"));
        navigationOp = DocsConstants.FileAction.fromOrdinal(outState.getInt("NAVIGATION_DIALOG_OP"));
        restrictions = outState.getParcelable("DOCS_NAVIGATION_RESTRICTIONS");
        uiItemList = outState.getParcelableArrayList("UI_ITEM_LIST");
        if(DocsConstants.FileAction.COPY ==navigationOp && uiItemList != null && uiItemList.size() == 1){
            DocsFileUtils.restrictInputCharacters(fileNameInput, getApplicationContext(), currentSource);
            fileNameLayout.setVisibility(View.VISIBLE);
            fileNameInput.selectAll();
            showKeyboard();
        } else if(DocsConstants.FileAction.SAVE_AS_FILE == navigationOp){
            DocsFileUtils.restrictInputCharacters(fileNameInput, getApplicationContext(), currentSource);
            fileNameLayout.setVisibility(View.VISIBLE);
            fileNameInput.selectAll();
            saveFileName = outState.getString("SAVE_FILE_NAME");
            saveFileBitmask = outState.getLong("SAVE_FILE_PRIMARY_BITMASK");
            saveFileSecondaryBitmask = outState.getLong("SAVE_FILE_SECONDARY_BITMASK");
            saveFileSource = DocsConstants.DocsSource.fromOrdinal(outState.getInt("SAVE_FILE_SOURCE"));
            saveFileLocalBitmask = outState.getInt("SAVE_FILE_LOCAL_BITMASK");
        }
        else {
            fileNameLayout.setVisibility(View.GONE);
        }
        fromSource = DocsConstants.DocsSource.fromOrdinal(outState.getInt("FROM_SOURCE"));
        // The selection lists are replaced only when saved ones exist, otherwise the empty initial
        // lists stay.
        if(outState.getParcelableArrayList(Intent.EXTRA_STREAM)!=null){
            selectedUris=outState.getParcelableArrayList(Intent.EXTRA_STREAM);
        }
        if(outState.getParcelableArrayList("IMPORT_DATA")!=null){
            selectedItems = outState.getParcelableArrayList("IMPORT_DATA");
        }
        fromParentId = outState.getString("FROM_PARENT_ID");
        // Read from the "from_sdk_app" key, because onSaveInstanceState stores fromSecureMail
        // under that key.
        fromSecureMail = outState.getBoolean("from_sdk_app",false);
        launchedFromFirstParty = outState.getBoolean("LAUNCHED_FROM_FIRST_PARTY_APP",false);
        saveDataUri = outState.getParcelable("SAVE_DATA_URI");
        saveDataUriList = outState.getParcelableArrayList("SAVE_DATA_URI_LIST");
        importSourceDetails = outState.getParcelable("IMPORT_SOURCE_DETAILS");
        primaryMask = outState.getLong("PRIMARY_MASK");
        singleFileCopy = outState.getBoolean("SINGLE_FILE_COPY");
    }

    /**
     * Sends the button tag to ActionDispatcher together with the current location. folderId holds
     * the entered folder's name, or "" with none, and is used only in the log lines. ACTION_SAVE
     * and ACTION_SAVE_EXT_FILE make the same saveFile call, and an unknown tag does nothing.
     */
    public void performAction(String secondarybtnAction) {
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        String folderId = "";
        String source = "";
        if(currentFolder != null) {
            folderId = currentFolder.getName();
            source = currentFolder.getSource().toString();
        }
        switch (secondarybtnAction) {
            case "ACTION_PASTE":
                Logger3.info(LOG_TAG, navigationOp.toString() + " action");
                    actionDispatcher.pasteItems(this, fromSource,
                            fromParentId, parentItemType, navigationOp,
                            fileNameLayout, uiItemList,
                            currentSource, currentItemId, fileNameInput, rootParentId, currentItemType);
                break;
            case "ACTION_IMPORT":
                Logger3.info(LOG_TAG, "Importing file for attachments");
                // Whether several files may be returned comes from the launching intent, not from
                // saved state.
                boolean isMultipleSelecttionAllowed = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                actionDispatcher.importFiles(this,selectedUris, selectedItems, importSourceDetails,isMultipleSelecttionAllowed);
                break;
            case "ACTION_SAVE":
                Logger3.info(LOG_TAG, "Save file action from first party apps in folderId:" + folderId + " at source " + source);
                actionDispatcher.saveFile(this, saveDataUri, currentSource, currentItemId, rootParentId, currentItemType, getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL", 0L), getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY", false));
                break;
            case "ACTION_SAVE_AS":
                Logger3.info(LOG_TAG, "Save As file action in folderId:" + folderId + " at source " + source);
                actionDispatcher.saveAsFile(this, saveDataUri, currentSource, currentItemId, fileNameInput, saveFileSource, saveFileBitmask, rootParentId, saveFileName, currentItemType, saveFileSecondaryBitmask, saveFileLocalBitmask);
                break;
            case "ACTION_SAVE_EXT_FILE":
                Logger3.info(LOG_TAG, "ESA : Folder : " + folderId + " Source : " + source);
                actionDispatcher.saveFile(this, saveDataUri, currentSource, currentItemId, rootParentId, currentItemType, getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL", 0L),getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY", false));
                break;
            case "ACTION_SAVE_EXT_MULTIPLE_FILES":
                Logger3.info(LOG_TAG, "ESA : Folder : " + folderId + " Source : " + source);
                actionDispatcher.saveMultipleFiles(this, saveDataUriList, currentSource, currentItemId, rootParentId, currentItemType, getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL", 0L), getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY",false));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("LAST_MODIFIED_ITEM", currentItemId);
        outState.putString("LAST_MODIFIED_PARENT_ID", lastParentId);
        outState.putString("LAST_MODIFIED_ROOT_PARENT_ID", rootParentId);
        outState.putInt("LAST_MODIFIED_ITEM_TYPE", currentItemType.ordinal());
        outState.putInt("LAST_MODIFIED_SOURCE", currentSource.ordinal());
        outState.putInt("NAVIGATION_DIALOG_OP", navigationOp.ordinal());
        outState.putInt("LAST_MODIFIED_ITEM_PARENT_TYPE", parentItemType.ordinal());
        outState.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", restrictions);
        outState.putParcelableArrayList(Intent.EXTRA_STREAM, selectedUris);
        outState.putParcelableArrayList("IMPORT_DATA", selectedItems);
        outState.putBoolean("from_sdk_app", fromSecureMail);
        outState.putBoolean("LAUNCHED_FROM_FIRST_PARTY_APP", launchedFromFirstParty);
        outState.putParcelableArrayList("UI_ITEM_LIST", uiItemList);
        outState.putInt("FROM_SOURCE", fromSource.ordinal());
        outState.putString("FROM_PARENT_ID", fromParentId);
        outState.putParcelable("SAVE_DATA_URI", saveDataUri);
        outState.putParcelableArrayList("SAVE_DATA_URI_LIST", saveDataUriList);
        outState.putParcelable("IMPORT_SOURCE_DETAILS", importSourceDetails);
        outState.putLong("PRIMARY_MASK", primaryMask);
        outState.putLong("SAVE_FILE_PRIMARY_BITMASK", saveFileBitmask);
        outState.putLong("SAVE_FILE_SECONDARY_BITMASK", saveFileSecondaryBitmask);
        outState.putString("SAVE_FILE_NAME", saveFileName);
        outState.putInt("SAVE_FILE_SOURCE", saveFileSource.ordinal());
        outState.putInt("SAVE_FILE_LOCAL_BITMASK", saveFileLocalBitmask);
        outState.putBoolean("SINGLE_FILE_COPY", singleFileCopy);
    }

    /**
     * True for a null or empty list. Otherwise it stops at the first item whose masks are not
     * compatible with the given destination masks.
     */
    public final boolean allItemsAllowed(List<UiItem> actionStartList, long actionSourceBitmask, int localBitmask) {
        if(actionStartList!=null){
            for(UiItem actionItem:actionStartList){
                if(!(isPermissionCompatible(actionItem.getRestrictionsMask(),actionSourceBitmask) && matchesBitmask(actionItem.getRestrictionsMask(),actionSourceBitmask, actionItem.getLocalBitMask(),localBitmask))){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For each of the copy, share and open-in restrictions, the first mask may carry it only if
     * the second does too. Example: an item that is copy-restricted against a destination that is
     * not gives false, while both restricted goes on to the next check.
     */
    public final boolean isPermissionCompatible(long cmpBitmask, long compareWithBitmask) {
        if(!PermissionBits.isCopyRestricted(compareWithBitmask) && PermissionBits.isCopyRestricted(cmpBitmask)){
            return false;
        }
        if(!PermissionBits.isShareRestricted(compareWithBitmask) && PermissionBits.isShareRestricted(cmpBitmask)){
            return false;
        }
        return !(!PermissionBits.isOpenInRestricted(compareWithBitmask) && PermissionBits.isOpenInRestricted(cmpBitmask));
    }
}
