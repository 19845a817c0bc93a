/*
 * Fetches update information for the app's own package and launches an update flow from an
 * activity. getAppUpdateInfo asks the API client using the context's package name. startUpdateFlow
 * wraps the activity in a starter and passes it to launchUpdate. launchUpdate checks the info,
 * marks it consumed, then sends the info's pending intent for a result.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

/**
 * Implementation of {@link UpdateManager} that requests update information from an
 * {@link UpdateApiClient} and starts update flows through an activity.
 *
 */
public final class AppUpdateManagerImpl implements UpdateManager {

  public final UpdateApiClient manager;
  public final UpdateListenerRegistry installListener;
  public final android.content.Context context;
  public final Handler handler = new Handler(Looper.getMainLooper());

  public AppUpdateManagerImpl(
      UpdateApiClient manager,
      UpdateListenerRegistry installListener,
      Context context) {
    this.manager = manager;
    this.installListener = installListener;
    this.context = context;
  }

  @Override
  public final TaskResult2<UpdateInfo> getAppUpdateInfo() {
    return manager.requestAppUpdateInfo(context.getPackageName());
  }

  /**
   * Perform update flow through an activity that is needed to start the flow.
   */
  @Override
  public final boolean startUpdateFlow(
      UpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
      throws IntentSender.SendIntentException {
    UpdateOptions options = UpdateOptions.of(appUpdateType);
    // A null activity makes this return false before launchUpdate runs.
    return activity != null && launchUpdate(appUpdateInfo, new ActivityIntentSenderStarter(this, activity), options, requestCode);
  }

  public final boolean launchUpdate(
      UpdateInfo appUpdateInfo, IntentSenderStarter activityLauncher, UpdateOptions options, int requestCode)
      throws IntentSender.SendIntentException {
    if (appUpdateInfo == null
        || activityLauncher == null
        || options == null
        || !appUpdateInfo.isUpdateTypeAllowed(options)
        || appUpdateInfo.isConsumed()) {
      return false;
    }

    // The info is marked consumed before the intent is sent, so the same UpdateInfo can start at
    // most one flow. Any later call with it returns false at the check above.
    appUpdateInfo.markConsumed();
    PendingIntent pendingIntent = appUpdateInfo.getUpdateIntent(options);
    // requestCode identifies the result that later comes back to the starter's activity.
    activityLauncher.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
    return true;
  }
}
