package com.zalrenex.maas360sdk.external;

import android.app.Activity;

/**
 * Base of the SDK screens (BaseSDKActivity and its subclasses): a plain platform activity. The
 * single sign-on session these screens rely on is checked by their own onCreate, which sends an
 * unactivated app back to the launcher.
 */
public class MaaS360SSOActivity extends Activity {
}
