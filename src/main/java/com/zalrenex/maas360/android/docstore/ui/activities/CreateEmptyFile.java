/*
 * Creates an empty file in the background and returns its URI to the caller as the activity
 * result. onCreateContent shows a transparent, dimmed placeholder view, reads the destination
 * details from intent extras and starts one DocumentAttachmentSaveTask, passing this activity as
 * its first argument. The onFileSaved callback then returns the URI with read and write grants and
 * finishes. A createInProgress flag kept in the saved instance state stops a recreated activity
 * from starting the task a second time.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import unnamed.DocumentAttachmentSaveTask;
import unnamed.FileSaveListener;
import unnamed.ItemType;
import unnamed.Logger3;

/**
 * The Wraper Activity for empty file creation
 */
public class CreateEmptyFile extends BaseDocsActivity implements FileSaveListener {

    public static final String TAG = CreateEmptyFile.class.getSimpleName();

    /**
     * Set true right after the task starts and restored from saved state, so only the first
     * onCreateContent starts a task, even across recreation.
     */
    public boolean createInProgress = false;

    @Override
    public void onFileSaved(Uri fileUri) {
        Intent intent = new Intent();
        intent.setData(fileUri);
        // Both grant flags let the receiving activity read and write the returned URI without
        // holding its own permission for it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Logger3.info(TAG, "Empty file created by task");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("IS_CREATE_FILE_IN_PROGRESS", createInProgress);
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        View view = new LinearLayout(this);
        view.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        // A dim amount of 0.75 darkens whatever lies behind this window. It only takes effect
        // because FLAG_DIM_BEHIND is added next.
        getWindow().getAttributes().dimAmount = 0.75f; // Make outer view of
                                                       // dialog dim
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(view);

        Intent intent = getIntent();
        String fileDisplayName = intent
                .getStringExtra("EXTRA_DISPLAY_NAME");
        String rootParentSourceId = intent
                .getStringExtra("EXTRA_ROOT_PARENT_ID");
        String parentSourceId = intent
                .getStringExtra("EXTRA_DEST_PARENT_ID");
        String fileExtension = intent
                .getStringExtra("EXTRA_FILE_EXTENSION");
        // Enum.valueOf throws IllegalArgumentException if the extra names no DocsSource constant,
        // and NullPointerException if the extra is missing.
        DocsConstants.DocsSource docsSourceName = DocsConstants.DocsSource
                .valueOf(intent
                        .getStringExtra("EXTRA_DEST_SOURCE"));
        // A missing parent type, bitmask or local bitmask extra falls back to 0.
        ItemType parentItemType = ItemType.fromOrdinal(intent.getIntExtra(
                "EXTRA_PARENT_ITEM_TYPE", 0));
        long primaryBitmask = intent.getLongExtra(
                "EXTRA_PRIMARY_BITMASK", 0);
        long secondaryBitmask = intent.getLongExtra(
                "EXTRA_SECONDARY_BITMASK", 0);
        int localBitmask = intent.getIntExtra(
                "EXTRA_LOCAL_BITMASK", 0);

        if (savedInstanceState != null) {
            createInProgress = savedInstanceState
                    .getBoolean("IS_CREATE_FILE_IN_PROGRESS");
        }
        if (!createInProgress) {
            AsyncTask<Void, Void, Boolean> task = new DocumentAttachmentSaveTask(
                    this, fileDisplayName, fileExtension, docsSourceName,
                    parentSourceId, rootParentSourceId, parentItemType,
                    primaryBitmask, secondaryBitmask, localBitmask);

            Logger3.info(TAG, "Starting task to create file");
            task.execute();
            createInProgress = true;
        }

    }

}
