/*
 * Collects a SharePoint username, password and domain from the login dialog, writes them as a
 * pending credentials entry and starts a site content fetch whose outcome decides whether the
 * entry is kept. onPositiveButtonClick builds the credentials and calls authenticateSPUser, which
 * looks up the site row by shareId and submits the fetch through the task created in
 * initializeExtra. The returned request is kept so both callbacks can ignore requests this
 * fragment did not start. Success marks the entry authenticated and reports a navigation bundle;
 * failure deletes the entry and reports a message chosen from the response code.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.services.DocsNetworkRequest;
import com.zalrenex.maas360.android.control.docstore.services.DocsNetworkRequestListener;
import com.zalrenex.maas360.android.control.docstore.services.DocsOperationsTask;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

public class SharepointAuthenticationFragment extends DocsAuthenticationFragment implements DocsNetworkRequestListener{
	private static String loggerName = SharepointAuthenticationFragment.class.getSimpleName();
	/**
	 * The one request in flight; while non-null a second click sends nothing, and callbacks match
	 * against it by identity.
	 */
	private DocsNetworkRequest request = null;
	/**
	 * Rebuilt on every positive click and read whenever an entry is written, so it is non-null by
	 * the time a request exists.
	 */
	private SPCredentials creds = null;
	/**
	 * Created in initializeExtra, which therefore has to run before any click or callback uses it.
	 */
	DocsOperationsTask task;
	
	public SharepointAuthenticationFragment() {
		 	super();
		 	// Turns on the domain input that onPositiveButtonClick reads into the credentials.
		 	showDomainField = true;
	 }
	
	private void authenticateSPUser(){
		final String where = "siteid=?";
		String[] args;
		SpSiteDao siteDao = null;
		Cursor cursor = null;
		// With an empty shareId nothing is queried or sent, so no callback follows the click.
		if(!TextUtils.isEmpty(shareId)){
		   args = new String[] { shareId };
		   cursor = getActivity().getContentResolver().query(SpDatastoreContract.SpSites.CONTENT_URI, SpSiteDao.PROJECTION,  where, args, null);
		  try {
				// Only a single matching row loads the site; zero rows also reach the warning
				// branch, and either way siteDao stays null so no request is sent.
				if(cursor != null && cursor.getCount() == 1){
					cursor.moveToFirst();
					siteDao = SpSiteDao.loadFromCursor(cursor);
				}
				else{
					Maas360Logger.w(loggerName, "more than one site found in db for the siteID, the data seems corrupted");
				}
	       }finally {
				if(cursor != null)
					cursor.close();
			}
		
	      // A request is sent only when none is pending, a connection is available and the site
	      // was found; otherwise the click ends here.
	      if(request == null && DocStoreCommonUtils.isConnectionAvailable() && siteDao != null) {
		    DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		    // The entry is written with status 0 before the fetch; success later sets it to 1 and
		    // failure deletes it.
		    credsDaoImpl.insertEntry(DocsConstants.Source.SHARE_POINT, localId, 0, SystemClock.elapsedRealtime(), -1L, creds.toJsonString(), shareName);
		    // The listener is removed again in each callback and in onDestroy.
		    task.addRequestListener(this);
		    String paramHash = task.fetchContent(localId, DOCUMENT_TYPE.SITE, shareId, DocsConstants.Source.SHARE_POINT, true, true);
		    // The hash returned by fetchContent maps to the request object that the callbacks
		    // compare against.
		    request = task.getRequestForId(paramHash);
		    DocStoreAuthListener.getInstance().onConnectionInProgress();
	      }
	    }
	}


	@Override
	public void requestCompletedSuccessfully(DocsNetworkRequest request, Bundle data) {
		if(this.request == request){
			Maas360Logger.i(loggerName, "SharePoint Authentication successful");
			dismiss();
			// Clearing the listener and the request lets a later click start a fresh attempt.
			task.removeRequestListener();
			this.request = null;		
		    DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		    // Insert when absent, update otherwise; both store status 1 with a fresh elapsed-time
		    // stamp.
		    if(!credsDaoImpl.isEntryPresent(DocsConstants.Source.SHARE_POINT, localId)) {
		      credsDaoImpl.insertEntry(DocsConstants.Source.SHARE_POINT, localId, 1, SystemClock.elapsedRealtime(), -1L, creds.toJsonString(), shareName);
		    }
		    else {
		      credsDaoImpl.updateEntry(DocsConstants.Source.SHARE_POINT, localId, 1, SystemClock.elapsedRealtime(), -1L, creds.toJsonString(), shareName);
		    }
		
		    // The site is passed as both the item and its root parent, with its name as the title.
		    Bundle bundleData = new Bundle();
		    bundleData.putString("ITEM_ID", localId);
		    bundleData.putString("ROOT_PARENT_ID", localId);
		    bundleData.putString("PARENT_ITEM_NAME", shareName);
		    bundleData.putString("ACTIVITY_TITLE", shareName);
		    bundleData.putString("SOURCE", DocsConstants.Source.SHARE_POINT.toString());
		    DocStoreAuthListener.getInstance().onAuthSuccess(bundleData);
		}
		else {
			Maas360Logger.d(loggerName,"Got a request callback which is not owned");
		}
	}

	@Override
	public void requestFailedWithException(DocsNetworkRequest request, Bundle errorData) {
		if(this.request == request){
			task.removeRequestListener();
			this.request = null;
			DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		    // The entry is marked unauthenticated here, and every branch below then deletes it
		    // through onAuthFailed.
		    if(credsDaoImpl.isEntryPresent(DocsConstants.Source.SHARE_POINT, localId)) {
		    	credsDaoImpl.setAsUnAuthenticated(DocsConstants.Source.SHARE_POINT, localId);
		    }
		    int responseCodeOrdinal = errorData.getInt("RESPONSE_CODE");
			// The code travels as an enum ordinal; a missing key reads as 0, giving the first
			// constant, and an out-of-range value throws.
			DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.values()[responseCodeOrdinal];
			Maas360Logger.e(loggerName, "Sharepoint authentication failed : " + responseCodeEnum.toString());
			// UNKNOWN_ERROR and any other code share the same message; only UNAUTHORIZED and
			// SERVER_NOT_RESPONDING get their own text.
			switch (responseCodeEnum) {
			case UNAUTHORIZED:
				onAuthFailed(getString(R.string.sp_authentication_failure_txt));
				break;

			case SERVER_NOT_RESPONDING:
				onAuthFailed(getString(R.string.sp_network_error));
				break;

			case UNKNOWN_ERROR: // unknown error
				onAuthFailed(getString(R.string.server_not_responding));
				break;

			default: // unknown error
				onAuthFailed(getString(R.string.server_not_responding));
				break;
			}
		}
		else {
			Maas360Logger.d(loggerName,"Got a request callback which is not owned");
		}
	}
	
	/**
	 * Closes the dialog, removes the stored entry for this site and passes the message to the
	 * shared auth listener.
	 */
	private void onAuthFailed(String errorString){
		dismiss();
	    DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
	    credsDaoImpl.deleteEntry(DocsConstants.Source.SHARE_POINT, localId);
		DocStoreAuthListener.getInstance().onAuthFailure(DocsConstants.Source.SHARE_POINT, localId, errorString);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Detaches from the task so no callback reaches a destroyed fragment.
		if(request!= null){
			Maas360Logger.d(loggerName, "Removing request listener" + request);
			task.removeRequestListener();
			request = null;
		}
	}
	
	@Override
	public void initializeExtra(Bundle savedInstanceState) {
		// Resolves the site's remote ID from its local ID, which authenticateSPUser needs for its
		// query.
		SharePointDBHelper helper = new SharePointDBHelper(MaaS360DocsApplication.getApplication());
		SpSiteDao site = helper.queryForSpSiteDaoWithLocalId(localId);
		shareId = site.getID();
		task = new DocsOperationsTask(MaaS360DocsApplication.getApplication());
	}

	@Override
	public void onPositiveButtonClick() {
		// Username and domain are trimmed but the password is kept as typed, so its spaces
		// survive.
		final String userName = txtUserName.getText().toString().trim();
		final String password = txtPassword.getText().toString();
		final String domain = txtDomain.getText().toString().trim();
		creds = new SPCredentials();
		creds.setUsername(userName);
		creds.setPassword(password);
		creds.setDomain(domain);
		creds.setWorkstation("");
		authenticateSPUser();
	}

	@Override
	public void populateCredentialParams() {
		DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
		String credsString = credsDaoImpl.getCredentialString(DocsConstants.Source.SHARE_POINT, localId);
		// Only username and domain are prefilled from stored credentials; the password always has
		// to be typed again.
		if(!TextUtils.isEmpty(credsString)){
			SPCredentials spcreds = new SPCredentials(credsString);
			mPrepopulatedUsername = spcreds.getUsername();
			mPrepopulatedDomain = spcreds.getDomain();
		}
		
	}
}
