/*
 * Collects a name from the user to create a folder, create a file or rename an item, then checks
 * it off the UI thread and acts on the result. The caller's parameters arrive in a nested bundle
 * that is read in onCreateContent, written back on save and read again on recreation, so both
 * paths fill the same fields. Pressing the positive button starts an ItemNameTask. If validation
 * passes, onPostExecute hands folder creation and renaming to source-specific helpers, returns a
 * new file's details to the caller in the result intent, and closes the activity. Otherwise it
 * shows the reason as a toast.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.ItemOperation;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.File;

import unnamed.ArrayRes;
import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.DocViewModelFactory;
import unnamed.DocsDirectory;
import unnamed.DocsFileUtils;
import unnamed.DocsUtils;
import unnamed.ItemType;
import unnamed.LayoutRes;
import unnamed.Logger3;
import unnamed.ProgressDialogFragment;
import unnamed.ShareLinkProvider;
import unnamed.ViewIds;

/**
 * The Activity that is brought up where various file/folder options like New
 * Folder/Rename File/Folder can be performed
 */
public class FileItemOperationDialogActivity extends BaseDocsActivity {

    private static final String logTag = FileItemOperationDialogActivity.class.getSimpleName();
    private CheckBox openInEditorCheckBox;

    /**
     * The parameters passed in by the caller
     */
    private Bundle fragmentBundle;

    /**
     * The {@link ItemOperation} type for which this Activity was called
     */
    private ItemOperation operation;

    /**
     * The Dialog Title and Button Title
     */
    private String dialogTitle;
    private String dialogButtonText;

    /**
     * Sync Id of file or folder whose name is to be changed if operation is
     * Rename operation
     */
    private int existingSyncId;

    private EditText fileNameEditText;
    private Button positiveButton;
    private Button cancelButton;

    private Activity activity;

    /**
     * Extension without the dot. It starts empty and is then replaced from the bundle's FILE_EXT,
     * which may leave it null. For new files the spinner sets it. Name validation reads this
     * field.
     */
    private String fileExt = "";

    /**
     * When true, the checkbox is forced on and hidden, so the caller gets OPEN_IN_EDITOR as true
     * without the user being asked.
     */
    private boolean openInEditorByDefault = false;

    /**
     * Each click creates and registers a new task, and this field holds the most recent one.
     */
    private ItemNameTask nameTask;

    private Spinner fileExtensionSpinner;

    /**
     * The caller must put the nested bundle under EXTRA_FRAGMENT_BUNDLE. The operation is stored
     * as an ordinal, so an index outside ItemOperation.values() throws
     * ArrayIndexOutOfBoundsException. EXISTING_SYNC_ID defaults to 0 when absent.
     */
    private void populateFromIntent(Intent intent) {
        fragmentBundle = intent.getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
        int opCode = fragmentBundle.getInt("SELECTED_FILE_ITEM_OPERATION");
        operation = ItemOperation.values()[opCode];
        dialogTitle = fragmentBundle.getString("FILE_ITEM_DIALOG_TITLE");
        dialogButtonText = fragmentBundle.getString("FILE_ITEM_DIALOG_BUTTON_TEXT");
        existingSyncId = fragmentBundle.getInt("EXISTING_SYNC_ID", 0);
        fileExt = fragmentBundle.getString("FILE_EXT");
        openInEditorByDefault = fragmentBundle.getBoolean("OPEN_IN_EDITOR_BY_DEFAULT");
        Logger3.debug(logTag, "Populating from Activity Bundle done. OperationCode: "
                + operation);
    }

