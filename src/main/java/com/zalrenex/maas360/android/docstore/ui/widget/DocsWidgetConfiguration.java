/*
 * Activity that lets the user pick a folder for a home-screen widget when the host sends the
 * widget-configure action. onCreateContent seeds the navigation state at the top-level sources
 * list before calling the parent. It then stops early if the action is wrong, the config cannot be
 * read or policy disallows widgets. When the select action arrives, saveAndFinish stores the
 * chosen location under the widget id, schedules a refresh of that widget and returns RESULT_OK
 * carrying the id.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;

import unnamed.NavigationRestrictions;
import unnamed.ConfigException;
import unnamed.ConfigManager;
import unnamed.Logger3;
import unnamed.WidgetManager;
import unnamed.StringRes;
import unnamed.ViewIds;
import unnamed.DocsSourceFactory;
import unnamed.ItemType;

public class DocsWidgetConfiguration extends DocsNavigationDialog {
    public static final String TAG = DocsWidgetConfiguration.class.getSimpleName();
    public int appWidgetId;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Browsing starts at the sources root: source DOCS_SOURCES, item "DOCS" of type SOURCE,
        // root parent "0". These fields are assigned before super.onCreateContent runs.
        DocsConstants.DocsSource source = currentSource = DocsConstants.DocsSource.DOCS_SOURCES;
        restrictions = new NavigationRestrictions(false, true, true, false, true, false);
        navigationOp = DocsConstants.FileAction.SELECT_FOLDER;
        fromSource = source;
        currentItemId = "DOCS";
        ItemType itemType = currentItemType = ItemType.SOURCE;
        rootParentId = "0";
        parentItemType = itemType;
        super.onCreateContent(savedInstanceState);
        // RESULT_CANCELED is set first so that any early finish reports to the host that
        // configuration was abandoned, and the widget is not placed.
        setResult(RESULT_CANCELED);
        Logger3.debug(TAG, "WidgetConfiguration initiated");
        String configureAction = getIntent().getAction();
        if (!AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(configureAction)) {
            finish();
            return;
        }
        boolean isAllowed = false;
        try {
            // A ConfigException is treated as the SDK not being activated, which shows a toast and
            // finishes.
            isAllowed = ConfigManager.getInstance(false).getConfig().areWidgetsAllowed();
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Finishing.");
            Toast.makeText(this, StringRes.activation_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!isAllowed) {
            Logger3.warn(TAG, "Widgets not allowed in policy. Finishing.");
            Toast.makeText(this, StringRes.widgets_blocked, Toast.LENGTH_SHORT).show();
            finish();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves the id at 0, and that value then keys the saved prefs and the
            // result.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        cancelButton = (Button) findViewById(ViewIds.importCancel);
        importButton = (Button) findViewById(ViewIds.importButton);

        importButton.setText(StringRes.select);
        // performAction matches this exact tag string.
        importButton.setTag("ACTION_SELECT");
    }

    @Override
    public void performAction(String action) {
        if ("ACTION_SELECT".equals(action)) {
            saveAndFinish();
        }

    }

    public final void saveAndFinish() {
        // The value stored as the last prefs argument is the display name returned by the source
        // handler for the selected item.
        String sourceSortOrder =
                DocsSourceFactory.createSourceHandler(getApplicationContext(), currentSource).getDisplayName(currentItemId, currentItemType, rootParentId);
        ItemType childItemType = currentItemType;
        // A top-level pick, either a source or a root site, has no parent to return to, so
        // lastParentId is cleared before saving.
        if (childItemType == ItemType.ROOT_SITE || childItemType == ItemType.SOURCE){
            lastParentId = null;
        }
        // Prefs must be written before the refresh below, because the widget's refresh reads its
        // location back through the WidgetManager getters.
        WidgetManager.saveWidgetPrefs(
                this, appWidgetId, currentSource, currentItemId, childItemType,
                rootParentId, lastParentId, parentItemType, sourceSortOrder);
        WidgetManager.getInstance().getOrCreateWidget(this, appWidgetId).scheduleRefresh();

        Intent resultValue = new Intent();
        // The host expects the same widget id back in the OK result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
