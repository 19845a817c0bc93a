/*
 * Lets the user pick a destination folder for saving, save-as or sharing files into the document
 * store. It offers up to five recently used folders plus a "choose another folder" row.
 * readLaunchIntent turns each kind of launch into one extras bundle that sets the operation,
 * sources and restriction masks; after recreation, restoreState reads back what
 * onSaveInstanceState stored instead. onCreateContent maps the operation to an action name.
 * Tapping an allowed recent folder copies its identity into the target fields, and
 * performSaveAction hands the save to ActionDispatcher. Choosing another folder, or having no
 * recents, opens DocsNavigationDialog, whose result onActivityResult passes back to the caller.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionDispatcher;
import unnamed.BitFlags;
import unnamed.ColorResources;
import unnamed.DocsDBItem;
import unnamed.DocItem;
import unnamed.DocsFileUtils;
import unnamed.DocsLog;
import unnamed.DocsSourceFactory;
import unnamed.DocsUtils;
import unnamed.DrawableRes;
import unnamed.FileNameUtils;
import unnamed.ImportItem;
import unnamed.ImportSource;
import unnamed.ItemType;
import unnamed.LayoutRes;
import unnamed.NavigationRestrictions;
import unnamed.PermissionBits;
import unnamed.RecentsTable;
import unnamed.SourceListViewModel;
import unnamed.StringRes;
import unnamed.UiItem;
import unnamed.ViewIds;

/**
 * Most fields describe the save target. readLaunchIntent or restoreState fills them first, and
 * loadItemFields overwrites them with the folder the user taps, so performSaveAction always reads
 * the latest choice.
 */
public class DocsRecentsDialog extends BaseDocsActivity {
    public static final String TAG = "DocsRecentsDialog";
    private ListView listView;
    /**
     * Holds the recent folders, cut to at most five, with the choose-another-folder sentinel
     * appended last. The adapter reads this field on every call, so giving it a new list takes
     * effect after notifyDataSetChanged.
     */
    private ArrayList<DocItem> items = new ArrayList<>();
    private RecentAdapter recentAdapter;
    /**
     * Starts as the parent item type from the launch bundle and becomes the tapped folder's type
     * in loadItemFields. RecentAdapter.isSourceOrSite reads it as well.
     */
    private ItemType itemType;
    private ItemType parentItemType;
    private String lastModifiedParentId;
    private String itemId;
    private String parentId;
    private String rootParentId;
    private DocsConstants.DocsSource sourceType;
    private NavigationRestrictions navRestrictions;
    /**
     * Package-private and null until the extras or the saved state set it. It chooses both the
     * action name and which permission check isItemAllowedFor applies.
     */
    DocsConstants.FileAction navigationOp;
    private String actionName;
    private Uri saveUri;
    private DocsConstants.DocsSource fromSource;
    /**
     * Lists the items taking part in the operation. isInRecents dims rows that match one of them,
     * and the COPY check compares each one's masks with the row's.
     */
    private ArrayList<UiItem> uiItems;
    private Button importCancelButton;
    private ArrayList<Uri> streamUris = new ArrayList<>();
    private ArrayList<ImportItem> importItems = new ArrayList<>();
    /**
     * When true, getView treats every row as allowed without calling isItemAllowedFor.
     */
    private boolean fromSdkApp = false;
    private boolean launchedFromFirstParty = false;
    private EditText fileNameEdit;
    private View fileNameLayout;
    /**
     * Read from the launch intent's PRIMARY_MASK extra, not from the bundle. Only the non-SDK
     * IMPORT_FILE check uses it.
     */
    private long primaryMask;
    private String saveFileName;
    /**
     * Restriction mask of the document being saved-as, minus the two Share flags cleared in
     * readLaunchIntent.
     */
    private long primaryBitmask;
    private DocItem currentItem;
    /**
     * Source of the document being saved-as. The constructor default applies when no document
     * record is resolved.
     */
    private DocsConstants.DocsSource saveFileSource;
    private long secondaryBitmask;
    private int localBitmask;
    private ArrayList<Uri> saveUriList;
    private boolean pickerVisible = true;
    private ImportSource importSource;
    private boolean singleFileCopy = false;

    /**
     * Gives saveFileSource a non-null default, so the save-as call and onSaveInstanceState, which
     * stores its ordinal, have a value even when no document is resolved.
     */
    public DocsRecentsDialog() {
        saveFileSource = DocsConstants.DocsSource.DOCS_SOURCES;
    }

    /**
     * Appends the sentinel row that opens the full navigation dialog. Other code finds it by
     * comparing the unique URI string with the same literal. Because it is always added last, a
     * row count of one means there are no recents.
     */
    public void addChooseFolderItem() {
        DocItem dm = new DocItem();
        dm.setName(getString(StringRes.choose_another_folder));
        dm.setUniqueUri(Uri.parse("CHOOSE_ANOTHER_FOLDER_URI"));
        items.add(dm);
    }

