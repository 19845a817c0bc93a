/*
 * Tracks live widget factories in a static map keyed by widget id and keeps each widget's settings
 * in a private SharedPreferences file under keys formed as name_id. The getters fall back to fixed
 * defaults when a key is missing, saveWidgetPrefs writes all seven values at once, and
 * clearWidgetPrefs drops every key for one id. updateWidgets refreshes existing factories and
 * creates missing ones through getOrCreateWidget. deleteWidgets notifies each factory before
 * clearWidget removes it and its settings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsLauncherActivity;
import com.zalrenex.maas360.android.docstore.ui.widget.DocsWidgetFactory;
import com.zalrenex.maas360.android.docstore.ui.widget.DocsWidgetProvider;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class for widget processing.
 * It stores and retrieves references to widgets
 * and keeps the preferences of each widget.
 */
public class WidgetManager {
    public static final WidgetManager INSTANCE = new WidgetManager();
    public static final String TAG = WidgetManager.class.getSimpleName();

    /**
     * Static, so every instance shares one map, and ConcurrentHashMap lets the unsynchronized
     * getWidget and putWidget run alongside the synchronized methods.
     */
    public static final Map<Integer, DocsWidgetFactory> widgets = new ConcurrentHashMap<>();

    /**
     * Each key is one of the names below plus '_' and the widget id; for example, widget 42's item
     * id is stored under itemId_42.
     */
    private static final String PREFS_FILE = "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager";
    private static final String PREF_SOURCE = "source";
    private static final String PREF_ITEM_ID = "itemId";
    private static final String PREF_ITEM_TYPE = "itemType";
    private static final String PREF_ITEM_NAME = "itemName";
    private static final String PREF_ROOT_ITEM_ID = "rootItemId";
    private static final String PREF_PARENT_ITEM_ID = "parentItemId";
    private static final String PREF_PARENT_ITEM_TYPE = "parentItemType";


    /**
     * Get the WidgetManager instance.
     */
    public static WidgetManager getInstance() {
        return INSTANCE;
    }

    public static ItemType getParentItemType(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        // Unlike the item type, the parent type is stored as an ordinal int, so reordering
        // ItemType constants changes what stored values mean. A missing key yields SOURCE.
        int ordinal = prefs.getInt(PREF_PARENT_ITEM_TYPE + '_' + widgetId, ItemType.SOURCE.ordinal());
        return ItemType.fromOrdinal(ordinal);
    }


    public static String getParentItemId(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // A missing key gives null here, but "" for the name and "0" for the ids below.
        return prefs.getString(PREF_PARENT_ITEM_ID + '_' + widgetId, null);
    }

    public static String getItemName(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getString(PREF_ITEM_NAME + '_' + widgetId, "");
    }

    public static String getRootItemId(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getString(PREF_ROOT_ITEM_ID + '_' + widgetId, "0");
    }

    public static String getItemId(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return prefs.getString(PREF_ITEM_ID + '_' + widgetId, "0");
    }

    public static ItemType getItemType(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // The item type is stored by name, and a stored name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        return ItemType.valueOf(prefs.getString(PREF_ITEM_TYPE + '_' + widgetId, ItemType.SOURCE.name()));
    }

    public static DocsConstants.DocsSource getSource(Context context, int widgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // A missing key yields INVALID rather than null.
        return DocsConstants.DocsSource.valueOf(prefs.getString(PREF_SOURCE + '_' + widgetId, DocsConstants.DocsSource.INVALID.name()));
    }

