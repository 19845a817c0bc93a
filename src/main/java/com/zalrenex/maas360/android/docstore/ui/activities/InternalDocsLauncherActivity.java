package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.Intent;

import unnamed.IntentFlagUtils;
import unnamed.Logger3;

/**
 * Launcher that routes on the action of the incoming intent.
 */
public class InternalDocsLauncherActivity extends DocsLauncherActivity {

    private static final String TAG = InternalDocsLauncherActivity.class.getSimpleName();
    
    @Override
    public void routeAction() {
        
        String action = getIntent().getAction();
        
        if("ACTIVATE_AND_LAUNCH".equals(action)) {
            activateAndLaunch();
        } else {
            Logger3.warn(TAG, "Unknown action: "  + action);
            finish();
        }
    }
    
    /*
     * Starts the target intent carried in the extras of the incoming intent.
     */
    private void activateAndLaunch() {  
        Intent intentToSend =(Intent)getIntent().getExtras().get("TARGET_INTENT");
        intentToSend.setFlags(IntentFlagUtils.adjustFlags(intentToSend.getFlags()));
        launchedActivity = true;
        startActivityForResult(intentToSend, 103);
    }
}
