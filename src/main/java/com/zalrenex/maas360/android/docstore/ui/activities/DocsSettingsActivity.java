/*
 * Shows a settings screen that hosts DocsSettingsFragment under a toolbar with an up button, which
 * finishes with RESULT_OK. While resumed, it registers with ChangeNotifier for the DOCS_SETTINGS
 * source, and each change reloads the fragment's settings.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import unnamed.ChangeNotifier;
import unnamed.DocsSettingsFragment;
import unnamed.DocsUiCallbacks;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class DocsSettingsActivity extends BaseDocsActivity implements DocsUiCallbacks {

	public ChangeNotifier settingsManager;
	public Toolbar toolbar;
	
	@Override
	public void onDataChanged(DocsConstants.DocsSource source) {
		// Finds the fragment by the tag given in onCreateContent, so the two tags must stay the
		// same.
		DocsSettingsFragment fragment = (DocsSettingsFragment) getFragmentManager()
				.findFragmentByTag(DocsSettingsFragment.class.getSimpleName());
		fragment.reloadSettings();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The up button sets RESULT_OK and finishes, yet still falls through to super.
		if (itemId == android.R.id.home) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		// Unregistering in onPause pairs with registering in onResume, so change callbacks arrive
		// only while the screen is in front.
		if(settingsManager != null) {
			settingsManager.unregister();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The notifier is fetched lazily here and in onCreateContent, whichever runs first.
		if(settingsManager == null) {
			settingsManager = ChangeNotifier.getInstance();
		}
		settingsManager.register(DocsConstants.DocsSource.DOCS_SETTINGS, this);
	}
	
	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		if(settingsManager == null) {
			settingsManager = ChangeNotifier.getInstance();
		}
		LayoutInflater li = getLayoutInflater();
		View contentView = li.inflate(LayoutRes.docs_settings_layout, null);
		setContentView(contentView);
		toolbar = (Toolbar) findViewById(ViewIds.toolbar_settings);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		DocsSettingsFragment fragment = new DocsSettingsFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(ViewIds.settings_content_frame, fragment,
				DocsSettingsFragment.class.getSimpleName());
		// Unlike commit, this does not throw when state is already saved, but the replace can then
		// be lost on restore.
		ft.commitAllowingStateLoss();
	}
}
