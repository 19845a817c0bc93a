package com.zalrenex.maas360.android.maas360msal.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Logger3;
import unnamed.StringResources;

/**
 * Asks the user to install Microsoft Authenticator, which sign-in through the broker needs, and
 * opens its store page.
 */
public class AuthenticatorPromptActivity extends Activity {
    private static final String TAG = "AuthenticatorPrompt";
    private static final String AUTHENTICATOR_PACKAGE = "com.azure.authenticator";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.v(TAG, "shown from notification: " + getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(StringResources.install_authenticator_app_prompt_msg);
        Button install = new Button(this);
        install.setText(StringResources.install_authenticator_app);
        install.setOnClickListener(v -> {
            openStore();
            finish();
        });
        layout.addView(message);
        layout.addView(install);
        setContentView(layout);
    }

    private void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AUTHENTICATOR_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + AUTHENTICATOR_PACKAGE)));
        }
    }
}
