/*
 * Decodes a permission model from the "permissionData" extra and routes it. Usage access, exact
 * alarm and location settings screens go straight to PermissionHelper. For any other model, a
 * PermissionCallback must already be registered in PermissionHelper under the model's callback key
 * before its runtime permissions are requested. The decoded model stays in a field:
 * onRequestPermissionsResult forwards it with the system's answer, and onDestroy uses it to
 * unregister the callback.
 */
package com.zalrenex.maas360.android.permission.support;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.LayoutIds;
import unnamed.Logger3;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionModel;
import unnamed.PermissionScreen;
import unnamed.StyleIds;

/**
 * Reads the permission model passed in the intent extras and starts the
 * matching permission workflow.
 */
public class AppPermissionActivity extends BaseActivity {

    public static final String logTag = "AppPermissionActivity";

    public PermissionModel permissionModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() == null) {
            Logger3.warn(logTag, "Intent extras are missing, finishing activity");
            finish();
            return;
        }
        final Bundle extras = getIntent().getExtras();
        if(extras == null){
            finish();
            return;
        }
        // A workflow starts only when the byte array is present; showBackground defaults to false
        // when that extra is absent.
        byte[] bytes  = extras.getByteArray("permissionData");
        if(bytes != null){
        boolean showBackground = extras.getBoolean("showBackground", false);
            handlePermissionData(bytes, showBackground);
        } else {
            Logger3.debug(logTag, "byte array is null");
        }
    }

    @Override
    public void onDestroy() {
        // Drops the callback registered under the model's key; this is skipped when no model was
        // decoded.
        if(permissionModel != null){
            PermissionHelper.unregisterCallback(permissionModel.getCallbackKey());
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not passed on; the model alone tells PermissionHelper which request this
        // answers.
        if (permissionModel != null) {
            PermissionHelper.onRequestPermissionsResult(this, permissions, grantResults, permissionModel);
        } else {
            Logger3.debug(logTag, "onRequestPermissionsResult Permission model is null");
        }
    }

    /**
     * Converts the byte[] data into the permission model object and starts the
     * workflow it asks for
     * 
     * @param bytes
     * @param showPrimaryBackground 
     */
    public final void handlePermissionData(byte[] bytes, boolean showPrimaryBackground) {
        // A decode error leaves permissionModel null on a fresh activity, so the screen checks
        // below are skipped and the final branch finishes the activity.
        try {
            permissionModel = PermissionModel.fromBytes(bytes);
        } catch (Exception e) {
            Logger3.error(logTag, e, "Unable to read the parsed permission model");
        }
        // Each of these three screens returns right after delegating, so the theme, layout and
        // callback lookup below are skipped for them.
        if(permissionModel != null && PermissionScreen.SHOW_USAGE_PERMISSION_SCREEN.equals(permissionModel.getScreen())){
            Logger3.debug(logTag, "Usage permission workflow");
            PermissionHelper.showUsagePermissionScreen(this, permissionModel);
            return;
        }
        if(permissionModel != null && PermissionScreen.SHOW_EXACT_ALARM_PERMISSION_SCREEN.equals(permissionModel.getScreen())){
            Logger3.debug(logTag, "exact alarm permission workflow");
            PermissionHelper.showExactAlarmPermissionScreen(this, permissionModel);
        return;
        }
        if(permissionModel != null && PermissionScreen.SHOW_LOCATION_SETTINGS_SERVICE.equals(permissionModel.getScreen())){
            PermissionHelper.showLocationSettings(this, permissionModel);
            return;
        }
        // The theme is set before setContentView so the layout is inflated with it.
        if (showPrimaryBackground) {
            setTheme(StyleIds.Maas360PermissionBaseMaterialUITheme);
            setContentView(LayoutIds.app_permission_activity_layout);
        }
        Logger3.debug(logTag, "creating app permission activity");
        if (permissionModel != null) {
            // The callback must have been registered under this key before the activity started;
            // without it nothing is requested and the activity closes.
            final PermissionCallback handler = PermissionHelper.getCallback(permissionModel.getCallbackKey());
            if (null != handler) {
                showPermissionDialog(handler);
            } else {
                Logger3.debug(logTag, "Requested callback is not present : " + permissionModel.getCallbackKey());
                finish();
        }
        } else {
            Logger3.debug(logTag, "permission model is null");
            finish();
        }
    }

    /**
     * Requests the permissions of the model, or finishes when there are none
     * 
     * @param handler
     */
    public void showPermissionDialog(PermissionCallback handler) {
        // A null or empty permission array finishes the activity without asking the system for
        // anything.
        if (null != permissionModel.getPermissions() && permissionModel.getPermissions().length > 0) {
            PermissionHelper.requestPermissions(this, permissionModel, handler);
        } else {
            finish();
        }
    }


}
