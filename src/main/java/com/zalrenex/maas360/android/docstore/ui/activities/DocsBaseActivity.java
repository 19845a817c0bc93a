/*
 * Base screen for the docs activities. BaseSDKActivity calls doOnCreate only once the app is
 * activated, and doOnCreate sets up the shared layout and action bar. Helpers set branded titles
 * and icons, falling back to bundled resources. updateConfigStatus sends a status either to the
 * SharePoint content provider or to the root-share DAO, depending on the source type.
 * promptUserForAuth opens the authentication dialog and expects a result.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.BrandingUtils;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

public abstract class DocsBaseActivity extends BaseSDKActivity{
	protected DocsBaseFragmentHandler handler;
	public ActionBar actionBar;
	protected ProgressDialog progressDialog;

	public DocsBaseActivity() {
	}
	
	@Override
	public void doOnCreate(Bundle savedInstanceState) {
		super.doOnCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, so these two calls must
		// stay in this order.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.docs_fragment_layout);
		actionBar = getActionBar();
		// The action bar is hidden only on a two-pane layout running API level 11 or lower. Every
		// other case shows it.
		if(!isSinglePane() && Build.VERSION.SDK_INT <= 11)
		{
			actionBar.hide();
		}
		else
		{
			actionBar.show();
		}
		
		// The indeterminate progress spinner starts turned off.
		setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}
	
	protected abstract void handleIntent(Intent intent);
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	public class DocsBaseFragmentHandler extends Handler {
	}
	
	public void setActionBarTitle(String title)
	{
		actionBar.setTitle(title);
	}
	
	public void setActionBarIcon(int res)
	{
		// -1 means use the branded base icon rather than a drawable resource id.
		if( res == -1 ) {
			setBaseLevelIcon();
		} else {
			actionBar.setIcon(res);
		}
	}
	
	public boolean isSinglePane()
	{
		// Single pane is just the negation of the is_settings_two_pane boolean resource.
		boolean isTwoPane = getResources().getBoolean(R.bool.is_settings_two_pane);
		if(isTwoPane)
		{
			return false;
		}
		
		return true;
	}

	protected void setBaseLevelTitle() {
		String title = getResources().getString(R.string.container_title_docs);

		// If the SDK is not activated, the exception is ignored and the default string resource
		// stays as the title. A null branded title also keeps the default.
		try {
			String brandableTitle = MaaS360SDKContextWrapper
					.getSharedInstance(false).getDocsAppConfig().getBrandedDocsTitle();
			if (brandableTitle != null) {
				title = brandableTitle;
			}
		} catch (MaaS360SDKNotActivatedException e) {

		}

		getActionBar().setTitle(title);
	}
	
	protected void setBaseLevelIcon() {
		// The cast requires this drawable resource to be a bitmap drawable.
		BitmapDrawable temp = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_container_fragment_doc_store);

		Bitmap bm = BrandingUtils.getBrandedDocsBitmap();

		// The branded bitmap replaces the default icon only when it is non-null.
		if (bm != null) {
			temp = new BitmapDrawable(bm);
		}

		getActionBar().setIcon(temp);
	}
	
	
	protected void updateConfigStatus(String itemId, DocsConstants.Source type, int status) {
		// SharePoint and internal SharePoint sources update the content provider. Every other
		// source goes to the root-share DAO.
		if (type == DocsConstants.Source.SHARE_POINT || type == DocsConstants.Source.INTERNAL_SHARE_POINT){
			updateSPConfigStatus(itemId,status);
		}
		else{
			updateRootShareStatus(itemId,status);
		}
	}

	
	protected void updateRootShareStatus(String itemId, int status) {
		Context c = MaaS360DocsApplication.getApplication();
		DocsRootShareDaoImpl shareDao = new DocsRootShareDaoImpl(c);
		shareDao.updateRootShareConfig(itemId, status);
		
	}
	protected void updateSPConfigStatus(String localId, int status) {
		Context c = MaaS360DocsApplication.getApplication();
		ContentValues values = new ContentValues();
		values.put("configurationStatus", status);
		// localId must parse as a long, or Long.valueOf throws NumberFormatException. For example,
		// "42" builds the site URI for id 42.
		Uri uri = SpDatastoreContract.SpSites.contentUriFor(Long.valueOf(localId).longValue());
		// Selection and its arguments are null, so the URI alone decides which rows change.
		c.getContentResolver().update(uri,values,null,null);		
		
	}
	
	protected void promptUserForAuth(Bundle currentDOAFSBundle,
			Bundle bundleForLeftFragment) {
		Intent authIntent = new Intent(
				"com.zalrenex.maas360.authentication_AUTH_DIALOG");
		authIntent.putExtra("EXTRA_FRAGMENT_BUNDLE",
				currentDOAFSBundle);
		authIntent.putExtra("LEFT_FRAGMENT_BUNDLE",
				bundleForLeftFragment);
		// 107 is the request code. The result returns through onActivityResult, which here only
		// passes it to the superclass.
		startActivityForResult(authIntent, 107);
	}
}
