package com.zalrenex.maas360sdk.core;

import android.app.Activity;

import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/**
 * A blank screen over the app while the agent's single sign-on session has ended; it goes away
 * once the user has signed in again.
 */
public class BlankMaskingActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        boolean expired;
        try {
            expired = MaaS360SDK.hasSSOTimerExpired();
        } catch (MaaS360SDKNotActivatedException e) {
            expired = false;
        }
        if (expired) {
            MaaS360SDK.checkForSSO();
        } else {
            finish();
        }
    }
}
