/*
 * Wraps an AppWidgetManager so widget updates respect the MaaS360 container lock. updateAppWidget
 * shows a lock-screen layout, with an optional tap intent and text, while the container is locked
 * or the SDK is not activated, and otherwise pushes the caller's unlocked views; showErrorLayout
 * pushes an error layout instead. The ID lookup and data-changed methods pass straight through to
 * the wrapped manager.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.utilities.Maas360PendingIntent;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

/**
 * Lockable app widget manager
 */
public class LockableAppWidgetManager {

    private AppWidgetManager mAppWidgetManager;

    public LockableAppWidgetManager(AppWidgetManager appWidgetManager) {
        mAppWidgetManager = appWidgetManager;
    }

    public int[] getAppWidgetIds(ComponentName provider) {
        return mAppWidgetManager.getAppWidgetIds(provider);
    }

    public void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
        mAppWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
    }

    public void updateAppWidget(Context context, PendingIntent pendingIntent, String text,
            int widgetId, RemoteViews unlockedViews) {
        // Initialize locked widget.
        RemoteViews lockedViews;
        // Starts true so that an SDK that is not activated leaves the widget in its locked layout.
        boolean isContainerLocked = true;
        try {
            isContainerLocked = MaaS360SDKContextWrapper.getSharedInstance(false)
                    .isContainerLocked();
        } catch (MaaS360SDKNotActivatedException exception) {
            // Not activated: treated as locked.
        }
        if (isContainerLocked) {
            lockedViews = new RemoteViews(context.getPackageName(), R.layout.widget_lockscreen);
            // A null intent or null text leaves that part of the lock-screen layout as inflated.
            if (pendingIntent != null) {
                lockedViews.setOnClickPendingIntent(R.id.widget_lockscreen_background, pendingIntent);
            }
            if (text != null) {
                lockedViews.setTextViewText(R.id.widget_lockscreen_text, text);
            }
        } else {
            // Unlocked: the caller's views are pushed unchanged.
            lockedViews  = unlockedViews;
        }
        mAppWidgetManager.updateAppWidget(widgetId, lockedViews);
    }

    /**
     * Both flags map to VISIBLE or GONE; the button text is set even when the button is hidden.
     */
    public void showErrorLayout(Context context, int widgetId, boolean isLocked,
            boolean showButton, String buttonText, String errorText, Intent clickIntent) {
        RemoteViews errorWidget = new RemoteViews(
                context.getPackageName(), R.layout.widget_error);
        errorWidget.setViewVisibility(R.id.widget_lockscreen_icon,
                isLocked ? View.VISIBLE : View.GONE);
        errorWidget.setViewVisibility(R.id.widget_error_button,
                showButton ? View.VISIBLE : View.GONE);
        errorWidget.setTextViewText(R.id.widget_error_button, buttonText);
        errorWidget.setTextViewText(R.id.widget_error_text, errorText);
        if (clickIntent != null) {
            // Uses widgetId as the request code together with FLAG_UPDATE_CURRENT; without a
            // clickIntent the button is given no click action.
            PendingIntent trampolineIntent = Maas360PendingIntent.getActivity(context,
                    widgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            errorWidget.setOnClickPendingIntent(R.id.widget_error_button, trampolineIntent);
        }
        mAppWidgetManager.updateAppWidget(widgetId, errorWidget);
    }
}
