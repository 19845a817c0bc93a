/*
 * Lets the user browse the device's file system from a start directory, tick files to import, and
 * return the ticked file URIs to the caller. The shared state is the current directory plus the
 * set of selected URIs. listFiles builds the rows from currentPath, and each row either toggles
 * its URI in selectedUris or navigates by changing currentPath. The import button is enabled only
 * while the set is non-empty. Both pieces of state are saved and restored across recreation, and
 * the result is cancelled unless the import button is pressed.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DocsUtils;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class ImportFilesDialog extends BaseDocsActivity {

    private ListView listView;
    /**
     * Used when the intent has no START_PATH extra. It is evaluated once, when the class is
     * loaded.
     */
    private static final String defaultStartPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private String currentPath;
    private Button importButton;
    private Button cancelButton;
    /**
     * Selection is keyed by file URI, so files ticked in one directory stay selected after moving
     * to another.
     */
    private final Set<Uri> selectedUris = new HashSet<Uri>();

    /**
     * Back finishes with RESULT_CANCELED and an empty intent instead of taking the default
     * handling.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("START_PATH", currentPath);
        outState.putParcelableArrayList(Intent.EXTRA_STREAM, new ArrayList<Uri>(selectedUris));
    }

    /**
     * Must run after importButton is found, because it enables the button when the restored
     * selection is non-empty. A saved path overrides the one taken from the intent.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getString("START_PATH") != null) {
            currentPath = savedInstanceState.getString("START_PATH");
        }
        if (savedInstanceState.getParcelableArrayList(Intent.EXTRA_STREAM) != null) {
            ArrayList<Uri> importUris = savedInstanceState.getParcelableArrayList(Intent.EXTRA_STREAM);
            for (Uri uri : importUris) {
                selectedUris.add(uri);
            }
            if (!selectedUris.isEmpty()) {
                importButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Cancelled is the default result, so leaving by any route other than the import button
        // reports no files.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(LayoutRes.import_file_dialog);
        listView = (ListView) findViewById(android.R.id.list);
        importButton = (Button) findViewById(ViewIds.importButton);
        importButton.setEnabled(false);
        importButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The set is copied into an ArrayList to match the EXTRA_STREAM extra. Its order
                // follows the HashSet's iteration, not the order in which files were ticked.
                returnIntent.putExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(selectedUris));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        cancelButton = (Button) findViewById(ViewIds.importCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });
        currentPath = getIntent().getStringExtra("START_PATH");
        if (currentPath == null) {
            currentPath = defaultStartPath;
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        refreshList();
    }

    /**
     * Returns null when currentPath cannot be listed, such as when it is not a directory.
     * Otherwise the parent directory comes first, unless the path is exactly /, followed only by
     * readable children. For example, /a with a readable child b and an unreadable child c gives
     * [/, /a/b].
     */
    private File[] listFiles() {
        File currentDir = new File(currentPath);
        File[] listOrEmpty = currentDir.listFiles();
        if (listOrEmpty == null) {
            return null;
        }
        List<File> listOfFiles = new ArrayList<File>();
        if (!"/".equals(currentPath)) {
            listOfFiles.add(currentDir.getParentFile());
        }
        for (File child : listOrEmpty) {
            if (child.canRead()) {
                listOfFiles.add(child);
            }
        }
        File[] filesArray = new File[listOfFiles.size()];
        listOfFiles.toArray(filesArray);
        return filesArray;
    }

    private void refreshList() {
        File[] files = listFiles();
        // If the start directory cannot be listed, no adapter is set and the list stays empty.
        if (files == null) {
            return;
        }
        FileListAdapter adapter = new FileListAdapter(this, files);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps its own files array, which is swapped when the user navigates. getCount is overridden
     * to follow that array rather than the one given to the superclass.
     */
    private class FileListAdapter extends ArrayAdapter<File> {

        private final Context context;
        private File[] files;

        public FileListAdapter(Context context, File[] files) {
            super(context, LayoutRes.import_file_dialog_row, files);
            this.context = context;
            this.files = files;
        }

        @Override
        public int getCount() {
            return this.files.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuse the recycled row view when there is one.
            View rowView = convertView;
            if (rowView == null) {
                rowView = inflater.inflate(LayoutRes.import_file_dialog_row, parent, false);
            }
            TextView textView = (TextView) rowView.findViewById(ViewIds.navigationDialogItemName);
            textView.setLines(1);
            ImageView imageView = (ImageView) rowView.findViewById(ViewIds.navigationDialogItemIcon);
            final CheckBox checkBox = (CheckBox) rowView.findViewById(ViewIds.navigationDialogCheckbox);
            checkBox.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked, so a reused row does not fire the
            // previous row's listener and alter the selection.
            checkBox.setOnCheckedChangeListener(null);
            final Uri uri = Uri.fromFile(files[position]);
            checkBox.setChecked(selectedUris.contains(uri));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedUris.add(uri);
                    } else {
                        selectedUris.remove(uri);
                    }
                    importButton.setEnabled(!selectedUris.isEmpty());
                }

            });
            // Position 0 is the parent entry whenever the path is not /. It shows no name, an up
            // icon and no checkbox.
            if (position == 0 && !"/".equals(currentPath)) {
                textView.setText("");
            } else {
                textView.setText(files[position].getName());
            }
            if (position == 0 && !"/".equals(currentPath)) {
                imageView.setImageResource(DrawableRes.ic_navigate_up);
                checkBox.setEnabled(false);
                checkBox.setVisibility(View.GONE);
            } else {
                // Directories cannot be selected; only plain files get an enabled, visible
                // checkbox.
                if (files[position].isDirectory()) {
                    imageView.setImageResource(DrawableRes.ic_folder);
                    checkBox.setEnabled(false);
                    checkBox.setVisibility(View.GONE);
                } else {
                    imageView.setImageResource(DocsUtils.getFileIconByName(files[position].getName(), false));
                    checkBox.setEnabled(true);
                    checkBox.setVisibility(View.VISIBLE);
                }
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a directory, including the parent entry, navigates in place by
                    // replacing the array and redrawing the list. The import button is
                    // re-evaluated from the surviving selection. Clicking a file does nothing
                    // here.
                    File thisFile = files[position];
                    if (thisFile.isDirectory()) {
                        currentPath = thisFile.getAbsolutePath();
                        File[] currentFiles = listFiles();
                        if (currentFiles != null) {
                            files = currentFiles;
                            importButton.setEnabled(!selectedUris.isEmpty());
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            return rowView;
        }
    }

}
