package com.zalrenex.maas360.android.dlpsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Hooks an activity calls from its lifecycle so the data loss prevention rules apply to it. Each
 * time an activity is created or resumed the rooted-device restriction is checked; subclasses say
 * how it is enforced.
 */
public class MaaS360DLPSDKActivityUtils {

	public void onCreate(Activity activity) {
		handleRootedDeviceRestriction(activity);
	}

	public void onResume(Activity activity) {
		handleRootedDeviceRestriction(activity);
	}

	public void onUserInteraction(Activity activity) {
	}

	/**
	 * Enforces the rooted-device restriction. The DLP rules alone restrict nothing here.
	 */
	protected void handleRootedDeviceRestriction(Context context) {
	}
}
