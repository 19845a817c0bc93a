/*
 * Looks up learning info by the intent's request code and shows it as a dialog, or finishes at
 * once when the info is missing or incomplete.
 */
package com.zalrenex.maas360.android.permission.support;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import unnamed.LearningDialogFragment;
import unnamed.LearningInfo;
import unnamed.LearningInfoRegistry;

public class LearningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        int requestCode = getIntent().getIntExtra("request_code", -1);

        LearningInfo permissionLearningEntity = LearningInfoRegistry.getLearningInfo(requestCode);

        // An image id of -1 or a null helping text counts as incomplete, so the activity closes
        // without showing any dialog.
        if (permissionLearningEntity == null || permissionLearningEntity.getImageResourceId() == -1
                || permissionLearningEntity.getHelpingText() == null) {
            finish();
        } else {
            LearningDialogFragment fragment = new LearningDialogFragment();
            Bundle args = new Bundle();
            args.putString("helping_text", permissionLearningEntity.getHelpingText());
            args.putInt("image_resource_id", permissionLearningEntity.getImageResourceId());
            fragment.setArguments(args);
            // show adds the fragment to the transaction begun earlier and commits it; on the
            // finish path that transaction is never committed.
            fragment.show(ft, "LearningDialog");
        }
    }
}