    /**
     * Reads the same keys as populateFromIntent, but from the bundle that onSaveInstanceState
     * stored, so a recreated activity does not depend on its intent.
     */
    private void populateFromBundle(Bundle savedInstanceState) {
        fragmentBundle = savedInstanceState.getBundle("EXTRA_FRAGMENT_BUNDLE");
        int opCode = fragmentBundle.getInt("SELECTED_FILE_ITEM_OPERATION");
        operation = ItemOperation.values()[opCode];
        dialogTitle = fragmentBundle.getString("FILE_ITEM_DIALOG_TITLE");
        dialogButtonText = fragmentBundle.getString("FILE_ITEM_DIALOG_BUTTON_TEXT");
        existingSyncId = fragmentBundle.getInt("EXISTING_SYNC_ID", 0);
        fileExt = fragmentBundle.getString("FILE_EXT");
        openInEditorByDefault = fragmentBundle.getBoolean("OPEN_IN_EDITOR_BY_DEFAULT");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the caller's nested bundle is saved here. On recreation, the other fields are
        // rebuilt from it by populateFromBundle.
        outState.putBundle("EXTRA_FRAGMENT_BUNDLE", fragmentBundle);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(LayoutRes.enter_file_item_name_layout);

        // Saved state takes priority over the intent, so a recreated activity keeps the bundle it
        // was first given.
        if (savedInstanceState != null)
            populateFromBundle(savedInstanceState);
        else
            populateFromIntent(getIntent());

        setTitle(dialogTitle);
        activity = this;
        // Check box for opening the new file in the editor.
        openInEditorCheckBox = (CheckBox) findViewById(ViewIds.openInEditorCheckBox);
        LinearLayout openInEditorCheckBoxLinLay = (LinearLayout) findViewById(ViewIds.openInEditorCheckBoxLinLay);
        // A caller-forced default hides the choice, and only a new file shows it. For folders and
        // renames the box is unchecked and hidden, so openInEditor ends up false.
        if (openInEditorByDefault) {
            openInEditorCheckBox.setChecked(true);
            openInEditorCheckBoxLinLay.setVisibility(View.GONE);
        } else if (operation == ItemOperation.CREATE_NEW_FILE) {
            openInEditorCheckBoxLinLay.setVisibility(View.VISIBLE);
        } else {
            openInEditorCheckBox.setChecked(false);
            openInEditorCheckBoxLinLay.setVisibility(View.GONE);
        }
        cancelButton = (Button) findViewById(ViewIds.cancelFileItemOp);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is forced open further down, so it is hidden explicitly before
                // finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fileNameEditText.getWindowToken(), 0);
                FileItemOperationDialogActivity.this.finish();
            }
        });

        /**
         * Listens for click of positive button. It starts off a
         * {@link ItemNameTask} to validate the name
         */
        positiveButton = (Button) findViewById(ViewIds.positiveFileItemOpButton);
        positiveButton.setText(dialogButtonText);

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // The task captures the field text, the current fileExt and the checkbox state at
                // click time. Edits made afterwards do not reach a task already running.
                nameTask = new ItemNameTask(dialogTitle, dialogButtonText, operation,
                        fragmentBundle, activity, fileNameEditText.getText().toString(), fileExt,
                        openInEditorCheckBox.isChecked());
                // The task is registered with AsyncTaskHelper under a fixed name before it runs on
                // the shared thread pool.
                AsyncTaskHelper.getInstance().addTask("NameValidationTask", nameTask,
                        activity);
                nameTask.executeOnExecutor(DocsConstants.threadPool, null);
            }
        });

        fileNameEditText = (EditText) findViewById(ViewIds.fileItemName);
        // The SOURCE ordinal selects the storage source whose character restrictions are applied
        // to the name field.
        DocsSource source = DocsSource.fromOrdinal(fragmentBundle.getInt("SOURCE"));
        DocsFileUtils.restrictInputCharacters(fileNameEditText, this.getApplicationContext(),
                source);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        // For a rename of a FILE, the field shows the name passed through stripFileSuffix. The
        // extension is kept separately in fileExt, so the user edits only the base name. Other
        // item types show the full name.
        String oldFileItemName = fragmentBundle.getString("OLD_FILE_ITEM_NAME");
        ItemType tempType = ItemType.fromValue(fragmentBundle.getInt("ITEM_TYPE"));
        if (!TextUtils.isEmpty(oldFileItemName)) {

            if (tempType == ItemType.FILE)
                // Stripping file extension
                fileNameEditText.setText(DocsUtils.stripFileSuffix(oldFileItemName));
            else
                fileNameEditText.setText(oldFileItemName);

            fileExt = fragmentBundle.getString("FILE_EXT");
        }

        // Selecting all the text lets typing replace the prefilled name in one go.
        fileNameEditText.selectAll();

        // For a new file, the extension comes from the spinner and starts at txt. Spinner
        // positions index into DocsFileUtils.SUPPORTED_EXTENSIONS, so the resource array must list
        // extensions in the same order. For example, choosing position 0 sets fileExt to
        // SUPPORTED_EXTENSIONS.get(0).
        if (ItemOperation.CREATE_NEW_FILE == operation) {

            fileExtensionSpinner = (Spinner) findViewById(ViewIds.fileExtensionSpinner);
            fileExtensionSpinner.setVisibility(View.VISIBLE);

            // Create an ArrayAdapter from the array of extensions
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    ArrayRes.create_new_file_extensions, LayoutRes.file_extension_spinner);

            // Apply the adapter to the spinner
            fileExtensionSpinner.setAdapter(adapter);
            fileExt = "txt";
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    fileExt = DocsFileUtils.SUPPORTED_EXTENSIONS.get(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    fileExt = "txt";
                }
            };
            fileExtensionSpinner.setOnItemSelectedListener(listener);
        }
    }

    /**
     * Validates the name in the background and, if it is allowed, performs the
     * requested operation
     */

    private class ItemNameTask extends DocsAsyncTask {

        /**
         * This is the same object as the activity's fragmentBundle, so puts made in onPostExecute
         * also change what onSaveInstanceState would store.
         */
        private Bundle bundle;
        private ItemOperation operation;
        private String name;
        private String extension;
        private Activity activity;
        private boolean openInEditor;

        /**
         * Title and button text are written back to the activity's fields instead of being kept in
         * the task. A null name becomes empty and surrounding whitespace is trimmed, so "  notes
         * " is validated and used as "notes".
         */
        public ItemNameTask(String title, String btnText, ItemOperation operation, Bundle bundle,
                Activity activity, String name, String extension, boolean openInEditor) {

            FileItemOperationDialogActivity.this.dialogTitle = title;
            FileItemOperationDialogActivity.this.dialogButtonText = btnText;
            this.operation = operation;
            this.bundle = bundle;
            this.name = (name == null ? "" : name.trim());
            this.extension = extension;
            this.activity = activity;
            this.openInEditor = openInEditor;

        }

        @Override
        public ProgressDialogFragment createProgressDialog() {
            // No progress dialog is supplied for the validation step.
            return null;
        }

        /**
         * Validates the entered name
         * 
         * @return The {@link Bundle} object containing the result of the validation
         * */
        @Override
        public Bundle doInBackground(String... params) {
            // Validation uses the activity's fileExt field as it is when the task runs. The
            // returned bundle carries IS_NAME_ALLOWED and, on rejection, NAME_INVALID_REASON.
            return DocsFileUtils.validateItemName(activity.getApplicationContext(), name, bundle,
                    fileExt);
        }

        @SuppressLint("InlinedApi")
        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            Intent returnIntent = new Intent();
            // Result code 2 is set for every outcome. Only the new-file branch replaces it, with
            // 209.
            setResult(2, returnIntent);
            MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
            if (bundle.getBoolean("IS_NAME_ALLOWED")) {

                if (ItemOperation.CREATE_NEW_FOLDER == operation) {
                    DocsSource source = DocsSource
                            .fromOrdinal(this.bundle.getInt("SOURCE"));
                    // Folder creation goes to the source's document updater, with the trimmed name
                    // added to the shared bundle as FOLDER_NAME.
                    this.bundle.putString("FOLDER_NAME", name);
                    ShareLinkProvider.getDocumentUpdater(source, application).addNewFolder(
                            this.bundle);
                } else if (ItemOperation.CREATE_NEW_FILE == operation) {

                    DocsSource source = DocsSource
                            .fromOrdinal(this.bundle.getInt("SOURCE"));
                    // The new file's path sits under a directory named after the current time. A
                    // timestamp of 1000 with extension txt gives directory 1000 and file 1000.txt
                    // inside it. Only the path is returned here; nothing is written to it in this
                    // method.
                    DocsDirectory docsDirectory = new DocsDirectory(application, source);
                    long timeStamp = System.currentTimeMillis();

                    String newFileName = timeStamp + "" + "." + extension;
                    File newDir = docsDirectory.resolveFile(String.valueOf(timeStamp));
                    File file = new File(newDir, newFileName);

                    // The intent's data is the asset URI of the template registered for this
                    // extension. The user's name travels separately, so name notes with extension
                    // txt gives FILE_NAME notes.txt.
                    returnIntent.setData(DocsUtils
                            .getAssetUri(DocsUtils.TEMPLATE_FILE_NAMES.get(extension)));
                    setResult(209, returnIntent);

                    returnIntent.putExtra("FILE_NAME",
                            name + "." + extension);
                    returnIntent.putExtra("FILE_PATH", file.getAbsolutePath());
                    returnIntent.putExtra("ROOT_PARENT_ID", this.bundle.getString("ROOT_PARENT_ID"));
                    returnIntent.putExtra("PARENT_ID", this.bundle.getString("PARENT_ID"));
                    returnIntent.putExtra("OPEN_IN_EDITOR", openInEditor);
                } else if (ItemOperation.RENAME_ITEM == operation) {
                    DocsSource source = DocsSource
                            .fromOrdinal(this.bundle.getInt("SOURCE"));
                    // A rename receives the sync id read at startup plus the new base name and
                    // extension, all added to the shared bundle before the source's view model
                    // performs it.
                    this.bundle.putInt("EXISTING_SYNC_ID", existingSyncId);
                    this.bundle.putString("NEW_FILE_ITEM_NAME", name);
                    this.bundle.putString("FILE_EXT", extension);
                    DocViewModelFactory.forSource(source, application).renameItem(this.bundle);

                }

                // On success the keyboard is hidden and the activity closes. On rejection the
                // activity stays open so the user can correct the name.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fileNameEditText.getWindowToken(), 0);
                FileItemOperationDialogActivity.this.finish();
            } else {
                Toast.makeText(application,
                        bundle.getString("NAME_INVALID_REASON"), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

}
