/*
 * Completes a Box sign-in for one document share on a background thread. It looks up the share
 * record by id, authenticates a Box client with the OAuth data carried in the Intent, reads the
 * current Box user and applies the share's user-id policy. When the user is allowed, the OAuth
 * data, user name and login are serialized to JSON and inserted or updated in the credentials
 * store under Box and the share id. doInBackground hands the share title and two flags to
 * onPostExecute in a Bundle, and onPostExecute turns them into one success or failure call on
 * DocStoreAuthListener.
 */
package com.zalrenex.maas360.android.docstore.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.ProgressDialogFragment;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.google.gson.Gson;

import java.io.IOException;

public class BoxFetchLoginTask extends DocsAsyncTask {

	private static final String TAG = BoxFetchLoginTask.class.getSimpleName();
	private Context mContext;
	private String shareId;
	/**
	 * Only its "boxAndroidClient_oauth" extra is read, as the BoxAndroidOAuthData used both to
	 * authenticate the client and as the credentials that get stored.
	 */
	private Intent data;

	public BoxFetchLoginTask(Context mContext, String shareId, Intent data) {
		this.mContext = mContext;
		this.shareId = shareId;
		this.data = data;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ProgressDialogFragment createProgressDialog() {
		return new ProgressDialogFragment.Builder()
				.setTitle(mContext.getString(R.string.validating_credentials))
				.setMessage(mContext.getString(R.string.processing))
				.setCancelableOnTouchOutside(false).build();
	}

	@Override
	protected Bundle doInBackground(String... params) {

		String shareTitle = null;
		boolean isRequestSuccessful = false;
		boolean isUserIdAllowed = false;

		// Fetch the Box share details from the DB
		DocsRootShareDaoImpl shareDao = new DocsRootShareDaoImpl(
				mContext.getApplicationContext());
		// The lookup is by id and source type "Box". A null result skips all Box calls, and
		// onPostExecute then reports the credentials as not available.
		final DocsRootShare currentShare = shareDao.getRootShareForId(shareId,
				"Box");

		if (currentShare != null) {
			shareTitle = currentShare.getName();
			Maas360Logger
					.i(TAG,
							"Beginning Request to fetch Box Account Details for shareId: "
									+ shareId + " and shareName: " + shareTitle);

			BoxAndroidClient client = new BoxAndroidClient(
					BoxCredentialsDao.CLIENT_ID,
					BoxCredentialsDao.CLIENT_SECRET, null, null, null);

			BoxAndroidOAuthData oauth = (BoxAndroidOAuthData) data
					.getParcelableExtra("boxAndroidClient_oauth");
			client.authenticate(oauth);

			try {
				// If this call or any later step in the try throws, a catch below logs it and
				// isRequestSuccessful stays false.
				final BoxUser boxUserDetails = client.getUsersManager()
						.getCurrentUser(new BoxDefaultRequestObject());

				String userName = boxUserDetails.getName();
				String emailAddress = boxUserDetails.getLogin();

				// Now check whether the Box Server User Id is same as
				// Maas360 enrolled user Id
				if (currentShare.getAllowUserId()
						.equalsIgnoreCase("No")) {
					// The check runs only when the policy is "No" in any letter case. If the SDK
					// is not activated, corpEmail stays empty, so any non-empty Box login is
					// disallowed.
					String corpEmail = "";
					try {
						corpEmail = MaaS360SDK.getContext().getEmailAddress();
					} catch (MaaS360SDKNotActivatedException sdknae) {
						// Do nothing
					}

					if (!corpEmail.equals(emailAddress)) {
						isUserIdAllowed = false;
						Maas360Logger
								.w(TAG,
										"Box User ID and Corp Email Id different. Hence disallowed.");
					} else {
						isUserIdAllowed = true;
						Maas360Logger
								.i(TAG,
										"Box User ID same as Corp Email Id. Hence allowing.");
					}
				} else {
					isUserIdAllowed = true;
					Maas360Logger
							.i(TAG,
									"No User Id check needed according to policy");
				}

				// When the user is disallowed nothing is stored. The request still counts as
				// successful, so onPostExecute reports the user-id failure rather than missing
				// credentials.
				if (isUserIdAllowed) {
					/***
					 * Save the credentials in the Datastore
					 ***/

					DocsCredentialsDaoImpl dao = DocsCredentialsDaoImpl
							.getInstance();

					// Now convert the BoxAndroidOAuthData object into a Json
					// String
					String credsString = new BoxJSONParser(
							new AndroidBoxResourceHub())
							.convertBoxObjectToJSONString(oauth);

					// Gson wraps the Box JSON string as a plain field, so the stored value is JSON
					// holding an escaped JSON string next to the name and login.
					MaasBoxJsonString boxJson = new MaasBoxJsonString(
							credsString, userName, emailAddress);
					String boxJsonString = new Gson().toJson(boxJson);
					// Every save writes this same fixed value. It is not taken from the OAuth
					// data.
					long expiry = -1627869184L;
					// The check-then-write keeps one row per Box source and share id. The
					// timestamp is milliseconds since boot, so it restarts after a reboot.
					if (dao.isEntryPresent(DocsConstants.Source.BOX, shareId)) {
						dao.updateEntry(DocsConstants.Source.BOX, shareId,
								1, SystemClock.elapsedRealtime(), expiry,
								boxJsonString, "");
					} else {
						dao.insertEntry(DocsConstants.Source.BOX, shareId,
								1, SystemClock.elapsedRealtime(), expiry,
								boxJsonString, "");
					}
				}
				isRequestSuccessful = true;
			} catch (BoxRestException e) {
				Maas360Logger.e(TAG, e);
			} catch (BoxServerException e) {
				Maas360Logger.e(TAG, e);
			} catch (AuthFatalFailureException e) {
				Maas360Logger.e(TAG, e);
			} catch (BoxJSONException e) {
				Maas360Logger.e(TAG, e);
			} catch (IOException e) {
				Maas360Logger.e(TAG, e);
			} catch (Exception e) {
				// This catch also takes runtime exceptions, such as a null allow-user-id policy
				// value, so any failure inside the try leaves the request marked failed.
				Maas360Logger.e(TAG, e);
			}
		} else {
			Maas360Logger
					.e(TAG,
							"Box Share Details not found in the DB for shareId "
									+ shareId);
		}
		Bundle bundle = new Bundle();
		bundle.putString("ACTIVITY_TITLE", shareTitle);
		bundle.putBoolean("IS_USER_ID_ALLOWED", isUserIdAllowed);
		bundle.putBoolean("IS_REQUEST_SUCCESSFUL",
				isRequestSuccessful);
		return bundle;

	}

	@Override
	protected void onPostExecute(Bundle resultBundle) {
		// This runs on the UI thread and has three outcomes: success with the share's navigation
		// bundle, a policy failure naming Box, or credentials not available.
		super.onPostExecute(resultBundle);
		boolean isRequestSuccessful = resultBundle
				.getBoolean("IS_REQUEST_SUCCESSFUL");

		if (isRequestSuccessful) {

			boolean isUserIdAllowed = resultBundle
					.getBoolean("IS_USER_ID_ALLOWED");

			if (isUserIdAllowed) {
				String shareTitle = resultBundle
						.getString("ACTIVITY_TITLE");

				Bundle bundle = new Bundle();
				bundle.putString("SOURCE",
						DocsConstants.Source.BOX.toString());
				// ROOT_PARENT_ID and ITEM_ID both carry the share id.
				bundle.putString("ROOT_PARENT_ID", shareId);

				// ITEM_ID is the Share Id
				bundle.putString("ITEM_ID", shareId);
				bundle.putString("ACTIVITY_TITLE", shareTitle);

				DocStoreAuthListener.getInstance().onAuthSuccess(bundle);
			} else {
				DocStoreAuthListener.getInstance().onAuthFailure(
						DocsConstants.Source.BOX,
						shareId,
						mContext.getString(R.string.enrolled_user_id_disallowed,
								mContext.getString(R.string.box_net)));
			}
		} else {
			DocStoreAuthListener.getInstance().onAuthFailure(
					DocsConstants.Source.BOX, shareId,
					mContext.getString(R.string.box_creds_not_available));
		}
	}
}
