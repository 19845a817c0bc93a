/*
 * Loader callbacks for the sign-in hub activity. Creating a loader builds a GacSignInLoader over
 * all registered API clients. When the loader finishes, the activity sets its result and finishes.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class SignInLoaderCallbacks implements LoaderManager2.LoaderCallbacks {
  public final SignInHubActivity activity;

  public SignInLoaderCallbacks(
      SignInHubActivity activity, SignInOptionsHolder signInOptionsHolder) {
    this.activity = activity;
  }

  @Override
  public final void onLoaderReset(Loader2 loader) {}

  @Override
  public final void onLoadFinished(
      Loader2 loader, Object object) {
    // The loaded object is ignored. The result code and data come from the activity itself.
    activity.setResult(SignInHubActivity.u(activity), SignInHubActivity.v(activity));
    activity.finish();
  }

  @Override
  public final Loader2 onCreateLoader(int i, Bundle bundle) {
    return new GacSignInLoader(activity, ApiClientRegistry.getAllClients());
  }
}
