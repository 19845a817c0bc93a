/*
 * Puts the text from the launching intent on the system clipboard, shows a short confirmation
 * toast and closes at once. The text survives recreation through the saved instance state.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import unnamed.Logger3;
import unnamed.StringRes;

/**
 * Helper activity that copies a given String into clipboard. It receives the
 * string to be copied as an intent extra under the key "COPY_TEXT_EXTRA"
 */
public class CopyToClipboardActivity extends BaseDocsActivity {

    public static final String TAG = CopyToClipboardActivity.class
            .getSimpleName();

    public String copyText = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key the intent uses, so onCreateContent reads it back the same way
        // after recreation.
        outState.putString("COPY_TEXT_EXTRA", copyText);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        // A saved bundle takes priority, so a recreated activity uses the text it already held
        // rather than rereading the intent.
        if (savedInstanceState != null) {
            copyText = savedInstanceState.getString("COPY_TEXT_EXTRA");
        } else {
            copyText = getIntent().getStringExtra("COPY_TEXT_EXTRA");
        }

        final Context context = MaaS360DocsApplication.getInstance();
        // TextUtils.isEmpty is true for both null and the empty string, so a missing extra or an
        // empty one only logs a warning.
        if (!TextUtils.isEmpty(copyText)) {
            ClipboardManager clipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(TAG,
                    copyText));
            Toast.makeText(getApplicationContext(),
                    getString(StringRes.copied_successfully), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Logger3.warn(TAG,
                    "Could not retrieve text to be copied. Doing nothing");
        }
        // Runs on both branches, so the activity closes right after the copy attempt whether or
        // not anything was copied.
        finish();
    }
}
