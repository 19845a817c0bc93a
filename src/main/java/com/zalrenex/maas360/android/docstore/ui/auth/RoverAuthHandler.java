/*
 * Listens for Rover gateway state changes for one access code and, once the gateway connects,
 * stores the gateway credentials in the credentials table before telling DocStoreAuthListener that
 * authentication succeeded. The constructor and setDataBundle supply the source, the access code
 * and a bundle with the gateway domain, username, password, share name and ids.
 * onRoverStateChanged acts only when the reported access code matches. On each handled outcome
 * other than connecting, the handler removes itself from RoverServiceImpl before reporting, so one
 * registration produces one result. For an internal SharePoint source, success is reported only
 * after a background NTLM request completes.
 */
package com.zalrenex.maas360.android.docstore.ui.auth;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.RoverNtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.rover.services.RoverListener;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.util.Maas360Logger;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.util.List;

/**
 * This class will handler Rover Auth for docStore.
 * 
 */
public class RoverAuthHandler implements RoverListener {

	private static final String TAG = RoverAuthHandler.class.getSimpleName();
	/**
	 * Decides whether success waits for the background NTLM request, and is passed back to the
	 * listener on success, failure and server error.
	 */
	private DocsConstants.Source mSource;
	private String mAccessCode;
	/**
	 * Read without a null check on every success, failure and gateway error, so it must be set
	 * before any of those states arrive.
	 */
	private Bundle mDataBundle;

	public RoverAuthHandler(DocsConstants.Source source, String accessCode,
			Bundle dataBundle) {
		mSource = source;
		mAccessCode = accessCode;
		mDataBundle = dataBundle;
	}

