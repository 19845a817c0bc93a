/*
 * Adds SSO and rooted-device enforcement to activity lifecycle callbacks, using a single shared
 * instance. On resume and on user interaction, it covers the screen with a masking activity once
 * the SSO timer has expired, then starts an SSO check. Both steps depend on the auto-enforce
 * settings. The rooted-device hook wipes app data only when enforcement, policy and device state
 * all agree.
 */
package com.zalrenex.maas360sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKActivityUtils;
import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.BlankMaskingActivity;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

public class MaaS360SSOActivityUtils extends MaaS360DLPSDKActivityUtils {
	private static final String TAG = MaaS360SSOActivityUtils.class
			.getSimpleName();

	public static final MaaS360SSOActivityUtils sharedInstance = new MaaS360SSOActivityUtils();

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// The mask is started before the SSO check, so the screen is covered before sign-in is
		// triggered.
		startMaskingActivity(activity);
		checkForSSO();
	}

	@Override
	public void onUserInteraction(Activity activity) {
		startMaskingActivity(activity);
		checkForSSO();
	}

	private void checkForSSO() {
		try {
			// If the SDK is not activated, the exception is logged and no SSO check runs.
			if (MaaS360SDKContextWrapper.getSharedInstance(true)
					.getAutoEnforceInfo().shouldAutoEnforceSSO()) {
				MaaS360SDK.checkForSSO();
			}
		} catch (MaaS360SDKNotActivatedException e) {
			Maas360Logger.e(TAG, e);
		}
	}

	@Override
	protected void handleRootedDeviceRestriction(Context context) {
		try {
			boolean shouldEnforceRooted = MaaS360SDKContextWrapper
					.getSharedInstance(false).getAutoEnforceInfo()
					.shouldAutoEnforceRootedDeviceRestriction();
			// Checking both objects for null first keeps the chained calls below from throwing. If
			// either is missing, nothing is wiped.
			if(MaaS360SDK.getPolicy() == null || 
			        MaaS360SDK.getDeviceSecurityInfo() == null) {
			    Maas360Logger.e(TAG, "Policy/Security info is null.");
			} else if (shouldEnforceRooted
					&& MaaS360SDK.getPolicy()
							.shouldRestrictRootedDevice()
					&& MaaS360SDK.getDeviceSecurityInfo()
							.isDeviceRooted()) {
				Maas360Logger
						.i(TAG,
								"Device rooted and restriction is on. Applying rooted device restriction.");
				// This runs only when auto-enforcement, the policy's rooted restriction and the
				// device's rooted state are all true.
				MaaS360DLPSDKUtils.wipeAppData(context);
			}
		} catch (MaaS360SDKNotActivatedException e) {
			Maas360Logger.e(TAG, "SDK not activated");
		}
	}

	private static void startMaskingActivity(Activity activity) {
		try {
			// Because && short-circuits, the context is read only after the timer has expired. An
			// inactive SDK or a missing masking activity is logged at info level and the activity
			// stays visible.
			if (MaaS360SDK.hasSSOTimerExpired()
					&& MaaS360SDKContextWrapper
							.getSharedInstance(false).getAutoEnforceInfo()
							.shouldAutoEnforceSSO()) {
					final Intent intent = new Intent(activity, BlankMaskingActivity.class);
					activity.startActivity(intent);
			}
		}catch (MaaS360SDKNotActivatedException e) {
			Maas360Logger.i(TAG, "SDK not activated");
		}catch (ActivityNotFoundException e) {
			Maas360Logger.i(TAG, "Masking activity not found");
		}
	}
}
