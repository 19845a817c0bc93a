/*
 * Launcher activity that runs its parent's onCreate unchanged and then logs the action of the
 * intent that started it, adding no other behavior.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.os.Bundle;

import unnamed.Logger3;

public class AcceptSharedExternalFilesActivity extends DocsLauncherActivity {

	public static final String TAG = AcceptSharedExternalFilesActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger3.info(TAG, "ESA : Share action received. Type - " + getIntent().getAction());
	}
	
}
