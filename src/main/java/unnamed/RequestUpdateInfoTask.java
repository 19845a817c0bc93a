/*
 * Makes one requestUpdateInfo call on the client's bound update service, passing the client
 * package name, parameters built from the request id, and a callback that receives the reply. If
 * the remote call throws, the error is logged with the request id, wrapped in a RuntimeException
 * and passed to callback2.d. The task completion source goes only to the parent class.
 */
package unnamed;

import android.os.RemoteException;

public final class RequestUpdateInfoTask
  extends CallbackTask
{
  public final UpdateApiClient client;
  public final I70 callback2;
  public final String requestId;
  
  public RequestUpdateInfoTask(UpdateApiClient client, I70 taskCompletionSource, String requestId, I70 callback2)
  {
    super(taskCompletionSource);
    this.client = client;
    this.requestId = requestId;
    this.callback2 = callback2;
  }
  
  @Override
  public final void execute()
  {
    try
    {
      ((IUpdateService)this.client.serviceConnection.getService()).requestUpdateInfo(UpdateApiClient.getClientPackageName(this.client), UpdateApiClient.buildRequestParams(this.client, this.requestId), new UpdateInfoCallback(this.client, this.callback2, this.requestId));
    }
    catch (RemoteException remoteException)
    {
      UpdateApiClient.getLogger().logError(remoteException, "requestUpdateInfo(%s)", new Object[] { this.requestId });
      this.callback2.d(new RuntimeException(remoteException));
    }
  }
}
