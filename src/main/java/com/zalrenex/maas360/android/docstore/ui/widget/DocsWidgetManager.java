/*
 * Tracks live DocsWidget objects in a process-wide map keyed by app widget ID and persists each
 * widget's settings in one private SharedPreferences file. Update requests restart known widgets
 * or create and start missing ones; delete requests notify the widget, drop it from the map and
 * erase its saved keys. Every preference key is a field name followed by an underscore and the
 * widget ID, which is how removal finds a widget's keys without a separate index. The
 * package-level save and load helpers are static and read the same file, so they can be used
 * without going through the singleton.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of which widgets we've seen, saves and restores widget
 * state.
 */
public class DocsWidgetManager {

    /**
     * Eagerly built single instance; the private constructor keeps it the only one.
     */
    private static final DocsWidgetManager sInstance = new DocsWidgetManager();

    private static final String TAG = DocsWidgetManager.class.getSimpleName();

    /** Map of appWidgetId to widget */
    private static final Map<Integer, DocsWidget> mWidgets = new ConcurrentHashMap<Integer, DocsWidget>();

    private DocsWidgetManager() {
    }

    public static DocsWidgetManager getInstance() {
        return sInstance;
    }

    /**
     * Deleted IDs are removed from the map and from preferences even when no widget object was
     * loaded for them, so saved settings of widgets never built in this process are still erased;
     * onDeleted runs before removal.
     */
    public synchronized void deleteWidgets(Context context, int[] widgetIds) {
        Maas360Logger.i(TAG, "deleteWidgets widgetIds=" + Arrays.toString(widgetIds));
        for (int widgetId : widgetIds) {
            DocsWidget widget = DocsWidgetManager.getInstance().get(widgetId);
            if (widget != null) {
                widget.onDeleted();
            }
            remove(context, widgetId);
        }
    }

    /**
     * Triggers an update to widgets with appWidgetId.
     */
    public synchronized void updateWidgets(Context context, int[] widgetIds) {
        Maas360Logger.d(TAG, "updateWidgets widgetIds=" + Arrays.toString(widgetIds));
        // Update all specified widgets by queuing a start message for each of
        // them.
        for (int widgetId : widgetIds) {
            // A missing widget falls through to getOrCreateWidget, which creates and queues it;
            // the monitor is reentrant, so that nested synchronized call does not block.
            DocsWidget widget = DocsWidgetManager.getInstance().get(widgetId);
            if (widget != null) {
                widget.queueStart();
            } else {
                getOrCreateWidget(context, widgetId);
            }
        }
    }

    /**
     * Gets the widget for a given ID, creating it if it did not previously
     * exist. When a new widget is created, it is queued to start executing.
     *
     * @param context the context
     * @param widgetId the app widget ID to retrieve
     * @return the {@link DocsWidget} instance
     */
    public synchronized DocsWidget getOrCreateWidget(Context context, int widgetId) {
        Maas360Logger.d(TAG, "getOrCreateWidget widgetId=" + widgetId);
        DocsWidget widget = DocsWidgetManager.getInstance().get(widgetId);
        if (widget == null) {
            Maas360Logger.d(TAG, "Create email widget; ID: " + widgetId);
            widget = new DocsWidget(context, widgetId);
            // Stored before queueStart so any later lookup for this ID returns this instance
            // instead of creating a second one.
            DocsWidgetManager.getInstance().put(widgetId, widget);
            widget.queueStart();
        }
        return widget;
    }

    private DocsWidget get(int widgetId) {
        return mWidgets.get(widgetId);
    }

    private void put(int widgetId, DocsWidget widget) {
        mWidgets.put(widgetId, widget);
    }

    /**
     * Drops both the in-memory widget and every preference key saved for the ID.
     */
    private void remove(Context context, int widgetId) {
        mWidgets.remove(widgetId);
        removeWidgetPrefs(context, widgetId);
    }

    /**
     * Not synchronized; numbers widgets from 1 in the map's iteration order and prints each
     * widget's toString.
     */
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        int n = 0;
        for (final DocsWidget widget : mWidgets.values()) {
            writer.println("Widget #" + (++n));
            writer.println("    " + widget.toString());
        }
    }

    /**
     * Writes all seven fields under keys suffixed with _appWidgetId and commits synchronously.
     * source, itemType and parentItemType must be non-null because name() and ordinal() are called
     * on them; parentItemType alone is stored as its ordinal int rather than its name.
     */
    static void saveWidgetPrefs(Context context, int appWidgetId, DocsConstants.Source source, String itemId,
            DOCUMENT_TYPE itemType, String rootItemId, String parentItemId, DOCUMENT_TYPE parentItemType, String itemName) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        prefs.edit().putString("source_" + appWidgetId, source.name())
                .putString("itemId_" + appWidgetId, itemId)
                .putString("itemType_" + appWidgetId, itemType.name())
                .putString("rootItemId_" + appWidgetId, rootItemId)
                .putString("parentItemId_" + appWidgetId, parentItemId)
                .putInt("parentItemType_" + appWidgetId, parentItemType.ordinal())
                .putString("itemName_" + appWidgetId, itemName)
                .commit();
    }

    static void removeWidgetPrefs(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Scans every key in the file and removes those ending with an underscore plus the ID; for
        // ID 7 this removes itemId_7 but not itemId_17, which ends with _17. apply writes
        // asynchronously.
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith("_" + appWidgetId)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    static DocsConstants.Source loadSourcePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        // With nothing saved, the INVALID name is the default; valueOf throws
        // IllegalArgumentException if the stored string names no Source constant.
        String name = prefs.getString("source_" + appWidgetId, DocsConstants.Source.INVALID.name());
        return DocsConstants.Source.valueOf(name);
    }

    static String loadItemIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        // Defaults to the string "0" when no item ID was saved; the root item ID loader below uses
        // the same default.
        String accountId = prefs.getString("itemId_" + appWidgetId, "0");
        return accountId;
    }

    static DOCUMENT_TYPE loadItemTypePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        // Defaults to SOURCE; as with the source loader, valueOf throws on a stored name that
        // matches no constant.
        String itemType = prefs.getString("itemType_" + appWidgetId, DOCUMENT_TYPE.SOURCE.name());
        return DOCUMENT_TYPE.valueOf(itemType);
    }

    static String loadRootItemIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        String rootItemId = prefs.getString("rootItemId_" + appWidgetId, "0");
        return rootItemId;
    }

    static String loadParentIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        // Returns null, unlike the other ID loaders, when no parent ID was saved.
        String parentItemId = prefs.getString("parentItemId_" + appWidgetId, null);
        return parentItemId;
    }

    static DOCUMENT_TYPE loadParentTypePref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        // Read back as the ordinal int written by saveWidgetPrefs, defaulting to SOURCE's ordinal,
        // then mapped through getEnumFromInt.
        int parentItemType = prefs.getInt("parentItemType_" + appWidgetId,
                DOCUMENT_TYPE.SOURCE.ordinal());
        return DOCUMENT_TYPE.getEnumFromInt(parentItemType);
    }

    static String loadItemName(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.zalrenex.maas360.android.docstore.ui.widget.WidgetManager", Context.MODE_PRIVATE);
        String name = prefs.getString("itemName_" + appWidgetId, "");
        return name;
    }
}