    public static void clearWidgetPrefs(Context ctx, int widgetId){
        final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // The suffix includes the underscore, so clearing widget 2 matches itemId_2 but not
            // itemId_12.
            if (key.endsWith('_' + String.valueOf(widgetId))) {
                editor.remove(key);
            }
        }
        // apply writes asynchronously, so a read right after may still see the old file on disk,
        // though not in memory.
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveWidgetPrefs(Context context, int widgetId, DocsConstants.DocsSource source,
                                String itemId, ItemType itemType, String rootItemId,
                                String parentItemId, ItemType parentItemType, String itemname) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);

        // commit writes synchronously, which is why the lint warning is suppressed. A null source,
        // item type or parent type throws NullPointerException before anything is written.
        prefs.edit().putString(PREF_SOURCE + '_' + widgetId, source.name())
                .putString(PREF_ITEM_ID + '_' + widgetId, itemId)
                .putString(PREF_ITEM_TYPE + '_' + widgetId, itemType.name())
                .putString(PREF_ROOT_ITEM_ID + '_' + widgetId, rootItemId)
                .putString(PREF_PARENT_ITEM_ID + '_' + widgetId, parentItemId)
                .putInt(PREF_PARENT_ITEM_TYPE + '_' + widgetId, parentItemType.ordinal())
                .putString(PREF_ITEM_NAME + '_'+ widgetId, itemname)
                .commit();
    }

    /**
     * Delete a group of widgets; each known widget is notified before its preferences are cleared.
     *
     * @param context the context
     * @param widgetIds the widget IDs to be deleted.
     */
    public synchronized void deleteWidgets(Context context, int[] widgetIds){
        Logger3.info(TAG,"deleteWidgets widgetIds=" + Arrays.toString(widgetIds));

        for (final int widgetId : widgetIds) {
            DocsWidgetFactory widgetFactory = WidgetManager.getInstance().getWidget(widgetId);
            if (widgetFactory != null) {
                // The factory is notified before its map entry and preferences are removed, so it
                // can still read them.
                widgetFactory.onWidgetDeleted();
            }
            clearWidget(context,widgetId);
        }
    }

    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Collection<DocsWidgetFactory> widgets = WidgetManager.widgets.values();
        int count = 0;

        for(DocsWidgetFactory widget : widgets) {
            // Widgets are numbered from 1 in the map's iteration order.
            writer.println("Widget #" + ++count);
            writer.println("    " + widget);
        }
    }

    public final DocsWidgetFactory getWidget(int widgetId) {
        return widgets.get(widgetId);
    }

    /**
     * Holding this instance's lock keeps two synchronized callers from both creating a factory for
     * the same id.
     */
    public synchronized DocsWidgetFactory getOrCreateWidget(Context context, int widgetId){
        Logger3.debug(TAG, "getOrCreateWidget widgetId=" + widgetId);

        DocsWidgetFactory widget = getInstance().getWidget(widgetId);

        if(widget == null){
            Logger3.debug(TAG, "Create email widget; ID: " + widgetId);
            widget = new DocsWidgetFactory(context, widgetId);
            putWidget(widgetId, widget);
            // Only a newly created factory is refreshed here; updateWidgets refreshes existing
            // ones itself.
            widget.scheduleRefresh();
        }

        return widget;
    }

    public final void putWidget(int widgetId, DocsWidgetFactory widgetFactory) {
        widgets.put(widgetId, widgetFactory);
    }

    /**
     * Removes the factory from widgets and its stored preferences.
     */
    public final void clearWidget(Context context, int widgetId){
        widgets.remove(widgetId);
        clearWidgetPrefs(context, widgetId);
    }


    /**
     * Update the widgets.
     */
    public synchronized void updateWidgets(Context context, int[] widgets) {
        Logger3.debug(TAG, "updateWidgets widgetIds=" + Arrays.toString(widgets));

        // update each widget
        for (int widgetId : widgets) {
            // try to find this widget
            DocsWidgetFactory widget = getInstance().getWidget(widgetId);
            if (widget != null) {
                // update this widget
                widget.scheduleRefresh();
            } else {
                // create a new widget
                getOrCreateWidget(context,widgetId);
            }
        }
    }

    @SuppressLint("NewApi")
    public static void pinWidget(Context ctx){
        // first get a reference to the appwidget manager
        AppWidgetManager awmManager = ctx.getSystemService(AppWidgetManager.class);
        // get the component name for the provider
        ComponentName myProviderClass = new ComponentName(ctx, DocsWidgetProvider.class);

        // check if launcher supports request pinned widget
        if (awmManager != null && awmManager.isRequestPinAppWidgetSupported()) {
            Intent launchDocsIntent = new Intent(ctx, DocsLauncherActivity.class);
            launchDocsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            // FLAG_UPDATE_CURRENT makes a matching existing pending intent take this intent's
            // extras.
            PendingIntent launchDocs = PendingIntentFactory.getActivity(ctx, 0,
                    launchDocsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The pending intent is the callback the platform sends once the widget is pinned.
            awmManager.requestPinAppWidget(myProviderClass, null, launchDocs);
            // Logged as soon as the request is handed to the launcher.
            Logger3.info(TAG, "Widget Shortcut added successfully");
        }

    }

}
