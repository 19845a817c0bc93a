/*
 * Sets up a GmsClient connection to the Credentials API service. The constructor copies the
 * caller's SaveDialogOptions through a builder, or SaveDialogOptions.DEFAULT when none is given,
 * and sets a newly generated log session id before building the options it keeps. The overrides
 * then supply the service descriptor, the start action, the minimum version, the binder wrapping
 * and the extra request arguments, which come from those options.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * The client for the Credentials API.
 */
public final class CredentialsClient extends GmsClient {

  public final SaveDialogOptions client;

  /**
   * Constructs a new instance for the Credentials API.
   */
  public CredentialsClient(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      SaveDialogOptions client,
      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 68, clientSettings, connectionCallbacks, connectionFailedListener);
    SaveDialogOptionsBuilder clientBuilder;
    if (client == null) {
      clientBuilder = new SaveDialogOptionsBuilder(SaveDialogOptions.DEFAULT);
    }
    else {
      clientBuilder = new SaveDialogOptionsBuilder(client);
    }
    // Each construction sets a fresh session id on the builder, so the options built on the next
    // line always carry an id created for this client, whatever id the caller's options had.
    clientBuilder.setLogSessionId(SessionIds.generate());
    this.client = new SaveDialogOptions(clientBuilder);
  }

  @Override
  public final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  @Override
  public final String getStartServiceAction() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }

  @Override
  public final int getMinApkVersion() {
    return 12800000;
  }

  @Override
  public final IInterface createServiceInterface(IBinder binder) {
    CredentialsServiceProxy service;
    // A null binder yields a null service rather than a proxy around nothing.
    if (binder == null) {
      service = null;
    } else {
      // Prefer the local implementation when the binder lives in this process
      IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
      // The local lookup uses the same descriptor string that getServiceDescriptor returns. If no
      // local object is found, or the one found is not a CredentialsServiceProxy, the raw binder
      // is wrapped in a new proxy.
      service = local instanceof CredentialsServiceProxy ? (CredentialsServiceProxy) local : new CredentialsServiceProxy(binder);
    }
    return service;
  }

  @Override
  public final Bundle getGetServiceRequestExtraArgs() {
    // Each call converts the same options object, built once in the constructor, so repeated
    // requests from one client start from identical options, including its session id.
    return this.client.toBundle();
  }
}
