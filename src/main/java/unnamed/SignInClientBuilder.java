/*
 * Builds the sign-in client for the service API. It casts the untyped options to TypeMarker and
 * hands them, with the looper, settings and callbacks, to SignInClientImpl.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Factory class for creating instances of {@code SignInClientImpl}.
 */
public final class SignInClientBuilder extends ServiceApi.ClientBuilder {
  @Override 
  public final ServiceApi.Client buildClient(final Context context, 
      final Looper looper, final ClientSettings clientSettings, 
      final Object optionsAsObject, final ConnectionCallbacks callbacks, 
      final OnConnectionFailedListener failedListener) {
    // A non-null options object of any other type throws ClassCastException here.
    final TypeMarker options = (TypeMarker) optionsAsObject;
    return new SignInClientImpl(
        context, looper, options, clientSettings, callbacks, failedListener);
  }
}
