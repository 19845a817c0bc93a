package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Each callback only passes its arguments to ParameterChecks for a non-null check; no state is
 * kept.
 */
public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
        // "outState" matches the bundle's role in this callback.
        ParameterChecks.checkParameterNotNull(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ParameterChecks.checkParameterNotNull(activity, "activity");
    }
}