    /**
     * Creates the adapter on first use and returns the same instance after that.
     */
    public final RecentAdapter getRecentAdapter() {
        if (recentAdapter == null) {
            recentAdapter = new RecentAdapter(this);
        }
        return recentAdapter;
    }

    /**
     * Each row gets its own listener bound to that row's item, because getView creates a new one
     * whenever it enables a row.
     */
    public class ItemClickListener implements View.OnClickListener {
        DocItem item;

        public ItemClickListener(DocItem item) {
            this.item = item;
        }
        @Override
        public void onClick(View view) {
            // The sentinel row forwards to the full folder browser; any other row saves straight
            // into the recent folder.
            if (item.getUniqueUri().toString().equals("CHOOSE_ANOTHER_FOLDER_URI")) {
                DocsLog.info(TAG, "Choose diff folder clicked,Opening Navigation Dialog");
                // Passes on the launch bundle (readLaunchIntent may have rewritten it) and the
                // name typed so far, so the browser starts with the same operation and file name.
                Bundle extraFragmentBundle = getIntent().getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
                Intent newIntent = new Intent(getBaseContext(), DocsNavigationDialog.class);
                newIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", extraFragmentBundle);
                newIntent.putExtra("TEMP_FILE_NAME", fileNameEdit.getText().toString());
                // Copies the launch intent's action and data onto the new intent, so the browser
                // sees the same action (for example ACTION_SEND) and data URI.
                newIntent.fillIn(getIntent(), Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
                try {
                    // Request code 111 comes back through onActivityResult: RESULT_OK forwards the
                    // browser's data to the caller and RESULT_CANCELED closes this dialog.
                    startActivityForResult(newIntent, 111);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            getString(StringRes.no_application),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Asks the row's source handler whether the folder still exists before saving into
                // it. The id must parse as a long for this lookup.
                if (DocsSourceFactory.createSourceHandler(getApplicationContext(), item.getSource())
                        .findItem(Long.valueOf(item.getId()), item.getItemType(), item.getRootParentId()) != null) {
                    RecentsTable recentsTable = new RecentsTable(getApplicationContext());
                    // Must run before the lines below, because both the log line and
                    // updateModifiedTime read currentItem, and performSaveAction reads the target
                    // fields it sets.
                    loadItemFields(item);
                    DocsLog.info(TAG, "Updating item with id:" + currentItem.getId() + " name: "
                            + currentItem.getName() + " source" + currentItem.getSource() + " if exists");
                    // Refreshes the folder's entry in the recents table, keyed by its unique URI
                    // string.
                    recentsTable.updateModifiedTime(currentItem.getUniqueUri().toString());
                    DocsLog.info(TAG, "Performing action from recent lists,chosen folderId is " + item.getName() + " in source " + item.getSource());
                    // actionName was set in onCreateContent from navigationOp.
                    performSaveAction(actionName);
                } else {
                    // A folder that no longer exists only shows a toast, and the dialog stays
                    // open.
                    Toast.makeText(getApplicationContext(),
                            getString(StringRes.no_application), Toast.LENGTH_LONG).show();
                    DocsLog.info(TAG,"Trying to access deleted folders");
                }
            }
        }
    }

    /**
     * Maps the action name to one ActionDispatcher call. The target is always sourceType, itemId,
     * rootParentId and itemType as left by loadItemFields. Names not listed do nothing.
     */
    public void performSaveAction(final String actionName) {
        ActionDispatcher actionDispatcher = new ActionDispatcher();
        switch(actionName){
            case "ACTION_SAVE":
                DocsLog.info(TAG,"Save file action from first party apps");
                // Plain save and external single-file save make the same call. The restriction
                // mask and print flag come from launch intent extras and default to 0 and false
                // when absent.
                actionDispatcher.saveFile(this,saveUri, sourceType, itemId, rootParentId,itemType,
                        getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL",0),
                        getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY",false));
                break;
            case "ACTION_SAVE_AS":
                DocsLog.info(TAG,"Save as file action");
                // Save-as passes the EditText itself, so the dispatcher reads the name as typed at
                // tap time, together with the metadata of the document being saved.
                actionDispatcher.saveAsFile(this,saveUri, sourceType, itemId, fileNameEdit, saveFileSource,
                        primaryBitmask, rootParentId, saveFileName,itemType,secondaryBitmask,localBitmask);
                break;
            case "ACTION_SAVE_EXT_FILE":
                DocsLog.info(TAG,"ESA : Trying to save file");
                actionDispatcher.saveFile(this,saveUri, sourceType, itemId, rootParentId,itemType,
                        getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL",0),
                        getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY",false));
                break;
            case "ACTION_SAVE_EXT_MULTIPLE_FILES":
                DocsLog.info(TAG,"ESA : Trying to save multiple files");
                // The multi-file share saves every URI collected from EXTRA_STREAM into the chosen
                // folder.
                actionDispatcher.saveMultipleFiles(this,saveUriList, sourceType, itemId, rootParentId,itemType,
                        getIntent().getLongExtra("PRIMARY_BITMASK_FROM_EMAIL",0),
                        getIntent().getBooleanExtra("PRINT_RESTRICTED_EXTERNALLY",false));
                break;
            default:
                break;
        }
    }

    /**
     * Renders the recents list, dims rows that cannot be chosen and attaches click listeners to
     * the rest.
     */
    public class RecentAdapter extends BaseAdapter {
        private Context context;

        public RecentAdapter(Context context) {
            this.context = context;
        }
        /**
         * Builds a UiItem from the row's fields and checks it against uiItems with contains, so
         * the match depends on UiItem equality. A null or empty list gives false.
         */
        public boolean isInRecents(DocItem item){
            UiItem uiItem = new UiItem(item.getId(), item.getItemType(), item.getSource(),
                    item.getName(), item.getRestrictionsMask(), item.getLocalBitMask());
            if(uiItems!=null && uiItems.size()>0 && uiItems.contains(uiItem)) {
                return true;
            }else{
                return false;
            }
        }
        /**
         * Tests the activity's current itemType, not the row's, so it reflects the launch or last
         * selected target.
         */
        private boolean isSourceOrSite() {
            return (ItemType.SOURCE == itemType) ||
                    (ItemType.ROOT_SITE == itemType) ;
        }
        @Override
        public int getCount() {
            // Counts the sentinel row but not the list header, which ListView manages separately.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows have no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            DocItem item = (DocItem) getItem(position);

            // Recycled rows keep their old enabled state, listener, color and alpha, so each
            // branch below sets all four again.
            if (view == null) {
                view = inflater.inflate(LayoutRes.recent_dialog_row, viewGroup, false);
            }
            view.setTag("DIR_TAG");

            final TextView itemName = (TextView) view.findViewById(ViewIds.navigationDialogItemName);
            final ImageView rootIcon = (ImageView) view.findViewById(ViewIds.navigationDialogItemRootIcon);
            // fromSdkApp short-circuits the check, so for SDK callers every row starts as allowed.
            boolean allowed = fromSdkApp ||
                    isItemAllowedFor(item.getSource(), item.getRestrictionsMask(), item.getName(),
                            item.getItemType(), item.getMimeType(), item.getLocalBitMask());

            if ("DIR_TAG".equals(view.getTag())) {
                // && binds tighter than ||, so this reads (restrictions present and browsing
                // blocked) or not allowed.
                if (navRestrictions != null && !navRestrictions.canBrowse() || !allowed) {
                    // Disable folders already holding the copied items, the parent of a source on save as, and disallowed targets
                    if (!item.getUniqueUri().toString().equals("CHOOSE_ANOTHER_FOLDER_URI") &&
                            (!"..".equals(item.getName()) && isInRecents(item) ||
                                    DocsConstants.FileAction.SAVE_AS_FILE == navigationOp &&
                                            "..".equals(item.getName()) && isSourceOrSite() ||
                                    !allowed)) {
                        // Disabling the row and clearing its listener stops taps on it. For
                        // example, under SAVE_AS_FILE with itemType SOURCE, a ".." row lands here
                        // even when allowed is true.
                        view.setEnabled(false);
                        view.setOnClickListener(null);
                        itemName.setTextColor(getResources().getColor(ColorResources.PALE_DARK_GREY));
                        setRootIconDimmed(rootIcon, true);
                    } else {
                        itemName.setTextColor(getResources().getColor(ColorResources.BLACK));
                        setRootIconDimmed(rootIcon, false);
                        view.setEnabled(true);
                        view.setOnClickListener(new ItemClickListener(item));
                    }
                } else {
                    itemName.setTextColor(getResources().getColor(ColorResources.BLACK));
                    setRootIconDimmed(rootIcon, false);
                    view.setEnabled(true);
                    view.setOnClickListener(new ItemClickListener(item));
                }
            }
            // ".." rows show only their icon, with the name hidden.
            if (!"..".equals(item.getName())) {
                itemName.setVisibility(View.VISIBLE);
                itemName.setText(item.getName());
            } else {
                itemName.setVisibility(View.GONE);
            }
            // The sentinel gets its own icon and the primaryDark color, which overrides the black
            // or grey set above.
            if(item.getUniqueUri().toString().equals("CHOOSE_ANOTHER_FOLDER_URI")){
                rootIcon.setImageResource(DrawableRes.ic_choose_folder);
                itemName.setTextColor(getResources().getColor(ColorResources.primaryDark));
            } else {
                rootIcon.setImageResource(SourceListViewModel.getSourceIcon(item.getSource(), item.getSourceKey()));
            }
            return view;
        }
    }

    /**
     * Code 777 closes without setting a result. Code 555 forwards the data as RESULT_OK whatever
     * the returned code. For 111 and 112, OK forwards the data and CANCELED closes; any other
     * result code leaves the dialog open. Unknown request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 777) {
            finish();
        } else if (requestCode == 555) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 111 ||
                requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Saves every field restoreState reads back. Enum fields are stored as ordinals, so itemType,
     * sourceType, navigationOp, parentItemType, fromSource and saveFileSource must be non-null by
     * this point.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("LAST_MODIFIED_ITEM", itemId);
        savedInstanceState.putString("LAST_MODIFIED_PARENT_ID", lastModifiedParentId);
        savedInstanceState.putString("LAST_MODIFIED_ROOT_PARENT_ID", rootParentId);
        savedInstanceState.putInt("LAST_MODIFIED_ITEM_TYPE", itemType.ordinal());
        savedInstanceState.putInt("LAST_MODIFIED_SOURCE", sourceType.ordinal());
        savedInstanceState.putInt("NAVIGATION_DIALOG_OP", navigationOp.ordinal());
        savedInstanceState.putInt("LAST_MODIFIED_ITEM_PARENT_TYPE", parentItemType.ordinal());
        savedInstanceState.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navRestrictions);
        savedInstanceState.putParcelableArrayList(Intent.EXTRA_STREAM, streamUris);
        savedInstanceState.putParcelableArrayList("IMPORT_DATA", importItems);
        savedInstanceState.putBoolean("from_sdk_app", fromSdkApp);
        savedInstanceState.putBoolean("LAUNCHED_FROM_FIRST_PARTY_APP", launchedFromFirstParty);
        savedInstanceState.putParcelableArrayList("UI_ITEM_LIST", uiItems);
        savedInstanceState.putInt("FROM_SOURCE", fromSource.ordinal());
        savedInstanceState.putString("FROM_PARENT_ID", parentId);
        savedInstanceState.putParcelable("SAVE_DATA_URI", saveUri);
        savedInstanceState.putParcelableArrayList("SAVE_DATA_URI_LIST", saveUriList);
        savedInstanceState.putParcelable("IMPORT_SOURCE_DETAILS", importSource);
        savedInstanceState.putLong("PRIMARY_MASK", primaryMask);
        savedInstanceState.putLong("SAVE_FILE_PRIMARY_BITMASK", primaryBitmask);
        savedInstanceState.putLong("SAVE_FILE_SECONDARY_BITMASK", secondaryBitmask);
        savedInstanceState.putString("SAVE_FILE_NAME", saveFileName);
        savedInstanceState.putInt("SAVE_FILE_SOURCE", saveFileSource.ordinal());
        savedInstanceState.putInt("SAVE_FILE_LOCAL_BITMASK", localBitmask);
        savedInstanceState.putBoolean("SINGLE_FILE_COPY", singleFileCopy);
    }

    /**
     * Builds the list, loads the recents, configures state from the saved bundle or the launch
     * intent, chooses the action, and jumps to the full browser when there are no recents.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(LayoutRes.recent_dialog_layout);
        listView = (ListView) findViewById(ViewIds.list);
        fileNameEdit = (EditText) findViewById(ViewIds.fileItemName);
        fileNameLayout = findViewById(ViewIds.fileItemNameTIL);

        recentAdapter = getRecentAdapter();
        // The header is added before the adapter is set, so the header row sits above the recent
        // folders.
        View recentsHeader = getLayoutInflater().inflate(LayoutRes.recent_header_view, null);
        listView.addHeaderView(recentsHeader);
        listView.setAdapter(recentAdapter);
        recentAdapter.notifyDataSetChanged();
        final Intent intent = getIntent();
        // Replaces the list field that the adapter already reads, and the notify below shows the
        // new rows.
        items = new RecentsTable(this).getRecentItems();
        // For example, eight recent folders become the first five. With the sentinel added that
        // makes six adapter rows, and the count logged below is five.
        if (items.size() > 5) {
            items = new ArrayList<>(items.subList(0, 5));
        }
        addChooseFolderItem();
        // The sentinel always makes the list non-empty, so this notify runs on every create.
        if(!items.isEmpty()) {
            recentAdapter.notifyDataSetChanged();
        }

        // On recreation the saved state replaces intent parsing, so the launch bundle is not read
        // again.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readLaunchIntent(intent);
        }
        importCancelButton = (Button) findViewById(ViewIds.importCancel);

        // Only the four save operations get an action name. Any other operation leaves actionName
        // unset.
        if (navigationOp != null) {
            switch (navigationOp) {
            case SAVE_FILE:
                actionName = "ACTION_SAVE";
                setTitle(StringRes.save);
                break;
            case SAVE_AS_FILE:
                actionName = "ACTION_SAVE_AS";
                setTitle(StringRes.save_as);
                break;
            case SAVE_EXT_FILE:
                actionName = "ACTION_SAVE_EXT_FILE";
                setTitle(StringRes.save);
                break;
            case SAVE_EXT_MULTIPLE_FILES:
                actionName = "ACTION_SAVE_EXT_MULTIPLE_FILES";
                setTitle(StringRes.save);
                break;
            default:
                break;
            }
        }
        // A count of one means only the sentinel row, so there are no recent folders and the
        // dialog skips straight to the browser with request code 112.
        if(recentAdapter.getCount() == 1) {
            DocsLog.info(TAG,"Opening navigation dialog,recent list is empty");
            //Direct call to navigation dialog if recents is empty
            Bundle extraFragmentBundle = getIntent().getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
            Intent newIntent = new Intent(getBaseContext(), DocsNavigationDialog.class);
            newIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", extraFragmentBundle);
            newIntent.setAction(intent.getAction());
            // Copies the action, data and MIME type explicitly, and re-attaches the shared URIs
            // for ACTION_SEND and ACTION_SEND_MULTIPLE, so the browser receives the same share.
            newIntent.setDataAndType(intent.getData(), intent.getType());
            if(Intent.ACTION_SEND.equals(intent.getAction())) {
                newIntent.putExtra(Intent.EXTRA_STREAM,saveUri);
            } else if(Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                newIntent.putExtra(Intent.EXTRA_STREAM, saveUriList);
            }
            try{
                startActivityForResult(newIntent, 112);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(),
                        getString(StringRes.no_application),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Subtracts one for the sentinel row.
            DocsLog.info(TAG,"Number of items in recent list: " + (recentAdapter.getCount()-1));
        }

        // Cancel returns RESULT_CANCELED with an empty intent and closes the dialog.
        importCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent resData = new Intent();
                setResult(Activity.RESULT_CANCELED, resData);
                finish();
            }
        });
    }

    /**
     * Turns each supported kind of launch into one bundle layout and stores it back on the intent
     * as EXTRA_FRAGMENT_BUNDLE, where the forwarding code reads it. It then reads the shared
     * fields from that bundle. A missing save URI shows a toast, finishes and returns before any
     * field is set.
     */
    private void readLaunchIntent(Intent intent) {
        Bundle extras = null;
        // The two custom actions carry the file URI as intent data rather than as EXTRA_STREAM.
        if ("com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE".equals(intent.getAction()) ||
                "com.zalrenex.maas360.docstore_CREATE_EMPTY_FILE_IN_DOCSTORE".equals(intent.getAction())) {
            saveUri = intent.getData();
            boolean calledByDocs = intent.getBooleanExtra("called_by_docs", false);
            if(saveUri == null) {
                Toast.makeText(getApplicationContext(),
                        getString(StringRes.save_data_not_found), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // All six navigation restriction flags are true for these launches, the same as for
            // the send actions below.
            NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true, true,
                    true, true, true);
            extras = new Bundle();
            extras.putBoolean("called_by_docs", calledByDocs);
            // The save action becomes SAVE_FILE; the create-empty-file action becomes
            // SAVE_AS_FILE.
            if("com.zalrenex.maas360.docstore_SAVE_TO_DOCSTORE".equals(intent.getAction())) {
                extras.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.SAVE_FILE.ordinal());
            } else {
                DocsDBItem document = null;
                // The document record is looked up only when the caller sets called_by_docs.
                // Otherwise, or when nothing resolves, only a display name is derived.
                if (calledByDocs) {
                    document = DocsFileProvider.resolveDocument(saveUri, getApplicationContext());
                }
                if(document != null) {
                    primaryBitmask = document.getRestrictionsMask();
                    secondaryBitmask = document.getSecondaryBitmask();
                    // Clears the two Share flags from the copied mask, so the saved-as copy does
                    // not inherit them while keeping the other restrictions.
                    primaryBitmask = BitFlags.clearFlagsLong(primaryBitmask,
                            Share.FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD);
                    primaryBitmask = BitFlags.clearFlagsLong(primaryBitmask,
                            Share.FLAG_REQUIRES_PASSWORD);
                    saveFileName = document.getName();
                    saveFileSource = document.getSource();
                    localBitmask = document.getLocalBitMask();
                } else {
                    // Without a document record, the name comes from the URI and the intent's MIME
                    // type, and the masks keep their current values.
                    saveFileName = DocsUtils.getDisplayNameWithExtension(saveUri,intent.getType());
                }
                extras.putInt("NAVIGATION_DIALOG_OP",
                        DocsConstants.FileAction.SAVE_AS_FILE.ordinal());
            }
            // Each launch of this kind starts browsing at the document-store root: source type,
            // item type SOURCE and no parent.
            extras.putInt("FROM_SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.ordinal());
            extras.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
            extras.putString("LAST_MODIFIED_ITEM", "DOCS");
            extras.putInt("ITEM_TYPE", ItemType.SOURCE.ordinal());
            extras.putString("PARENT_ID", null);
            extras.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
            intent.putExtra("EXTRA_FRAGMENT_BUNDLE", extras);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            extras = new Bundle();
            saveUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (saveUri == null) {
                Toast.makeText(getApplicationContext(),
                        getString(StringRes.save_data_not_found), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            extras.putInt("NAVIGATION_DIALOG_OP",
                    DocsConstants.FileAction.SAVE_EXT_FILE.ordinal());
            NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true,
                    true, true, true, true);

            extras.putInt("FROM_SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.ordinal());
            extras.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
            extras.putString("LAST_MODIFIED_ITEM", "DOCS");
            extras.putInt("ITEM_TYPE", ItemType.SOURCE.ordinal());
            extras.putString("PARENT_ID", null);
            extras.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
            intent.putExtra("EXTRA_FRAGMENT_BUNDLE", extras);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            extras = new Bundle();
            saveUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (saveUriList == null || saveUriList.size() == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(StringRes.save_data_not_found), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            extras.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.SAVE_EXT_MULTIPLE_FILES.ordinal());
            NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true, true,
                    true, true, true);

            extras.putInt("FROM_SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.ordinal());
            extras.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
            extras.putString("LAST_MODIFIED_ITEM", "DOCS");
            extras.putInt("ITEM_TYPE", ItemType.SOURCE.ordinal());
            extras.putString("PARENT_ID", null);
            extras.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
            intent.putExtra("EXTRA_FRAGMENT_BUNDLE", extras);
        } else {
            // Any other launch must supply the bundle itself. Without one, extras is null and none
            // of the fields below are set.
            extras = intent.getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
        }

        if (extras != null) {

            // Bundle.getInt returns 0 for a missing key, so an absent key maps to whichever
            // constant has ordinal 0.
            navigationOp = DocsConstants.FileAction.fromOrdinal(extras.getInt("NAVIGATION_DIALOG_OP"));
            fromSource = DocsConstants.DocsSource.fromOrdinal(extras.getInt("FROM_SOURCE"));
            uiItems = extras.getParcelableArrayList("UI_ITEM_LIST");
            sourceType = fromSource;
            // Copying exactly one item shows the name field, filled with that item's base name and
            // fully selected, and opens the keyboard. Copying several items hides the field.
            if (navigationOp == DocsConstants.FileAction.COPY && uiItems != null && uiItems.size() == 1) {
                DocsFileUtils.restrictInputCharacters(fileNameEdit, getApplicationContext(), sourceType);
                fileNameLayout.setVisibility(View.VISIBLE);
                fileNameEdit.setText(FileNameUtils.getBaseName(uiItems.get(0).getName()));
                fileNameEdit.selectAll();
                toggleKeyboard();
            } else if (navigationOp == DocsConstants.FileAction.SAVE_AS_FILE) {
                DocsFileUtils.restrictInputCharacters(fileNameEdit, getApplicationContext(), sourceType);
                fileNameLayout.setVisibility(View.VISIBLE);
                fileNameEdit.setText(DocsUtils.stripFileSuffix(saveFileName));
                fileNameEdit.selectAll();

            } else {
                fileNameLayout.setVisibility(View.GONE);
            }

            navRestrictions = extras.getParcelable("DOCS_NAVIGATION_RESTRICTIONS");

            // The target starts as the parent folder: itemId and parentId both take PARENT_ID, and
            // itemType takes the parent type, until a recent folder is tapped.
            itemId = extras.getString("PARENT_ID");
            parentId = extras.getString("PARENT_ID");
            itemType = ItemType.fromOrdinal(extras.getInt("PARENT_ITEM_TYPE"));
            parentItemType = itemType;

            // Either flag marks the caller as an SDK app, which lifts the per-row permission
            // checks in getView.
            fromSdkApp = extras.getBoolean("FROM_SECURE_MAIL", false) ||
                    extras.getBoolean("from_sdk_app", false);
            launchedFromFirstParty = extras.getBoolean("LAUNCHED_FROM_FIRST_PARTY_APP", false);

            rootParentId = extras.getString("ROOT_PARENT_ID");

            primaryMask = intent.getLongExtra("PRIMARY_MASK",0);

            // True only for an SDK caller that did not ask for multiple selection.
            singleFileCopy = !getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) &&
                    extras.getBoolean("from_sdk_app", false);
        }
    }
    /**
     * Mirrors onSaveInstanceState. The save-as metadata is restored only when the operation is
     * SAVE_AS_FILE, and streamUris and importItems keep their empty defaults when their keys are
     * absent.
     */
    private void restoreState(Bundle savedInstanceState) {
        itemId = savedInstanceState.getString("LAST_MODIFIED_ITEM");
        lastModifiedParentId = savedInstanceState.getString("LAST_MODIFIED_PARENT_ID");
        rootParentId = savedInstanceState.getString("LAST_MODIFIED_ROOT_PARENT_ID");
        sourceType = DocsConstants.DocsSource.fromOrdinal(savedInstanceState.getInt("LAST_MODIFIED_SOURCE"));
        itemType = ItemType.fromOrdinal(savedInstanceState.getInt("LAST_MODIFIED_ITEM_TYPE"));
        parentItemType = ItemType.fromOrdinal(savedInstanceState.getInt("LAST_MODIFIED_ITEM_PARENT_TYPE"));
        navigationOp = DocsConstants.FileAction.fromOrdinal(savedInstanceState.getInt("NAVIGATION_DIALOG_OP"));
        navRestrictions = savedInstanceState.getParcelable("DOCS_NAVIGATION_RESTRICTIONS");
        uiItems = savedInstanceState.getParcelableArrayList("UI_ITEM_LIST");
        // The restored COPY and save-as paths set up the name field again but do not set its text.
        if (navigationOp == DocsConstants.FileAction.COPY && uiItems != null && uiItems.size() == 1) {
            DocsFileUtils.restrictInputCharacters(fileNameEdit, getApplicationContext(), sourceType);
            fileNameLayout.setVisibility(View.VISIBLE);
            fileNameEdit.selectAll();
            toggleKeyboard();
        } else if (navigationOp == DocsConstants.FileAction.SAVE_AS_FILE) {
            DocsFileUtils.restrictInputCharacters(fileNameEdit, getApplicationContext(), sourceType);
            fileNameLayout.setVisibility(View.VISIBLE);
            fileNameEdit.selectAll();
            saveFileName = savedInstanceState.getString("SAVE_FILE_NAME");
            primaryBitmask = savedInstanceState.getLong("SAVE_FILE_PRIMARY_BITMASK");
            secondaryBitmask = savedInstanceState.getLong("SAVE_FILE_SECONDARY_BITMASK");
            saveFileSource = DocsConstants.DocsSource.fromOrdinal(savedInstanceState.getInt("SAVE_FILE_SOURCE"));
            localBitmask = savedInstanceState.getInt("SAVE_FILE_LOCAL_BITMASK");
        } else {
            fileNameLayout.setVisibility(View.GONE);
        }
        fromSource = DocsConstants.DocsSource.fromOrdinal(savedInstanceState.getInt("FROM_SOURCE"));

        if (savedInstanceState.getParcelableArrayList(Intent.EXTRA_STREAM) != null)
            streamUris = savedInstanceState.getParcelableArrayList(Intent.EXTRA_STREAM);

        if (savedInstanceState.getParcelableArrayList("IMPORT_DATA") != null)
            importItems = savedInstanceState.getParcelableArrayList("IMPORT_DATA");

        parentId = savedInstanceState.getString("FROM_PARENT_ID");
        fromSdkApp = savedInstanceState.getBoolean("from_sdk_app", false);
        launchedFromFirstParty = savedInstanceState.getBoolean("LAUNCHED_FROM_FIRST_PARTY_APP", false);

        saveUri = savedInstanceState.getParcelable("SAVE_DATA_URI");
        saveUriList = savedInstanceState.getParcelableArrayList("SAVE_DATA_URI_LIST");
        importSource = savedInstanceState.getParcelable("IMPORT_SOURCE_DETAILS");

        primaryMask = savedInstanceState.getLong("PRIMARY_MASK");

        singleFileCopy = savedInstanceState.getBoolean("SINGLE_FILE_COPY");
    }

    /**
     * Copies the tapped folder's identity into the fields that performSaveAction and
     * onSaveInstanceState read, and keeps the item for logging and the recents update.
     */
    private void loadItemFields(DocItem selectedEntry) {
        currentItem = selectedEntry;
        sourceType = selectedEntry.getSource();
        itemId = selectedEntry.getId();
        itemType = selectedEntry.getItemType();
        lastModifiedParentId = selectedEntry.getParentId();
        rootParentId = selectedEntry.getRootParentId();
        parentItemType = selectedEntry.getParentItemType();
    }

    /**
     * Alpha 255 is fully opaque; 50 dims the icon of a disabled row.
     */
    private void setRootIconDimmed(ImageView iconView, boolean dimmed) {
        iconView.setImageAlpha(dimmed ? 50 : 255);
    }

    /**
     * Decides whether a row may be chosen for the current operation. ".." is always allowed, and
     * operations other than COPY, IMPORT_FILE and SAVE_AS_FILE allow everything.
     */
    private boolean isItemAllowedFor(DocsConstants.DocsSource source,
                                     long maskValues,
                                     String filename,
                                     ItemType itemType,
                                     String mimeType,
                                     int bitmask) {
        if ("..".equals(filename)) {
            return true;
        }

        if (DocsConstants.FileAction.COPY == navigationOp) {
            // The row's masks are passed as the destination masks, and each copied item is checked
            // against them.
            return allItemsAllowed(uiItems, maskValues,bitmask);
        } else if (DocsConstants.FileAction.IMPORT_FILE == navigationOp) {
            // SDK imports filter only by MIME type; other imports allow the import source itself,
            // or folders whose masks pass both checks against primaryMask.
            if (fromSdkApp) {
                return isFileTypeMatching(getIntent().getType(), itemType, mimeType);
            } else {
                return isCurrentSource(source) ||
                        (isBitmaskCompatible(maskValues, primaryMask) && isMaskAllowed(maskValues, primaryMask, bitmask, 0));
            }
        } else if (DocsConstants.FileAction.SAVE_AS_FILE == navigationOp) {
            return isSaveAsAllowed(source, primaryBitmask, maskValues, localBitmask, bitmask);
        }
        return true;
    }

    /**
     * Passes unless the item has a DLP restriction that the target lacks. For example, item
     * restricted and target not gives false; both restricted gives true.
     */
    private boolean isMaskAllowed(long iMask, long pMask, int iBitMask, int pBitMask) {
        return !PermissionBits.hasDlpRestriction(iMask, iBitMask) || PermissionBits.hasDlpRestriction(pMask, pBitMask);
    }

    /**
     * For each of the three restrictions, the item (iMask) may carry it only if the target (pMask)
     * carries it too. For example, an item with the second restriction against a target without it
     * gives false.
     */
    private boolean isBitmaskCompatible(long iMask, long pMask) {
        if (!PermissionBits.hasFirstRestriction(pMask) && PermissionBits.hasFirstRestriction(iMask)) {
            return false;
        }
        if (!PermissionBits.hasSecondRestriction(pMask) && PermissionBits.hasSecondRestriction(iMask)) {
            return false;
        }
        return PermissionBits.hasThirdRestriction(pMask) || !PermissionBits.hasThirdRestriction(iMask);
    }

    /**
     * A null list passes. The first item failing either check against the destination masks makes
     * the whole operation disallowed.
     */
    private boolean allItemsAllowed(List<UiItem> uiItems, long primaryBitmask,int dlpBitMask) {
        if (uiItems != null) {
            for (UiItem uiItem : uiItems) {
                if (!isBitmaskCompatible(uiItem.getRestrictionsMask(), primaryBitmask) ||
                        !isMaskAllowed(uiItem.getRestrictionsMask(), primaryBitmask, uiItem.getLocalBitMask(), dlpBitMask)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isFileTypeMatching(String extraMimeType, ItemType type, String mimeType) {
        return !(type == ItemType.FILE &&
                !TextUtils.isEmpty(mimeType) &&
                !TextUtils.isEmpty(extraMimeType) &&
                !extraMimeType.split("/")[0].equals("*") &&
                !mimeType.split("/")[0].equalsIgnoreCase(extraMimeType.split("/")[0]));
    }

    /**
     * Null importSource means no row counts as the import source.
     */
    private boolean isCurrentSource(DocsConstants.DocsSource source) {
        return importSource != null && importSource.getSource() == source;
    }

    /**
     * Excludes two sources outright. The saved file's masks act as the item and the row's masks as
     * the target, so every restriction on the file must also be on the destination folder.
     */
    private boolean isSaveAsAllowed(DocsConstants.DocsSource chosen,
                                    long restrictionsMask, long itemRestrictionsMask,
                                    int savedFileDlpBitmask, int itemDlpBitmask) {
        return chosen != DocsConstants.DocsSource.IBM_CONNECTIONS &&
                chosen != DocsConstants.DocsSource.MEG_IBM_CONNECTIONS &&
                isBitmaskCompatible(restrictionsMask, itemRestrictionsMask) &&
                isMaskAllowed(restrictionsMask, itemRestrictionsMask, savedFileDlpBitmask, itemDlpBitmask);
    }

    /**
     * Toggles the soft keyboard: a hidden keyboard is forced to show.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
