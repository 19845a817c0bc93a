/*
 * Adapts an ApiClient to the ApiClientBase type: execute hands the method implementation to the
 * wrapped client's run, and getLooper returns that client's looper. The constructor gives the base
 * class a message for calls that a connectionless client does not support.
 */
package unnamed;

import android.os.Looper;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

/** A wrapper around the client that forwards method execution and looper requests to it. */
public final class ConnectionlessApiClient extends ApiClientBase {
  @NotOnlyInitialized public final ApiClient client;

  public ConnectionlessApiClient(ApiClient client) {
    super("Method is not supported by connectionless client. APIs supporting connectionless client"
        + " must not call this method.");
    this.client = client;
  }

  @Override
  public final <A extends ApiDefinition.BaseClient, T extends com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl<? extends StatusHolder, A>> T execute(T t) {
    return client.run(t);
  }

  @Override
  public final Looper getLooper() {
    return client.getClientLooper();
  }
}
