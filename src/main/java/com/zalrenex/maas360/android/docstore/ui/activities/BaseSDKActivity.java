package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.external.MaaS360SSOActivity;

/**
 * For activities where SDK functionality is expected.
 * 
 * Ensures SDK is activated.
 * 
 */

public class BaseSDKActivity extends MaaS360SSOActivity {

	private static final String LOG_TAG = BaseSDKActivity.class.getSimpleName();
	
	/**
	 * Final so that subclasses put their setup in doOnCreate, which runs only once the app is
	 * activated.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		MaaS360DocsApplication app = MaaS360DocsApplication.getApplication();
		// super.onCreate still runs, with no saved state, because Android requires it even for an
		// activity that finishes at once. The original intent travels as TARGET_INTENT.
		if (!app.isActivated()) {

			/**
			 * If application has not been activated, then exit
			 * current activity immediately and launch launcher activity.
			 */
			super.onCreate(null);
			Maas360Logger.w(LOG_TAG, "Docs not activated. Exiting. "
					+ this);

			// Invoke the launcher activity.
			Intent intent = new Intent(this, DocsLauncherActivity.class);
			intent.setAction("ACTIVATE_AND_LAUNCH");
			intent.putExtra("TARGET_INTENT",
					getIntent());
			startActivity(intent);
			finish();

		} else {

			/**
			 * If application has been successfully activated, proceed with
			 * regular onCreate flow.
			 */
			doOnCreate(savedInstanceState);
		}
	}
	
	
	public void doOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Notification service lookups go to the application instead of this activity; every other
	 * service uses the normal lookup.
	 */
	@Override
	public Object getSystemService(String name) {
		if (name.equals(Context.NOTIFICATION_SERVICE)) {
			return MaaS360DocsApplication.getApplication().getSystemService(name);
		}
		return super.getSystemService(name);
	}
}
