/*
 * Collects a username and password for a document share, then checks them against a CMIS
 * repository over the AtomPub binding in a background AsyncTask. onPositiveButtonClick dismisses
 * the dialog and starts the task with the user name, the password and the inherited localId.
 * doInBackground looks up the share's URL, opens a session, caches it, saves the credentials and
 * returns a numeric result code. onPostExecute maps that code to a success bundle or a failure
 * message sent through DocStoreAuthListener. The isIBMConnections flag, set in initializeExtra,
 * picks the share lookup key, the URL suffix, the credentials store and the network error text.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;

public class CMISAuthenticationFragment extends DocsAuthenticationFragment {
	
	private static final String TAG = CMISAuthenticationFragment.class.getSimpleName();
	/**
	 * Read from the "IS_IBM_CONNECTION" extra and false when the extra is absent, which selects
	 * the generic CMIS path throughout the task.
	 */
	private boolean isIBMConnections = false;
	/**
	 * Passed back unchanged in the success bundle under "SECONDARY_MASK"; it stays 0 unless
	 * initializeExtra supplies a value.
	 */
	private int secondaryBitMask = 0;
	/**
	 * Taken in the constructor, so onPostExecute resolves its strings without going through the
	 * activity of the dialog, which is already dismissed by then.
	 */
	Context mApplication;
	
	public CMISAuthenticationFragment() {
		showDomainField = false;
		mApplication = MaaS360DocsApplication.getApplication();
	}

	/**
	 * Uses the share's local id as both the item and the root parent, and its name as both folder
	 * name and title, so the listener receives everything it needs to open the share's root.
	 */
	private void onAuthSuccess() {
		Bundle bundleData = new Bundle();
		bundleData.putString("ITEM_ID", localId);
		bundleData.putString("ROOT_PARENT_ID", localId);
		bundleData.putString("PARENT_ITEM_NAME", shareName);
		bundleData.putString("ACTIVITY_TITLE", shareName);
		bundleData.putString("SOURCE", source.toString());
		bundleData.putInt("SECONDARY_MASK", secondaryBitMask);
		DocStoreAuthListener.getInstance().onAuthSuccess(bundleData);
	}

	/**
	 * Deletes the credentials entry keyed by this source and localId before reporting the failure.
	 */
	private void onAuthFailed(String message) {
		DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl
				.getInstance();
		credsDaoImpl.deleteEntry(source, localId);
		DocStoreAuthListener.getInstance().onAuthFailure(source,
				localId, message);
	}
	
	@Override
	public void initializeExtra(Bundle bundle) {
		isIBMConnections = bundle.getBoolean("IS_IBM_CONNECTION");
		secondaryBitMask = bundle.getInt("SECONDARY_MASK");
	}

	@Override
	public void onPositiveButtonClick() {
		// The user name is trimmed, but the password is kept exactly as typed.
		String username = txtUserName.getText().toString().trim();
		String password = txtPassword.getText().toString();
		// With no connection nothing happens: the dialog stays open and no listener call is made.
		if (DocStoreCommonUtils.isConnectionAvailable()) {
			DocStoreAuthListener.getInstance().onConnectionInProgress();
			this.dismiss();
			// The argument order is fixed, because doInBackground reads the user, password and
			// share id from params[0], params[1] and params[2].
			new CMISAuthenticationTask().execute(username, password, localId);
		}
	}

	@Override
	public void populateCredentialParams() {	
	}
	
	/**
	 * Runs the login off the UI thread and hands one integer code from doInBackground to
	 * onPostExecute, which runs on the UI thread.
	 */
	private class CMISAuthenticationTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// These codes must match the same-named constants that onPostExecute declares locally.
			final int AUTHENTICATION_SUCCESS = 1;
			final int AUTHENTICATION_FAILED = 2;
			final int AUTHENTICATION_CMIS_FAILED = 5;
			final int AUTHENTICATION_NETWORK_ERROR = 6;

			final String USER = params[0];
			final String PASSWORD = params[1];
			String shareId = params[2];
			SessionFactory sessionFactory = SessionFactoryImpl
					.newInstance();
			Map<String, String> parameter = new HashMap<String, String>();

			DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(MaaS360DocsApplication.getApplication());
			String ATOMPUB_URL = null;
			// Example: a stored URL "base" becomes "base/files/basic/cmis/my/servicedoc" on this
			// path, while the other path uses the stored URL unchanged; the two paths also look
			// the share up under different keys.
			if(isIBMConnections){
				DocsRootShare share = rootShareDbOps.getRootShareForID(
						params[2], "IBM Connection");
				ATOMPUB_URL = share.getUrl()
						+ "/files/basic/cmis/my/servicedoc";
			} else {
				DocsRootShare share = rootShareDbOps.getRootShareForID(params[2], "Other Resources");
				ATOMPUB_URL = share.getUrl();
			}
			parameter.put(SessionParameter.USER, USER);
			parameter.put(SessionParameter.PASSWORD, PASSWORD);
			parameter.put(SessionParameter.ATOMPUB_URL, ATOMPUB_URL);
			parameter.put(SessionParameter.BINDING_TYPE,
					BindingType.ATOMPUB.value());
			try {
				// Only the first repository the service lists is used; an empty list makes get(0)
				// throw, which the general Exception handler turns into AUTHENTICATION_FAILED.
				Repository repository = sessionFactory.getRepositories(
						parameter).get(0);
				Session session = repository.createSession();
				if (isIBMConnections) {
					// The session is cached per share id. An existing stored record for the share
					// is updated and otherwise a new one is inserted, so repeated logins keep a
					// single entry per share.
					IBMConnCredentialsDao.setClient(shareId, session);
					IBMConnCredentialsDao.setUserEmailId(shareId, USER);
					String credsString = IBMConnCredentialsDao.writeToString(
							USER, PASSWORD, ATOMPUB_URL, repository.getId());
					DocsCredentialsDaoImpl dao = DocsCredentialsDaoImpl.getInstance();
					if(dao.isEntryPresent(DocsConstants.Source.IBM_CONNECTIONS, shareId)) {
						dao.updateEntry(DocsConstants.Source.IBM_CONNECTIONS, shareId, 1, SystemClock.elapsedRealtime(), 0L, credsString, "");
					} else {
						dao.insertEntry(DocsConstants.Source.IBM_CONNECTIONS, shareId, 1, SystemClock.elapsedRealtime(), 0L, credsString, "");
					}
				} else {
					CMISCredentialsDao.setClient(shareId, session);
					CMISCredentialsDao.setUserEmailId(shareId, USER);
					String credsString = CMISCredentialsDao.writeToString(USER,
							PASSWORD, ATOMPUB_URL, repository.getId());
					DocsCredentialsDaoImpl dao = DocsCredentialsDaoImpl
							.getInstance();
					if (dao.isEntryPresent(DocsConstants.Source.CMIS, shareId)) {
						dao.updateEntry(DocsConstants.Source.CMIS, shareId, 1,
								SystemClock.elapsedRealtime(), 0L, credsString,
								"");
					} else {
						dao.insertEntry(DocsConstants.Source.CMIS, shareId, 1,
								SystemClock.elapsedRealtime(), 0L, credsString,
								"");
					}
				}
				Maas360Logger
						.i(TAG,
								"CMIS authentication successful for share id: "
										+ shareId);
				return AUTHENTICATION_SUCCESS;
			} catch (CmisConnectionException e) {
				Maas360Logger.e(
						TAG,
						"CmisConnectionException -  authentication failed for share id: "
								+ shareId, e);
				return AUTHENTICATION_NETWORK_ERROR;
			} catch (CmisRuntimeException e) {
				Maas360Logger.e(
						TAG,
						"CmisRuntimeException -  authentication failed for share id: "
								+ shareId, e);
				return AUTHENTICATION_CMIS_FAILED;
			} catch (Exception e) {
				Maas360Logger.e(
						TAG,
						"Exception - CMIS authentication failed for share id: "
								+ shareId, e);
				return AUTHENTICATION_FAILED;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			final int AUTHENTICATION_SUCCESS = 1;
			final int AUTHENTICATION_FAILED = 2;
			final int AUTHENTICATION_DISCONNECTED = 3;
			final int AUTHENTICATION_CMIS_FAILED = 5;
			final int AUTHENTICATION_NETWORK_ERROR = 6;
			final int AUTHENTICATION_CANCELLED = 7;

			// Codes 2 and 5 show the same generic message, and only code 6 picks its text by
			// isIBMConnections; these three codes go through onAuthFailed, so the stored entry is
			// removed.
			switch (result) {
			case AUTHENTICATION_SUCCESS: {
				onAuthSuccess();
				break;
			}
			case AUTHENTICATION_FAILED: {
				onAuthFailed(mApplication
						.getString(R.string.generic_authentication_failure_txt));
				break;
			}
			case AUTHENTICATION_DISCONNECTED: {
				DocStoreAuthListener.getInstance().onConnectionUnavailable();
				break;
			}
			case AUTHENTICATION_CMIS_FAILED: {
				onAuthFailed(mApplication
						.getString(R.string.generic_authentication_failure_txt));
				break;
			}
			case AUTHENTICATION_NETWORK_ERROR: {
				if (isIBMConnections) {
					onAuthFailed(mApplication
							.getString(R.string.ibm_network_error));
				} else {
					onAuthFailed(mApplication
							.getString(R.string.cmis_network_error));
				}
				break;
			}
			case AUTHENTICATION_CANCELLED: {
				DocStoreAuthListener.getInstance().onAuthCancelled();
				break;
			}
			}
		}
	}
}
