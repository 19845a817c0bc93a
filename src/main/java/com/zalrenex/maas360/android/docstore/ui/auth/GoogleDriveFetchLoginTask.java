/*
 * Exchanges a Google authorization code for tokens on a background thread. It then uses those
 * tokens to read the Drive root folder id and the account email, and applies the share's user-id
 * policy. When the user is allowed, the Drive client, root folder id and email are cached in
 * GoogleDriveCredentialsDao under the share id. A credentials string holding the email, root id
 * and both tokens is then inserted or updated in the credentials store along with the token
 * lifetime. doInBackground returns the title and two flags in a Bundle, and onPostExecute turns
 * them into one success or failure call on DocStoreAuthListener.
 */
package com.zalrenex.maas360.android.docstore.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.ProgressDialogFragment;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.oauth2.Oauth2;
import com.google.api.services.oauth2.model.Userinfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class GoogleDriveFetchLoginTask extends DocsAsyncTask {

	private static final String TAG = GoogleDriveFetchLoginTask.class
			.getSimpleName();
	private Context mContext;
	private String shareId;
	/**
	 * Authorization code exchanged in doInBackground. OAuth 2.0 codes are single-use, so a second
	 * run with the same code fails at the token request.
	 */
	private String code;

	public GoogleDriveFetchLoginTask(Context mContext, String shareId,
			String code) {
		this.mContext = mContext;
		this.shareId = shareId;
		this.code = code;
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

		// Fetch the Google Drive share details from the DB
		DocsRootShareDaoImpl shareDao = new DocsRootShareDaoImpl(
				mContext.getApplicationContext());
		// The lookup is by id and source type "Google Drive". A null result skips all network
		// calls.
		final DocsRootShare currentShare = shareDao.getRootShareForId(shareId,
				"Google Drive");

		if (currentShare != null) {
			shareTitle = currentShare.getName();
			Maas360Logger
					.i(TAG,
							"Beginning Request to fetch Google Drive Account Details for shareId: "
									+ shareId + " and shareName: " + shareTitle);

			// These values are read from GoogleDriveCredentialsDao on each run. The same id and
			// secret go into both the flow and the credential.
			String CLIENT_ID = GoogleDriveCredentialsDao.getCLIENT_ID();
			String CLIENT_SECRET = GoogleDriveCredentialsDao.getCLIENT_SECRET();
			String REDIRECT_URI = GoogleDriveCredentialsDao.getREDIRECT_URI();

			// Create required http transport and json factory objects for
			// Google API Libs
			HttpTransport httpTransport = new NetHttpTransport();
			JsonFactory jsonFactory = new JacksonFactory();

			// Set scopes
			List<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/drive",
					"https://www.googleapis.com/auth/userinfo.email");

			// Build the authorization code flow
			GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(
					httpTransport, jsonFactory, CLIENT_ID, CLIENT_SECRET,
					SCOPES).setAccessType("offline").setApprovalPrompt("auto")
					.build();

			// Offline access asks Google to return a refresh token along with the access token.
			// The scopes cover Drive and the account email, and the userinfo call below needs the
			// email scope.
			try {
				// The redirect URI must match the one used to obtain the code. If it does not, the
				// exchange fails with an HttpResponseException, which is caught below.
				GoogleTokenResponse response = flow.newTokenRequest(code)
						.setRedirectUri(REDIRECT_URI).execute();

				// Because the credential holds the client secrets, transport and factory along
				// with both tokens, the Google client can refresh the access token by itself when
				// it expires.
				GoogleCredential credential = new GoogleCredential.Builder()
						.setClientSecrets(CLIENT_ID, CLIENT_SECRET)
						.setJsonFactory(jsonFactory)
						.setTransport(httpTransport).build()
						.setRefreshToken(response.getRefreshToken())
						.setAccessToken(response.getAccessToken());

				Drive service = new Drive.Builder(httpTransport, jsonFactory,
						credential).build();
				
				// The root folder id from this response is cached and written into the credentials
				// string below.
				About about = service.about().get().execute();
				// This client uses fresh transport and factory instances but shares the same
				// credential as the Drive client.
				Oauth2.Builder builder = new Oauth2.Builder(new NetHttpTransport(),
				        new JacksonFactory(), credential);
				Oauth2 oauth2 = builder.build();
				Userinfo userinfo = oauth2.userinfo().get().execute();
				String emailAddress = userinfo.getEmail();

				// Now check whether the Google Drive Server User Id is same as
				// Maas360 enrolled user Id
				if (currentShare.getAllowUserId()
						.equalsIgnoreCase("No")) {
					// Reached when the policy is "No" in any letter case. The comparison with the
					// corporate email ignores letter case. A null policy value throws
					// inside the try and counts as a failed request.
					String corpEmail = "";
					// If the SDK is not activated, corpEmail stays empty, so any non-empty Google
					// email is disallowed.
					try {
						corpEmail = MaaS360SDK.getContext().getEmailAddress();
					} catch (MaaS360SDKNotActivatedException sdknae) {
						// Do nothing
					}

					if (!corpEmail.equalsIgnoreCase(emailAddress)) {
						isUserIdAllowed = false;
						Maas360Logger
								.w(TAG,
										"Google Drive User ID and Corp Email Id different. Hence disallowed.");
					} else {
						isUserIdAllowed = true;
						Maas360Logger
								.i(TAG,
										"Google Drive User ID same as Corp Email Id. Hence allowing.");
					}
				} else {
					isUserIdAllowed = true;
					Maas360Logger
							.i(TAG,
									"No User Id check needed according to policy");
				}

				// When the user is disallowed nothing is cached or stored. The request still
				// counts as successful, so the failure is reported as a policy refusal.
				if (isUserIdAllowed) {
					/***
					 * Save the credentials in the Datastore
					 ***/

					DocsCredentialsDaoImpl dao = DocsCredentialsDaoImpl
							.getInstance();

					// Store the service client for this share
					GoogleDriveCredentialsDao.setClient(shareId, service);

					// Store the root folder id for this share
					GoogleDriveCredentialsDao.setRootFolderId(shareId,
							about.getRootFolderId());

					// Store the user email id for this share
					GoogleDriveCredentialsDao.setUserEmailId(shareId,
							emailAddress);

					// Now create the credentials string from the email, root
					// folder id and tokens
					String credsString = GoogleDriveCredentialsDao
							.writeToString(emailAddress,
									about.getRootFolderId(),
									credential.getAccessToken(),
									credential.getRefreshToken());

					// This is the token lifetime in seconds from the token response, for example
					// 3600 for one hour. If the response has no lifetime, unboxing the null Long
					// throws, and the generic catch marks the request failed.
					long expiry = response.getExpiresInSeconds();
					if (dao.isEntryPresent(DocsConstants.Source.GOOGLE_DRIVE,
							shareId)) {
						dao.updateEntry(DocsConstants.Source.GOOGLE_DRIVE,
								shareId, 1, SystemClock.elapsedRealtime(),
								expiry, credsString, "");
					} else {
						dao.insertEntry(DocsConstants.Source.GOOGLE_DRIVE,
								shareId, 1, SystemClock.elapsedRealtime(),
								expiry, credsString, "");
					}
				}
				isRequestSuccessful = true;
			} catch (GoogleJsonResponseException gjre) {
				GoogleJsonError error = gjre.getDetails();
				Maas360Logger.e(TAG, "GoogleJsonResponseException while auth in share: " + shareId, gjre);
				// getDetails() returns null when the error body is not a parsable Google JSON
				// error, so only the exception is logged in that case.
				if (error != null) {
					Maas360Logger.e(TAG, "Error code:" + error.getCode() + " Error Message: " + error.getMessage());
				}
			} catch (HttpResponseException hre) {
				Maas360Logger.e(TAG, "HttpResponseException while auth in share: " + shareId, hre);
				Maas360Logger.e(TAG, "HTTP code:" + hre.getStatusCode() + " HTTP Reason: " + hre.getMessage());
			} catch (IOException io) {
				Maas360Logger.e(TAG, "IOException while auth in share: " + shareId, io);
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while auth in share: " + shareId, e);
			}
		} else {
			Maas360Logger
					.e(TAG,
							"Google Drive Share Details not found in the DB for shareId "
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
		// This runs on the UI thread and has three outcomes: success with the navigation bundle, a
		// policy failure naming Google Drive, or credentials not available.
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
						DocsConstants.Source.GOOGLE_DRIVE.toString());
				bundle.putString("ROOT_PARENT_ID", shareId);

				// ITEM_ID is the Share Id
				bundle.putString("ITEM_ID", shareId);
				bundle.putString("ACTIVITY_TITLE", shareTitle);

				// Only this success bundle carries SECONDARY_MASK. It is built by
				// BitMaskUtils.setBit from 0 with argument 8, and nothing else is added to it.
				int secondaryBitmask = 0;
				secondaryBitmask = BitMaskUtils
						.setBit(
								secondaryBitmask,
								8);
				bundle.putInt("SECONDARY_MASK",
						secondaryBitmask);

				DocStoreAuthListener.getInstance().onAuthSuccess(bundle);
			} else {
				DocStoreAuthListener.getInstance().onAuthFailure(
						DocsConstants.Source.GOOGLE_DRIVE,
						shareId,
						mContext.getString(R.string.enrolled_user_id_disallowed,
								mContext.getString(R.string.google_drive)));
			}
		} else {
			// This message covers a missing share, a failed code exchange and any exception thrown
			// during the API calls or the save.
			DocStoreAuthListener.getInstance()
					.onAuthFailure(
							DocsConstants.Source.GOOGLE_DRIVE,
							shareId,
							mContext.getString(R.string.google_drive_creds_not_available));
		}
	}
}