	/**
	 * Writes SharePoint credentials for each internal site on this gateway, then inserts or
	 * updates the enterprise gateway entry, and only then reports success, so listeners find the
	 * credentials already stored.
	 */
	private void onAuthSuccess() {
		String shareId = mDataBundle.getString("ROOT_PARENT_ID");
		String localId = mDataBundle.getString("ITEM_ID");
		final String domain = mDataBundle.getString("gatewayDomain");
		String username = mDataBundle.getString("gatewayUsername");
		String password = mDataBundle.getString("gatewayPassword");
		String shareName = mDataBundle
				.getString("shareName");
		// The base URL comes from the gateway that RoverServiceImpl matches to this access code in
		// RoverLink's gateway list.
		RoverLinkGatewayInterface gatewayInterface = RoverServiceImpl
				.getInstance().getRoverLinkGatewayInterfaceForAccessCode(
						RoverLink.getRoverLink().getGatewayList(), mAccessCode);
		String baseURL = gatewayInterface.getCurrentUri().toString();

		// Inserting internal sharepoint sites in creds table
		SharePointDBHelper spDbHelper = new SharePointDBHelper(
				MaaS360DocsApplication.getApplication());
		List<SpSiteDao> spSites = spDbHelper
				.queryForIntSpSitesOnGateway(mAccessCode);

		if (spSites != null && spSites.size() > 0) {
			// One credentials object, with an empty workstation, is built once and written for
			// every site.
			SPCredentials cred = new SPCredentials();
			cred.setUsername(username);
			cred.setPassword(password);
			cred.setDomain(domain);
			cred.setWorkstation("");
			cred.setGatewayAccessCode(mAccessCode);

			for (SpSiteDao spSite : spSites) {
				Maas360Logger.i(TAG, "Internal Sharepoint site : "
						+ spSite.getItemId() + " authenticated");

				// Choosing insert or update by presence leaves each site with one entry, written
				// with the same 1, 0, 0 values either way.
				if (!DocsCredentialsDaoImpl.getInstance().isEntryPresent(
						Source.SHARE_POINT, spSite.getItemId())) {
					Maas360Logger
							.i(TAG,
									"Making entry for internal sharepoint in creds table : "
											+ spSite.getItemId());
					DocsCredentialsDaoImpl.getInstance().insertEntry(
							Source.SHARE_POINT, spSite.getItemId(),
							1, 0, 0,
							cred.toJsonString(), shareName);
				} else {
					Maas360Logger
							.i(TAG,
									"Updating entry for internal sharepoint in creds table : "
											+ localId);
					DocsCredentialsDaoImpl.getInstance().updateEntry(
							Source.SHARE_POINT, spSite.getItemId(),
							1, 0, 0,
							cred.toJsonString(), shareName);
				}
			}
		}

		EnterpriseGatewayCredentials creds = null;
		// If the lookup or parsing throws, the error is only logged and creds stays null, so the
		// insert branch below runs; the finally block closes the cursor on both paths.
		Cursor credsCursor = DocsCredentialsDaoImpl.getInstance().getItemForId(
				Source.ENTERPRISE_GATEWAY, mAccessCode);
		try {
			if (credsCursor != null && credsCursor.getCount() > 0) {
				credsCursor.moveToFirst();
				creds = EnterpriseGatewayCredentials
						.loadFromCursor(credsCursor);
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, e);
		} finally {
			if (credsCursor != null) {
				credsCursor.close();
			}
		}

		// An existing entry keeps its stored item name while its user, password, domain, URL and
		// access code are overwritten.
		if (creds != null) {
			creds.setUsername(username);
			creds.setPassword(password);
			creds.setDomain(domain);
			creds.setBaseUrl(baseURL);
			creds.setAccessCode(mAccessCode);
			Maas360Logger.i(TAG,
					"Updating entry for WFS in creds table : " + mAccessCode);
			DocsCredentialsDaoImpl.getInstance().updateEntry(
					Source.ENTERPRISE_GATEWAY,
					mAccessCode,
					1,
					SystemClock.elapsedRealtime(),
					RoverServiceImpl.getInstance().getCredExpiryTimePeriod(
							mAccessCode), creds.toJsonString(),
					creds.getItemName());

		} else {
			// A new entry gets an empty first value and uses the access code in two argument
			// positions.
			creds = new EnterpriseGatewayCredentials("", baseURL, mAccessCode,
					username, password, domain, mAccessCode,
					SystemClock.elapsedRealtime(), RoverServiceImpl
							.getInstance().getCredExpiryTimePeriod(mAccessCode),
					1);
			Maas360Logger.i(TAG,
					"Inserting entry for WFS in creds table : " + mAccessCode);
			DocsCredentialsDaoImpl.getInstance().insertEntry(
					Source.ENTERPRISE_GATEWAY,
					mAccessCode,
					1,
					SystemClock.elapsedRealtime(),
					RoverServiceImpl.getInstance().getCredExpiryTimePeriod(
							mAccessCode), creds.toJsonString(),
					creds.getItemName());
		}

		// Internal SharePoint needs one NTLM request through the gateway first; success is then
		// reported by the task's onPostExecute instead of here.
		if (DocsConstants.Source.INTERNAL_SHARE_POINT == mSource) {
			// After this NTLM authenticate will work
			DummyIntSpRequestTask dummyRequestTask = new DummyIntSpRequestTask();
			dummyRequestTask.execute(new String[] { shareId, localId, username,
					domain, password, mAccessCode, baseURL, shareName });

		} else {
			// Other sources get success right away, with the source name and the share name as the
			// activity title added to the received keys.
			Bundle bundle = new Bundle();
			bundle.putString("gatewayAccessCode", mAccessCode);
			bundle.putString("gatewayDomain", domain);
			bundle.putString("gatewayUsername", username);
			bundle.putString("gatewayPassword", password);
			bundle.putString("ROOT_PARENT_ID", shareId);
			bundle.putString("ITEM_ID", localId);
			bundle.putString("SOURCE",
					mSource.toString());
			bundle.putString("ACTIVITY_TITLE",
					shareName);

			DocStoreAuthListener.getInstance().onAuthSuccess(bundle);
		}

	}

