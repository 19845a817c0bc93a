/*
 * Widget provider that turns system widget callbacks and the app's own broadcasts into
 * WidgetManager calls, and hosts the RemoteViewsService whose factories fill each widget's list.
 * onReceive drops every broadcast unless the app is activated, the intent has the wipe extra, or
 * the activation state is non-compliant, needs permission or is blocked. Accepted broadcasts go to
 * handleBroadcast, which handles the list-changed and refresh actions itself and passes any other
 * action to the parent's onReceive.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

import unnamed.LockAwareWidgetProvider;
import unnamed.ActivationState;
import unnamed.Logger3;
import unnamed.WidgetManager;
import unnamed.MaaSActivationListener;

public class DocsWidgetProvider extends LockAwareWidgetProvider {
    public static final String TAG = DocsWidgetProvider.class.getSimpleName();

    @Override
    public void onLockChanged(Context context, boolean locked) {
        Logger3.info(TAG, "onUpdateForLock " + locked);
        // On a lock change, every placed instance of this provider is looked up and updated, not
        // only the ones the host named.
        LockableAppWidgetManager appWidgetManager = new LockableAppWidgetManager(AppWidgetManager.getInstance(context));
        ComponentName componentName = new ComponentName(context, DocsWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        WidgetManager.getInstance().updateWidgets(context, appWidgetIds);
    }

    public final void handleBroadcast(Context context, Intent intent) {
        LockableAppWidgetManager appWidgetManager = new LockableAppWidgetManager(AppWidgetManager.getInstance(context));
        ComponentName componentName = new ComponentName(context, DocsWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if ("com.zalrenex.maas360.docs.DOCS_LIST_CHANGED".equals(intent.getAction())) {
            // A change to the document list refreshes all placed widgets.
            WidgetManager.getInstance().updateWidgets(context, appWidgetIds);
        } else if ("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS".equals(intent.getAction())) {
            String isWidgetAllowed = "WIDGETS_ALLOWED";
            // The allowed flag is applied before updating so the refreshed widgets reflect it;
            // without the extra, the static flag is left unchanged.
            if (intent.hasExtra(isWidgetAllowed)) {
                DocsWidgetFactory.setWidgetsAllowed(intent.getBooleanExtra(isWidgetAllowed, true));
            }
            String isMaasDeactivated = "IS_MAAS_DEACTIVATED";
            if (intent.hasExtra(isMaasDeactivated)) {
                // On deactivation, stored state for all widgets is removed first, and
                // updateWidgets then still runs over the same ids.
                if (intent.getBooleanExtra(isMaasDeactivated, false)) {
                    WidgetManager.getInstance().deleteWidgets(context, appWidgetIds);
                }
            }
            WidgetManager.getInstance().updateWidgets(context, appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Logger3.info(TAG, "onDeleted appWidgetIds=" + Arrays.toString(appWidgetIds));
        // Stored state for the removed ids is cleared before the parent's own handling.
        WidgetManager.getInstance().deleteWidgets(context, appWidgetIds);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Logger3.info(TAG, "onDisabled");
        // The platform calls onDisabled when the last instance is removed, so the list service is
        // stopped here.
        context.stopService(new Intent(context, WidgetService.class));
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MaaS360DocsApplication docsApp = MaaS360DocsApplication.getInstance();
        Logger3.debug(TAG, "onReceive Intent action is ", intent.getAction());

        ActivationState maaSActivationState = MaaSActivationListener.getInstance().getActivationState();
        if (docsApp.isActivated()
                || intent.hasExtra("IS_WIPE_EVENT")
                || MaaSActivationListener.getInstance().isNonCompliant(maaSActivationState)
                || ActivationState.NEED_PERMISSION.equals(maaSActivationState)
                || ActivationState.SDK_ACTIVATION_BLOCKED
                .equals(maaSActivationState)){
            // Only honor broadcasts when activated, on a wipe event, or in a non-compliant or blocked state.
            handleBroadcast(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger3.info(TAG, "onUpdate appWidgetIds=" + Arrays.toString(appWidgetIds));
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // WidgetManager updates run after the parent's onUpdate for the ids the host passed.
        WidgetManager.getInstance().updateWidgets(context, appWidgetIds);
    }

    public static class WidgetService extends RemoteViewsService {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_NOT_STICKY means the system does not recreate the service after killing it
            // unless a new start arrives.
            return START_NOT_STICKY;
        }

        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            int intExtra = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // -1 marks a missing widget id, and no factory is returned; otherwise the factory for
            // that id comes from WidgetManager.
            if (intExtra == -1) {
                return null;
            }
            return WidgetManager.getInstance().getOrCreateWidget(this, intExtra);
        }

        @Override
        public void dump(FileDescriptor fd, PrintWriter writer, String[] args){
            // Diagnostic dump output is produced by WidgetManager.
            WidgetManager.getInstance().dump(fd, writer, args);
        }
    }
}
