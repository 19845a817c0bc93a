/*
 * Starts the Drive sign-in flow in the background. doInBackground builds a pending intent that
 * reopens DocsActivity with the action GOOGLE_DRIVE_APP_AUTH_COMPLETE, looks up the account email
 * on a best-effort basis, and passes both to GoogleDriveAuthHelper along with the stored client id
 * and the redirect URI. A missing browser and other errors go through AuthCallback to
 * DocsAuthListenerProxy, each with the current stored auth state.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;

/**
 * Background task that starts the Google Drive sign-in; the outcome is reported through AuthCallback.
 */
public class GoogleDriveSignInTask extends DocsAsyncTask
{

	public Activity activity;

	public GoogleDriveSignInTask(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Static accessor that the inner AuthCallback uses to reach the outer task's activity.
	 */
	public static Activity getActivity(GoogleDriveSignInTask task)
	{
		return task.activity;
	}

	@Override
	public ProgressDialogFragment createProgressDialog()
	{
		// The progress dialog cannot be dismissed by touching outside it while the sign-in is
		// being started.
		return new ProgressDialogFragment.Builder().setMessage(activity.getString(StringRes.processing)).setCancelableOnTouchOutside(false).build();
	}

	@Override
	public Bundle doInBackground(String... params)
	{
		// The target intent is built on the application context, while the PendingIntent itself is
		// created from the activity.
		Intent authCompleteIntent = new Intent(MaaS360DocsApplication.getInstance(), DocsActivity.class);
		authCompleteIntent.setAction("GOOGLE_DRIVE_APP_AUTH_COMPLETE");
		// FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent with request code 1 take this
		// intent's extras. Mutable: AppAuth fills its answer in when it sends it.
		PendingIntent authCompleteIntentPending = PendingIntent.getActivity(activity, 1, authCompleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		// Any failure to read the email is ignored, and sign-in proceeds with a null account name.
		String accountName = null;
		try
		{
			accountName = SdkManager.getInstance().getEmailAddress();
		}
		catch (Exception e)
		{
		}

		new GoogleDriveAuthHelper().performAuthSignIn(DriveAuthStore.clientId, "com.example.app:/oauth2callback",
				accountName, activity, authCompleteIntentPending, new AuthCallback());

		// The result is always null, because the outcome arrives later through the pending intent
		// or the callback.
		return null;
	}

	public class AuthCallback implements GoogleDriveAuthHelper.AuthSignInCallback
	{

		@Override
		public void onBrowserNotFound()
		{
			// A missing browser is reported as a failed authentication, with a user-facing message
			// saying a browser is required.
			String authState = DriveAuthStore.getAuthState();
			DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.GOOGLE_DRIVE, authState,
					GoogleDriveSignInTask.getActivity(GoogleDriveSignInTask.this).getString(StringRes.google_drive_auth_browser_required_error));
		}

		@Override
		public void onError(Exception ex)
		{

			// Other errors are reported as an auth request with FAILED status, and the exception
			// itself is not passed on.
			String authState = DriveAuthStore.getAuthState();
			DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.GOOGLE_DRIVE, authState,
					DocsAuthListener.DocsAuthCallback.FAILED);
		}

	}
}
