/*
 * Decodes a permission model from the "permissionData" extra and shows a dialog with the model's
 * blockingTitle and blockingMessage, or finishes at once when no model can be read. The
 * "showSettingBtn" extra adds a button that opens this app's system settings page. The close
 * button, a cancel and the settings button each finish the activity. The built dialog is kept in a
 * field so onDestroy can dismiss it if it is still showing.
 */
package com.zalrenex.maas360.android.permission.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.DimenIds;
import unnamed.Logger3;
import unnamed.PermissionModel;
import unnamed.StringIds;

/**
 * This class is used to show the permission blocking dialog
 * 
 */
public class PermissionBlockingActivity extends BaseActivity {

    public static final String logTag = "PermissionBlockingActivity";

    public PermissionModel permissionModel;

    public boolean showSettingButton;
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] bytes = getIntent().getByteArrayExtra("permissionData");
        if (bytes != null) {
            try {
                permissionModel = PermissionModel.fromBytes(bytes);
                // Read only after a successful decode, so it stays false when decoding throws.
                showSettingButton = getIntent().getBooleanExtra("showSettingBtn", false);
            } catch (Exception e) {
                Logger3.error(logTag, e, "Unable to read the parsed permission model");
            }

        }
        if (permissionModel != null) {
            showBlockingDialog();
        } else {
            Logger3.debug(logTag, "Permission model is null");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen so its window is not left attached to the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the permission blocking dialog
     */
    public final void showBlockingDialog() {

        // A TextView serves as the custom title so its padding, bold face, black colour and text
        // size can all be set.
        TextView title = new TextView(this);
        title.setText(permissionModel.blockingTitle);

        float scale = getResources().getDisplayMetrics().density;
        // getDimension returns pixels, which setPadding takes as they are. Dividing by density
        // gives the dp number, for example 16dp at density 3 is 48px / 3 = 16, and
        // setTextSize takes the title size as sp.
        int padding = (int) getResources().getDimension(DimenIds.notification_dialog_spacing);
        int padding_bottom = (int) getResources().getDimension(DimenIds.notification_dialog_bottom_spacing);
        // The cast truncates: 60px at density 2.625 gives 22.857, so the title is set to 22sp.
        int title_text_size = (int) (getResources().getDimension(DimenIds.notification_dialog_heading_title) / scale);

        title.setPadding(padding, padding, padding, padding_bottom);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextColor(Color.BLACK);
        title.setTextSize(title_text_size);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Logger3.debug(logTag, "permission block dialog");
        // The settings button is added only when the extra asked for it; the close button is
        // always added.
        if (showSettingButton) {
            dialogBuilder.setPositiveButton(getString(StringIds.go_to_setting), (dialogInterface,
                   at) -> openAppSettings(dialogInterface, at));
        }
        dialogBuilder
                .setNegativeButton(getString(StringIds.close), (dialogInterface,
                at) -> onNegativeClick(dialogInterface, at));
        dialogBuilder.setCustomTitle(title);
        dialogBuilder.setMessage(permissionModel.blockingMessage);
        dialog = dialogBuilder.create();
        // Taps outside the dialog are ignored, but the back key still cancels it, and
        // onDialogCancelled then finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener((dialog) -> onDialogCancelled(dialog));
        dialog.show();
    }

    /**
     * Builds a package URI for this app's own package name so the system opens its app details
     * page, then dismisses the dialog and finishes so the blocking screen does not stay behind.
     */
    public final void openAppSettings(DialogInterface dialogInterface, int dialogButton) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        dialogInterface.dismiss();
        finish();
    }

    public final void onNegativeClick(DialogInterface dialogInterface, int dialogButton) {
        // Closes only when a model is held; the dialog's title and message were read from one.
        if (permissionModel != null) {
            dialogInterface.dismiss();
            finish();
        }
    }

    public final void onDialogCancelled(DialogInterface dialogInterface) {
        finish();
    }
}