	/**
	 * Marks the stored gateway entry unauthenticated when one exists, then reports failure for the
	 * share with an empty message.
	 */
	private void onAuthFail() {
		boolean isCredsEntryPresent = DocsCredentialsDaoImpl.getInstance()
				.isEntryPresent(Source.ENTERPRISE_GATEWAY, mAccessCode);
		if (isCredsEntryPresent) {
			DocsCredentialsDaoImpl.getInstance().setAsUnAuthenticated(
					Source.ENTERPRISE_GATEWAY, mAccessCode);
		} else {
			Maas360Logger.e(TAG, "No credential entry in db for this item ");
		}
		String shareId = mDataBundle.getString("ROOT_PARENT_ID");
		DocStoreAuthListener.getInstance().onAuthFailure(mSource, shareId, "");
	}

	public void showProgress() {
		DocStoreAuthListener.getInstance().onConnectionInProgress();
	}

	@Override
	public void onRoverStateChanged(String accessCode, RoverState newState) {
		// Callbacks for other gateways' access codes are ignored.
		if (accessCode.equals(mAccessCode)) {
			if (newState == RoverState.STATE_CONNECTED) {
				// Unregistering before doing the work keeps later state changes from reaching this
				// handler again.
				RoverServiceImpl.getInstance().removeRoverStateListener(this);
				onAuthSuccess();

			} else if (newState == RoverState.STATE_CONNECTING) {
				this.showProgress();

			} else if (newState == RoverState.STATE_FAILED_AUTH) {
				RoverServiceImpl.getInstance().removeRoverStateListener(this);
				onAuthFail();

			} else if (newState == RoverState.STATE_FAILED_NO_CONNECTION) {
				RoverServiceImpl.getInstance().removeRoverStateListener(this);
				DocStoreAuthListener.getInstance().onConnectionUnavailable();

			} else if (newState == RoverState.STATE_REQUEST_TIMED_OUT) {
				RoverServiceImpl.getInstance().removeRoverStateListener(this);
				DocStoreAuthListener.getInstance().onTimeout();
			} else if (newState == RoverState.STATE_GATEWAY_ERROR) {
				RoverServiceImpl.getInstance().removeRoverStateListener(this);

				String shareId = mDataBundle
						.getString("ROOT_PARENT_ID");
				DocStoreAuthListener.getInstance().onServerError(mSource,
						shareId);
			}
		}
	}

	/**
	 * Replaces the bundle that every later state change reads.
	 */
	public void setDataBundle(Bundle bundle) {
		this.mDataBundle = bundle;
	}

	/**
	 * Fields carry the values read in doInBackground over to onPostExecute; the parameter order
	 * must match the array built in onAuthSuccess.
	 */
	private class DummyIntSpRequestTask extends AsyncTask<String, Void, Void> {
		private String siteId, localId, username, domain, password, accessCode,
				baseUrl, shareName;

		@Override
		protected void onPreExecute() {
			DocStoreAuthListener.getInstance().onConnectionInProgress();
		}

		@Override
		protected Void doInBackground(String... params) {
			siteId = params[0];
			localId = params[1];
			username = params[2];
			domain = params[3];
			password = params[4];
			accessCode = params[5];
			baseUrl = params[6];
			shareName = params[7];

			RoverNtlmTransport roverNtlmTransport = new RoverNtlmTransport();
			roverNtlmTransport.dummyFirstIntSPRequest(baseUrl, domain + "\\"
					+ username, password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Success is reported whatever the request did, since doInBackground returns no
			// result.
			super.onPostExecute(result);

			Bundle bundle = new Bundle();
			bundle.putString("gatewayAccessCode", accessCode);
			bundle.putString("gatewayDomain", domain);
			bundle.putString("gatewayUsername", username);
			bundle.putString("gatewayPassword", password);
			bundle.putString("ROOT_PARENT_ID", siteId);
			bundle.putString("ITEM_ID", localId);
			bundle.putString("SOURCE",
					mSource.toString());
			bundle.putString("ACTIVITY_TITLE",
					shareName);

			DocStoreAuthListener.getInstance().onAuthSuccess(bundle);
		}

	}
}
