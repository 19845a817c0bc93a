/*
 * Handles stored sign-in requests that must come from Google Play services. Each operation first
 * checks the binder caller's UID, then either clears the stored sign-in or revokes access.
 * revokeAccess builds its client from the saved options when an account is saved, and from the
 * default options otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The service for sign-in operations.
 */
public final class SignInService extends RevocationServiceStub {
  public final Context context;

  /** Constructs the {@code SignInService} with the specified {@code Context}. */
  public SignInService(final Context context) {
    super();
    this.context = context;
  }

  public final void checkCallerIsGooglePlay() {
    // Binder.getCallingUid gives the UID of the incoming IPC caller. A mismatch throws
    // SecurityException before any stored data is touched.
    if (!UidChecks.isGooglePlayServicesUid(context, Binder.getCallingUid())) {
      throw new SecurityException("Calling UID " + 
          Binder.getCallingUid() + " is not Google Play services.");
    }
  }

  @Override 
  public final void clearStoredSignIn() {
    checkCallerIsGooglePlay();
    SignInStorage.getInstance(context).clear();
  }
  
  @Override 
  public final void revokeAccess() {
    checkCallerIsGooglePlay();
    final AccountStore accountStore = AccountStore.getInstance(context);
    final GoogleSignInAccount account = accountStore.getSavedAccount();
    GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
    if (account != null) {
      options = accountStore.getSavedOptions();
    }
    final GoogleAccountClient signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(context, options);
    // With a saved account, its access is revoked; without one, the client only signs out.
    if (account != null) {
      signInClient.revokeAccess();
    } else {
      signInClient.signOut();
    }
  }
}
