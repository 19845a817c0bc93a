/*
 * Adds a toolbar-backed action bar on top of the activation gate. onCreateContent runs base
 * creation, inflates the docs layout, installs the toolbar as the support action bar and enables
 * up navigation. The title helpers write into that action bar, so they depend on onCreateContent
 * having run first. The class also starts the authentication dialog for a result and pushes status
 * messages through a RootShareStore.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import androidx.appcompat.app.ActionBar;
import unnamed.AuthIntentUtils;
import unnamed.ConfigException;
import unnamed.ConfigManager;
import unnamed.LayoutRes;
import unnamed.RootShareStore;
import unnamed.StringRes;
import unnamed.ViewIds;

public abstract class DocsToolbarActivity extends BaseDocsActivity {

    public Toolbar toolbar;
    public ActionBar actionBar;

    public ProgressDialog progressDialog;
	public UiHandler uiHandler;

	/**
	 * Builds a new RootShareStore on the application context for each call and hands it the
	 * message and duration.
	 */
	public void showMessage(String msg, int duration){
		MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        final RootShareStore storage =  new RootShareStore(application);
        storage.updateConfigurationStatus(msg, duration);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
    	super.onCreateContent(savedInstanceState);
    	// Window features must be requested before setContentView, so this call has to stay ahead
    	// of the layout inflation below.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setContentView(LayoutRes.docs_fragment_layout);
    	toolbar = findViewById(ViewIds.toolbar);
    	setSupportActionBar(toolbar);
    	actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
    	setProgressBarIndeterminateVisibility(Boolean.FALSE);
    }
    
	public boolean shouldShowToolbar() {
		return true;
	}

	/**
	 * Launch the auth dialog
	 */
	public void launchAuthDialog(Bundle DocstoreFragmentBundle, Bundle command) {
    	// The reply comes back with request code 107. The docstore bundle and the command bundle
    	// travel under separate extra keys, and the intent is limited to the authentication
    	// package.
    	Intent authIntent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
    	authIntent.setPackage(AuthIntentUtils.getAuthPackageName(getApplicationContext()));
		authIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", DocstoreFragmentBundle);
    	authIntent.putExtra("LEFT_FRAGMENT_BUNDLE", command);
    	startActivityForResult(authIntent, 107);
	}

	
	/**
	 * actionBar stays null until onCreateContent has run.
	 */
	public void setActionBarTitle(String title) {
		actionBar.setTitle(title);
	}
	
	public void updateBrandedTitle() {
		// Starts from the default string resource and uses the configured branded title only when
		// it is non-null; a ConfigException keeps the default.
		String customName = getResources().getString(StringRes.container_title_docs);
		try {
			String brandedStr = ConfigManager.getInstance(false).getConfig().getBrandedDocsTitle();
			if(brandedStr != null) {
				customName = brandedStr;	
			}
		} catch(ConfigException ex) { }
		getSupportActionBar().setTitle(customName);
	}

	public class UiHandler extends Handler
	{

	}
}
