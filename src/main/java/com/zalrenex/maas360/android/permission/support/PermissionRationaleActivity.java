/*
 * Shows a message saying that one or more permissions were denied, with an OK button and, if
 * asked, a button that opens this app's system settings page. On first creation, the permission
 * names and the settings-button flag come from the launching Intent's "permission" and
 * "showSettingBtn" extras. After a recreation they come from the saved state under the same keys,
 * which onSaveInstanceState writes. onCreate builds the layout and finishes when no usable
 * permission is given. onResume chooses the message every time the activity returns to the front,
 * so the text follows the current rationale answer.
 */
package com.zalrenex.maas360.android.permission.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.Logger;
import unnamed.PermissionNames;
import unnamed.PermissionUtils;
import unnamed.R;

/**
 * Activity that shows the rationale after a permission was denied,
 * optionally with a button that opens the app's settings screen.
 */
public class PermissionRationaleActivity extends BaseActivity {
    public static final String TAG = "PermissionRationaleActivity";
    public TextView headerView;
    public TextView deniedText;
    public boolean showSettingsButton;
    public String[] permissions;

    /**
     * headerView must already be assigned; onCreate finds it before calling this, otherwise this
     * throws NullPointerException.
     */
    public void setHeaderText(String headerText) {
        this.headerView.setText(headerText);
    }

    /**
     * The given layout is attached into the root_layout_id container of the base layout, and the
     * soft keyboard is kept hidden.
     */
    public void inflateContent(int layoutId) {
        ViewGroup baseLayout = (ViewGroup) findViewById(R.id.root_layout_id);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        LayoutInflater.from(this).inflate(layoutId, baseLayout, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_base_layout);

        // The header view is part of the base layout, so it can be found before the content layout
        // is inflated. The denied-text view comes from the inflated layout and is found only
        // afterwards.
        headerView = (TextView) findViewById(R.id.txt_header);
        inflateContent(R.layout.permission_rationale_activity);
        this.setHeaderText(getString(R.string.permission_denied_header));
        deniedText = (TextView) findViewById(R.id.permission_denied_text);

        if (savedInstanceState != null) {
            permissions = savedInstanceState.getStringArray("permission");
            showSettingsButton = savedInstanceState.getBoolean("showSettingBtn");
        } else {
            permissions = getIntent().getStringArrayExtra("permission");
            showSettingsButton = getIntent().getBooleanExtra("showSettingBtn",
                    false);
        }

        // finish() only schedules closing and does not leave onCreate. onResume therefore checks
        // permissions again before using them.
        if (permissions == null || permissions.length == 0 || permissions[0] == null) {
            Logger.warn(TAG, "No permissions specified to permission activity, finishing");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions != null && permissions.length != 0) {
            // With one permission, its display name is used. The rationale text is chosen when the
            // system says a rationale should be shown, and the plain denied text otherwise.
            if (permissions.length == 1) {

                boolean showRationale = PermissionUtils.shouldShowRationale(this, permissions[0]);

                String deniedMessage = showRationale ? PermissionUtils.getSingleRationaleText(
                        PermissionNames.getDisplayName(permissions[0]), this) : PermissionUtils
                        .getSingleDeniedText(PermissionNames.getDisplayName(permissions[0]), this);

                deniedText.setText(deniedMessage);
            } else {
                // With several permissions, the whole array decides between the combined rationale
                // text and the combined denied text.
                boolean showRationale = PermissionUtils.shouldShowRationale(this, permissions);
                String deniedMessage = showRationale ? PermissionUtils.getMultipleRationaleText(this,
                        permissions) : PermissionUtils.getMultipleDeniedText(this, permissions);

                deniedText.setText(deniedMessage);
            }

            // The listeners are set on every onResume, each time replacing the previous ones.
            Button okButton = (Button) findViewById(R.id.btn_ok);
            Button goToSettingsBtn = (Button) findViewById(R.id.btn_go_to_setting);

            if (showSettingsButton) {
                goToSettingsBtn.setVisibility(View.VISIBLE);
                goToSettingsBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This activity closes before the settings screen opens, so pressing back
                        // from settings does not return here.
                        finish();
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // "package" with this app's package name forms the package: URI that
                        // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick which app's details to
                        // show.
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);
                    }
                });
            } else {
                goToSettingsBtn.setVisibility(View.GONE);
            }

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match the Intent extras, so onCreate reads a saved state and a fresh launch the
        // same way.
        outState.putStringArray("permission", permissions);
        outState.putBoolean("showSettingBtn", showSettingsButton);
        super.onSaveInstanceState(outState);
    }
}
