/*
 * Supplies the OneDrive document source for the docs browser: sort options, menus, item actions,
 * the root-level navigation bundle and authentication. showAuthScreen starts OneDriveAuthTask. Its
 * doInBackground looks up the root share, picks the MSAL or ADAL flow, and ends in
 * finishWithToken, which checks the account against the enrolled user when required, stores the
 * token and writes a credentials row. Every step writes into the same result Bundle. onPostExecute
 * reads its IS_REQUEST_SUCCESSFUL, IS_REQUEST_CANCELLED and errorMessage entries to choose which
 * listener callback fires.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalAuthResult;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalResource;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUserCancelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneDriveDocsProvider extends SourceViewModel
{
	public static final String TAG = "MP";

	/**
	 * Used by the inner auth task when it logs from finishWithToken.
	 */
	public static String getTag()
	{
		return TAG;
	}

	/**
	 * Fills the inherited application and dataSource fields. The auth task, getSortLabels,
	 * moveItems and renameItem all read application, so it must be set before any of them runs.
	 */
	public OneDriveDocsProvider(Application application)
	{
		this.application = application;
		this.dataSource = new OneDriveDocStore(application);
	}

	@Override
	public void moveItems(Bundle bundle)
	{
		// A new OneDriveProvider is built for each call, and the bundle's ROOT_PARENT_ID is passed
		// on as the root of the move.
		super.moveLastModifiedItems(bundle, new OneDriveProvider(application), bundle.getString("ROOT_PARENT_ID"));
	}

	@Override
	public void showAuthScreen(Bundle bundle, Activity activity)
	{
		Logger.debug(TAG, "Showing auth screen for one drive share");
		String itemId = bundle.getString("ITEM_ID");
		// ITEM_ID becomes params[0], which doInBackground reads as the root share id, and the
		// login hint becomes params[1], so the two arguments must stay in this order. The hint is
		// looked up on the calling thread before the task starts.
		new OneDriveAuthTask().execute(itemId, OneDriveAuth.getLoginHint(itemId));
	}

	@Override
	public boolean isPreviousLevelRoot(String itemType, String parentId, String itemId)
	{
		// True only at a share's top level: no parent, parent "0", or an item that is its own
		// parent. Bundles from getRootLevelBundle set ITEM_ID equal to ROOT_PARENT_ID and PARENT_ID to
		// null.
		return parentId == null || "0".equals(parentId) || parentId.equals(itemId);
	}

	@Override
	public List<DocSortField> getSortFields()
	{
		// Order must match getSortLabels index by index, so the label at position i names the field at
		// position i.
		List<DocSortField> recentItems = new ArrayList<DocSortField>();
		recentItems.add(DocSortField.MODIFIED_DATE);
		recentItems.add(DocSortField.NAME);
		recentItems.add(DocSortField.LAST_VIEWED);
		recentItems.add(DocSortField.SIZE);
		recentItems.add(DocSortField.TYPE);
		return recentItems;
	}

	@Override
	public List<String> getSortLabels()
	{
		// Same order as getSortFields; adding or moving one entry requires the same change there.
		List<String> names = new ArrayList<String>();
		// Labels are resolved from the application's resources on each call.
		final Resources resources = application.getResources();
		names.add(resources.getString(R.string.sort_by_modified_date));
		names.add(resources.getString(R.string.sort_by_name));
		names.add(resources.getString(R.string.sort_by_last_viewed));
		names.add(resources.getString(R.string.sort_by_size));
		names.add(resources.getString(R.string.sort_by_type));
		return names;
	}

	@Override
	public int getAuthStatus(String rootId, boolean showHidden)
	{
		// The token for the share is refreshed before it is read, so the null check sees the state
		// after the refresh: the method returns 1 when no token remains and 3 otherwise.
		OneDriveAuth.refreshToken(rootId);
		if (OneDriveAuth.getToken(rootId) == null)
		{
			Logger.debug(TAG, "getAuthStatus: Auth Required for: " + rootId);
			return 1;
		}
		else
		{
			return 3;
		}
	}

    @Override
    public int getOptionsMenuResId(int type, String rootId)
    {
        // The second argument is the negation of isWritableSource, so a source that is not
        // writable gets the read-only variant of its menu.
        return getSourceMenuResId(type, !isWritableSource(rootId));
    }

	@Override
	public int getDefaultMessage(String documentId, String rootParentId, ItemType itemType, int messageResourceId, boolean showHidden)
	{
		// The folder prompt replaces the usual empty message only when all three hold. For
		// example, documentId "r1", rootParentId "r1", a ROOT_SITE item and showHidden false give
		// select_one_of_the_available_folders, while showHidden true falls through. documentId
		// must not be null.
		if (documentId.equals(rootParentId) && !showHidden && ItemType.ROOT_SITE == itemType)
		{
			return R.string.select_one_of_the_available_folders;
		}

		return getEmptyMessageResId(showHidden, messageResourceId);
	}

	@Override
	public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource source, boolean showHidden, boolean multiSelect)
	{
		Map<String, ActionDescriptor> map = super.getItemActions(source, showHidden, multiSelect);
		try
		{
			// The share action is added only when the URL sharing restriction ordinal equals
			// RESTRICT_NONE's ordinal. Any other level returns the map from super unchanged.
			if(ConfigManager.getInstance(false).getConfig().getDocURLSharingRestrictionOrdinal() == com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_NONE.ordinal()) {
				ActionDescriptor action = new ActionDescriptor(R.drawable.doc_share, R.drawable.doc_share_disabled, R.string.doc_action_share, "ACTION_SHARE");
				map.put("ACTION_SHARE", action);
			}
		}
		catch(ConfigException ex)
		{
			// Without the configuration the share action stays unavailable
		}
		return map;
	}

	@Override
	public Bundle getRootLevelBundle(String docSource)
	{
		MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
		ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
		// docSource is matched against the share's name with the "One Drive" type; it is not a
		// source constant.
		DocsRootShare docsRootShare = shareRootSyncer.getShareByNameAndType(docSource, "One Drive");
		if (docsRootShare != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("ITEM_ID", docsRootShare.getRecId());
			bundle.putString("ROOT_PARENT_ID", docsRootShare.getRecId());
			bundle.putString("PARENT_ID", null);
			ItemType itemType = ItemType.ROOT_SITE;
			bundle.putString("ITEM_TYPE", itemType.toString());
			bundle.putString("PARENT_ITEM_NAME", docsRootShare.getName());
			// SOURCE is always the ONE_DRIVE constant, whatever docSource was.
			bundle.putString("SOURCE", DocsConstants.DocsSource.ONE_DRIVE.toString());
			bundle.putString("ACTIVITY_TITLE", docsRootShare.getName());
			// ITEM_TYPE is stored as the enum's string but PARENT_ITEM_TYPE as its ordinal int, so
			// readers must decode each key in its own way.
			bundle.putInt("PARENT_ITEM_TYPE", itemType.ordinal());
			bundle.putInt("SECONDARY_MASK", docsRootShare.getSecondaryBitMask());
			return bundle;
		}
		Logger.warn(TAG, "Share not found while getting root level bundle for share " + docSource);
		// Returns null when no share matches, and callers must handle that.
		return null;
	}

	@Override
	public void renameItem(Bundle bundle)
	{
		super.renameItem(bundle, dataSource, new OneDriveProvider(application));
	}

	@Override
	public String getInvalidNameChars()
	{
		// The backslash and double quote are Java escapes, so the rejected set holds twelve
		// characters.
		return "*:|?<>\\/\"#%~";
	}

	/**
	 * Declared as an inner, non-static class so its methods can reach the enclosing provider's
	 * application field. AsyncTask runs onPreExecute and onPostExecute on the main thread and
	 * doInBackground on a worker thread.
	 */
	public class OneDriveAuthTask extends AsyncTask<String, Void, Bundle>
	{
		@Override
		public Bundle doInBackground(String... params)
		{
			// Expects exactly the order showAuthScreen passes: the root share id, then the login
			// hint.
			String rootParentId = params[0];
			String loginHint = params[1];
			Bundle result = new Bundle();
			// ROOT_PARENT_ID is set before any lookup, so onPostExecute can name the share even
			// after an early return.
			result.putString("ROOT_PARENT_ID", rootParentId);
			RootShareStore docsRootStoreAdapter = new RootShareStore(OneDriveDocsProvider.this.application);
			DocsRootShare rootShare = docsRootStoreAdapter.getRootShareByIdAndType(rootParentId, "One Drive");

			if (rootShare == null)
			{
				// For an unknown share the bundle has no IS_REQUEST_SUCCESSFUL and no
				// errorMessage. getBoolean then reads false, and onPostExecute reports
				// onAuthRequest FAILED.
				return result;
			}

			String siteName = rootShare.getName();
			result.putInt("SECONDARY_MASK", rootShare.getSecondaryBitMask());
			result.putString("ACTIVITY_TITLE", siteName);
			// Starts out false; finishWithToken is the only place that sets it to true.
			result.putBoolean("IS_REQUEST_SUCCESSFUL", false);
			try
			{
				Bundle authResult = null;
				if(MsalManager.getInstance(application).isUseMsal())
				{
					authResult = authenticateWithMsal(rootParentId, loginHint, result, rootShare);
				}
				else
				{
					authResult = authenticateWithAdal(rootParentId, loginHint, result, rootShare);
				}

				// A null from either flow means resource discovery failed. The shared result
				// bundle, already marked unsuccessful, is returned in its place.
				if(authResult != null)
				{
					return authResult;
				}
			}
			catch (Exception e)
			{
				// Any exception, runtime ones included, ends as the same unsuccessful result, with
				// whatever entries the flow had already written.
				Logger.error(TAG, e);
			}

			return result;
		}

		public final Bundle authenticateWithAdal(final String rootParentId, final String loginHint, Bundle result, DocsRootShare rootShare)
		{
			AdalTokenManager authManager = AdalTokenManager.getInstance(application);

			// The same isMsalEnabled flag picks this redirect URI and is passed to the discovery
			// and token calls, so all three stay consistent.
			String redirectUri = AppSettings.getInstance().isMsalEnabled() ? "msauth://docs.example/SIGNATURE_HASH" : "docsapp://adal/auth";
			Logger.debug(TAG, "Get service Uri - start");
			MaaS360AdalResource maaS360AdalResource = authManager.discoverOfficeResource("MyFiles",
					"v2.0", rootShare.getCloudSourceClientId(), null, loginHint, redirectUri, AppSettings.getInstance().isMsalEnabled(),
                    null, null, null);
			Logger.debug(TAG, "Get service Uri - end");

			// If the "MyFiles" lookup gives no resource id, retry through discoverOneDriveSite. The email
			// from the first attempt is reused when one was returned.
			if (maaS360AdalResource == null || maaS360AdalResource.getResourceId() == null)
			{
				// Not found for "MyFiles", fall back to the MSG lookup
				Logger.debug(TAG, "Get service Uri via MSG - start");
				maaS360AdalResource = authManager.discoverOneDriveSite(rootShare.getCloudSourceClientId(), null, maaS360AdalResource != null ? maaS360AdalResource.getEmailId() : loginHint,
                        redirectUri, AppSettings.getInstance().isMsalEnabled(), null, null, null);
				Logger.debug(TAG, "Get service Uri via MSG - end");
			}

			// After both discovery attempts, a missing or empty resource id returns null. Unlike
			// the token failures below, this path leaves the credentials row in place.
			if (maaS360AdalResource == null || TextUtils.isEmpty(maaS360AdalResource.getResourceId()))
			{
				if (maaS360AdalResource != null)
				{
					Logger.error(TAG, maaS360AdalResource.getException(), "Null resource result received from getServiceUri");
				}
				else
				{
					Logger.warn(TAG, "Null resource received from getServiceUri");
				}
				return null;
			}

			Logger.debug(TAG, "Acquire azure token - start for resource", maaS360AdalResource.getResourceId());
			// The token is requested for the discovered resource and the email that discovery
			// returned, not the original login hint.
			final MaaS360AdalAuthResult maaS360AdalAuthResult = authManager.acquireTokenSync(maaS360AdalResource.getResourceId(), rootShare.getCloudSourceClientId(),
					redirectUri, true, maaS360AdalResource.getEmailId(), null, AppSettings.getInstance().isMsalEnabled(),
                    null, null, null);
			Logger.debug(TAG, "Acquire azure token - end");
			CredentialsDao dao = CredentialsDao.getInstance();

			// Each failure below drops the credentials row for this share and returns the result
			// with IS_REQUEST_SUCCESSFUL still false.
			if (maaS360AdalAuthResult == null)
			{
				Logger.warn(TAG, "Received null auth result");
				dao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			if (maaS360AdalAuthResult.getResult() == null)
			{
				Logger.warn(TAG, "Received null AuthenticationResult");
				if (maaS360AdalAuthResult.getException() != null)
				{
					if (maaS360AdalAuthResult.getException() instanceof com.microsoft.aad.adal.AuthenticationException)
					{
						// For ADAL authentication errors, the error code's description is logged
						// as well as the exception itself.
						Logger.warn(TAG, ((com.microsoft.aad.adal.AuthenticationException) maaS360AdalAuthResult.getException()).getCode().getDescription(),
								"Exception in Acquire Azure token");
					}

					Logger.error(TAG, maaS360AdalAuthResult.getException());
				}
				dao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			if (maaS360AdalAuthResult.getResult().getUserInfo() == null || TextUtils.isEmpty(maaS360AdalAuthResult.getResult().getUserInfo().getDisplayableId()))
			{
				Logger.warn(TAG, "Received empty user info or Id");
				dao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			// The displayable id acts as the account username, and the endpoint URI comes from
			// discovery rather than from the token result.
			return finishWithToken(rootShare, dao, result, maaS360AdalAuthResult.getResult().getAccessToken(), rootParentId, maaS360AdalResource.getResourceId(),
					maaS360AdalAuthResult.getResult().getUserInfo().getDisplayableId(), maaS360AdalResource.getEndPointUri());
		}

		public final Bundle authenticateWithMsal(final String rootParentId, final String loginHint, Bundle result, DocsRootShare rootShare)
		{
			MsalManager authManager = MsalManager.getInstance(application);

			// Acquire a token for Microsoft Graph API
			Logger.debug(TAG, "Get service Uri via MSG - start");
			final boolean shouldPrompt = AppSettings.getInstance().shouldPrompt();
			// The settings map is copied into a new HashMap, so adding login_hint does not change
			// the map AppSettings holds.
			final Map<String, String> extraParams = new HashMap<String, String>(AppSettings.getInstance().getExtraParams());
			// The request names the account to sign in by its "login_hint" option.
			extraParams.put("login_hint", loginHint);
			MsalRequestParams msalRequestParams = authManager.createAuthRequest("https://graph.microsoft.com", rootShare.getCloudSourceClientId(), "msauth://docs.example/SIGNATURE_HASH", true, null, shouldPrompt, false, extraParams);
			MaaS360MSALResource maaS360Resource = authManager.discoverOneDrive(application, msalRequestParams);
            Logger.debug(TAG, "Get service Uri via MSG - end");

			// A missing authenticator app or a user cancel sets IS_REQUEST_CANCELLED, so
			// onPostExecute calls onPause instead of a failure callback. This check comes before
			// the resource-id check, so these cases never reach the error log.
			if(maaS360Resource != null && maaS360Resource.getException() != null && (maaS360Resource.getException() instanceof AuthenticatorNotInstalledException
                    || maaS360Resource.getException() instanceof MsalUserCancelException))
            {
                Logger.debug(TAG, "Authenticator app is not installed");
                result.putBoolean("IS_REQUEST_CANCELLED", true);
                return result;
            }

			if (maaS360Resource == null || TextUtils.isEmpty(maaS360Resource.getResourceId()))
			{
				if (maaS360Resource != null)
				{
				    if(maaS360Resource.getException() instanceof AuthenticatorNotInstalledException)
                    {
                        Logger.debug(TAG, "Authenticator app is not installed");
                        result.putBoolean("IS_REQUEST_CANCELLED", true);
                        return result;
                    }

					Logger.error(TAG, maaS360Resource.getException(), "Null resource result received from getServiceUri");
				}
				else
				{
					Logger.warn(TAG, "Null resource received from getServiceUri");
				}
				return null;
			}

			Logger.debug(TAG, "Acquire azure token - start for resource", maaS360Resource.getResourceId());
			// The second request reuses the client id, redirect, prompt setting and extraParams,
			// but it targets the discovered resource and names the discovered email.
			msalRequestParams = authManager.createAuthRequest(maaS360Resource.getResourceId(), rootShare.getCloudSourceClientId(), "msauth://docs.example/SIGNATURE_HASH", true, maaS360Resource.getEmailId(), shouldPrompt, false, extraParams);
			MaaS360MSALAuthResult maaS360MSALAuthResult = authManager.acquireToken(application, msalRequestParams);
			Logger.debug(TAG, "Acquire azure token - end");
			CredentialsDao credentialsDao = CredentialsDao.getInstance();

			if (maaS360MSALAuthResult == null)
			{
				Logger.warn(TAG, "Received null auth result");
				credentialsDao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			if (maaS360MSALAuthResult.getResult() == null)
			{
				Logger.warn(TAG, "Received null AuthenticationResult");
				if (maaS360MSALAuthResult.getException() != null)
				{
					if (maaS360MSALAuthResult.getException() instanceof MsalException)
					{
						Logger.warn(TAG, ((MsalException) maaS360MSALAuthResult.getException()).getMessage(),
								"Exception in Acquire Azure token");
					}

					Logger.error(TAG, maaS360MSALAuthResult.getException());
				}
				credentialsDao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			// A non-empty username is required because finishWithToken compares it against the
			// enrolled identity.
			if (maaS360MSALAuthResult.getResult().getAccount() == null || TextUtils.isEmpty(maaS360MSALAuthResult.getResult().getAccount().getUsername()))
			{
				Logger.warn(TAG, "Received empty user info or Id");
				credentialsDao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			return finishWithToken(rootShare, credentialsDao, result, maaS360MSALAuthResult.getResult().getAccessToken(), rootParentId, maaS360Resource.getResourceId(),
                    maaS360MSALAuthResult.getResult().getAccount().getUsername(),
					maaS360Resource.getEndPointUri());
		}

		/**
		 * Shared by both flows. Callers have already checked that accountUsername is non-empty,
		 * which the equalsIgnoreCase calls below depend on.
		 */
		public final Bundle finishWithToken(DocsRootShare rootShare, CredentialsDao dao, Bundle result, String accessToken,
                                       String rootParentId, String azureServiceResourceId, String accountUsername, String apiEndPointUri)
		{
			String emailId = "";
			String upn = "";
			// Only an AllowUserId of "No", in any letter case, ties the account to the enrolled
			// user. Any other value skips the identity check.
			if(rootShare.getAllowUserId().equalsIgnoreCase("No"))
			{
				try
				{
					// If a ConfigException is thrown, emailId stays empty, and upn too when the
					// first call throws. The exception is logged and the check goes on with those
					// values.
					emailId = SdkManager.getUserInfo().getEmailAddress();
					upn = SdkManager.getUserInfo().getUPN();
				}
				catch(ConfigException e)
				{
					Logger.error(OneDriveDocsProvider.getTag(), e);
				}

				if(TextUtils.isEmpty(upn))
				{
					// An empty UPN falls back to the stored "upn.value" setting.
					upn = MaaS360DocsApplication.getInstance().getDaoService().getSettings().getValue("upn.value");
				}

				if(!accountUsername.equalsIgnoreCase(emailId) && !accountUsername.equalsIgnoreCase(upn))
				{
					Logger.warn(OneDriveDocsProvider.getTag(), "User Id not allowed: ", accountUsername);
					result.putString("errorMessage", application.getString(R.string.enrolled_user_id_disallowed, application.getString(R.string.one_drive)));
					return result;
				}
			}

			// The empty-token check comes after the identity check, so a disallowed account never
			// reaches the credentials store.
			if (TextUtils.isEmpty(accessToken))
			{
				Logger.warn(TAG, "Received empty access token");
				dao.deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, rootParentId);
				return result;
			}

			Logger.debug(TAG, "Acquire Azure token - successful");

			// The token is keyed by the root share id, and storeToken returns the auth token
			// string that goes into the credentials row.
			OneDriveAccessToken token = new OneDriveAccessToken(rootParentId);
			token.setAccessToken(accessToken);
			token.setServiceResourceId(azureServiceResourceId);

			String authToken = OneDriveAuth.storeToken(token, apiEndPointUri, accountUsername);
			DocsConstants.DocsSource source = DocsConstants.DocsSource.ONE_DRIVE;
			// An existing row for this source and share is updated rather than a second one
			// inserted. The timestamp uses elapsedRealtime, which counts from device boot, not
			// wall-clock time.
			if (dao.isEntryPresent(source, rootParentId))
			{
				dao.updateCredentials(source, rootParentId, 1, SystemClock.elapsedRealtime(), -1L,
						authToken, "");
			}
			else
			{
				dao.insertCredentials(source, rootParentId, 1, SystemClock.elapsedRealtime(), -1L,
						authToken, "");
			}

			result.putBoolean("IS_REQUEST_SUCCESSFUL", true);
			return result;
		}

		@Override
		public void onPreExecute()
		{
			// Runs on the main thread before the background work starts.
			DocsAuthListenerProxy.getInstance().onStart();
		}

		@Override
		public void onPostExecute(Bundle result)
		{
			// Missing keys read as false, so a bundle that returned early counts as neither
			// success nor cancel.
			boolean isSuccess = result.getBoolean("IS_REQUEST_SUCCESSFUL");
			String rootId = result.getString("ROOT_PARENT_ID");
			boolean isRequestCancelled = result.getBoolean("IS_REQUEST_CANCELLED");
			// Success is checked first, then cancel. Otherwise the presence of an errorMessage
			// picks onAuthFailed over onAuthRequest FAILED.
			if (isSuccess)
			{
				Bundle bundle = new Bundle();
				bundle.putString("SOURCE", DocsConstants.DocsSource.ONE_DRIVE.toString());
				bundle.putString("ROOT_PARENT_ID", rootId);
				// ITEM_ID is set equal to ROOT_PARENT_ID, so the bundle passed to the listener
				// points at the share's top level.
				bundle.putString("ITEM_ID", rootId);
				bundle.putString("ACTIVITY_TITLE", result.getString("ACTIVITY_TITLE"));
				bundle.putInt("SECONDARY_MASK", result.getInt("SECONDARY_MASK"));
				DocsAuthListenerProxy.getInstance().onAuthSuccess(bundle);
			}
            else if (isRequestCancelled)
            {
                DocsAuthListenerProxy.getInstance().onPause();
            }
			else
			{
				String errorMessage = result.getString("errorMessage");
				if (TextUtils.isEmpty(errorMessage))
				{
					DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.ONE_DRIVE, rootId,
							DocsAuthListener.DocsAuthCallback.FAILED);
				}
				else
				{
					DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.ONE_DRIVE, rootId, errorMessage);
				}
			}
		}
	}
}
