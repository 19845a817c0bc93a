/*
 * Decodes a permission model from the "permissionData" extra and, when it can be read, shows a
 * fixed dialog telling the user an administrator denied the permission. The model only decides
 * whether the dialog appears; its title and message come from string resources. Pressing OK or
 * cancelling finishes the activity, and onDestroy dismisses the dialog if it is still showing.
 */
package com.zalrenex.maas360.android.permission.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.Logger3;
import unnamed.PermissionModel;
import unnamed.StringIds;

/**
 * This class is a activity to show the permission denied by Admin {@link AlertDialog}
 * 
 */
public class PermissionDeniedByAdminActivity extends BaseActivity {

    public static final String logTag = "PermissionDeniedByAdminActivity";

    public PermissionModel permissionModel;

    /**
     * Kept after create() so onDestroy can dismiss a dialog that is still showing.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] bytes = getIntent().getByteArrayExtra("permissionData");
        if (bytes != null) {
            try {
                // If this throws, permissionModel stays null and the activity finishes without a
                // dialog.
                permissionModel = PermissionModel.fromBytes(bytes);
            } catch (Exception e) {
                Logger3.error(logTag, e, "Unable to read the parsed permission model");
            }

        }
        if (permissionModel != null) {
            showDeniedDialog();
        } else {
            Logger3.debug(logTag, "Permission model is null");
            finish();
        }
    }


    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void showDeniedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Logger3.debug(logTag, "permission denied dialog");
        dialogBuilder.setPositiveButton(getString(StringIds.ok), (dialogInterface,
                at) -> onOkClicked(dialogInterface, at));
        dialogBuilder.setTitle(getString(StringIds.permission_denied_by_admin_header));
        dialogBuilder.setMessage(getString(StringIds.permission_denied_by_admin_msg));
        dialog = dialogBuilder.create();
        // Outside taps do nothing; the cancel listener below still catches the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener((dialogInterface) -> onDialogCancelled(dialogInterface));
        dialog.show();
    }

    private void onOkClicked(DialogInterface dialogInterface, int ok) {
        dialogInterface.dismiss();
        finish();
    }

    public final void onDialogCancelled(DialogInterface dialogInterface) {
        finish();
    }
}
