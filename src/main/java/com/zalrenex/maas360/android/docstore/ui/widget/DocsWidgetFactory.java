/*
 * Supplies the rows and header of a collection widget that lists documents for one widget id. A
 * single static background thread runs refresh for every factory. refresh reloads the widget's
 * saved location from WidgetManager, and computeState decides whether loading can go ahead:
 * showStatus draws an error layout, or loadItems starts a data task. The task reports back through
 * dispatchItems, which stores the grouped items under the shared lock, rebuilds the header and
 * click intents in updateHeader and tells the host to requery. The host then calls getCount and
 * getViewAt, which read the same items under that lock.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsLauncherActivity;

import java.util.List;
import java.util.Map;

import unnamed.ActivationState;
import unnamed.ConfigException;
import unnamed.LayoutRes;
import unnamed.DocsDBItem;
import unnamed.DocSortField;
import unnamed.DocsSourceProvider;
import unnamed.PermissionBits;
import unnamed.ConfigManager;
import unnamed.DocViewModelFactory;
import unnamed.DocsListItem;
import unnamed.DocsFileUtils;
import unnamed.ItemGroupListener;
import unnamed.DocsDataLoadTask;
import unnamed.Logger3;
import unnamed.WidgetManager;
import unnamed.PendingIntentFactory;
import unnamed.StringRes;
import unnamed.ViewIds;
import unnamed.DocsSourceFactory;
import unnamed.DocumentUris;
import unnamed.MaaSActivationListener;
import unnamed.ItemType;

public class DocsWidgetFactory implements RemoteViewsService.RemoteViewsFactory, ItemGroupListener {

    public static final String TAG = "a";
    /**
     * One thread and handler are shared by all widget instances, so refreshes of different widgets
     * run one after another, never in parallel.
     */
    public static HandlerThread workerThread = null;
    public static Handler handler = null;
    /**
     * Static and shared by all factories: the refresh broadcast sets it, and each new factory
     * overwrites it with its own config check.
     */
    public static boolean widgetsAllowed = true;
    /**
     * A single static lock for every factory, guarding items and itemCount between the data
     * callback and the host's view requests.
     */
    public static Object lock = new Object();

    public final Context context;
    public final LockableAppWidgetManager appWidgetManager;
    public DocsConstants.DocsSource sourceType;
    public String itemId, parentId, rootParentId, activityTitle, sourceName;
    public ItemType itemType, parentItemType;
    /**
     * secondaryMask starts at 0 and is replaced only when computeState finds share info. It feeds
     * the read-only check and the intent bundles.
     */
    public int widgetId, itemCount, secondaryMask = 0;
    /**
     * Items grouped by key. The field stays null until the first dispatchItems, and position
     * lookups walk the groups in the map's iteration order.
     */
    public Map<String, List<DocsListItem>> items;

    public static void setWidgetsAllowed(boolean widgetsAllowed){
        DocsWidgetFactory.widgetsAllowed = widgetsAllowed;
    }

    static {
        //initialize the refresh worker thread
        workerThread = new HandlerThread("DocsWidgetThread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the factory that posted the message in scheduleRefresh.
                dispatchRefresh((DocsWidgetFactory) msg.obj);
            }
        };
    }

    public static void dispatchRefresh(DocsWidgetFactory widget) {
        widget.refresh();
    }

    public DocsWidgetFactory(Context context, int appWidgetId) {
        Logger3.info(TAG, "Creating DocsWidget with id = " + appWidgetId);
        // The application context is kept, so the factory does not hold on to the service that
        // created it.
        this.context = context.getApplicationContext();
        this.appWidgetManager = new LockableAppWidgetManager(AppWidgetManager.getInstance(this.context));
        this.widgetId = appWidgetId;
        // Every new factory re-reads policy, and the result changes the static flag seen by all
        // widgets.
        widgetsAllowed = checkWidgetsAllowed();
    }

    public final boolean checkWidgetsAllowed() {
        boolean isAllowed = false;
        try {
            // A ConfigException leaves isAllowed false, so an unreadable config counts as widgets
            // not allowed.
            isAllowed = ConfigManager.getInstance(false).getConfig().areWidgetsAllowed();
        } catch (ConfigException e) {
        }
        return isAllowed;
    }

    public void onWidgetDeleted() {
        Logger3.info(TAG, "onDeleted widgetId=" + widgetId);
    }

    @Override
    public void onCreate() {
        Logger3.info(TAG, "onCreate widgetId=" + widgetId);
    }

    @Override
    public void onDestroy() {
        Logger3.info(TAG, "onDestroy widgetId= " + widgetId);
    }

    public void loadItems() {
        // Loads from offset 0, sorted by modified date, with this factory as the listener, so
        // results arrive in dispatchItems.
        DocsDataLoadTask task =
                new DocsDataLoadTask(this.context.getApplicationContext(), sourceType, itemId, itemType,
                        parentId, 0, null, DocSortField.MODIFIED_DATE, rootParentId, this, true, true);
        task.execute();
    }

    public void scheduleRefresh() {
        // Coalesce pending refreshes of this widget into one
        handler.removeMessages(widgetId);
        handler.sendMessage(Message.obtain(handler, widgetId, this));
    }

    public final String containerLockedMessage() {
        return context.getString(StringRes.container_locked);
    }

    @Override
    public void onDataSetChanged() {
        Logger3.info(TAG, "onDataSetChanged");
    }

    public final void updateItemCount() {
        // Sums the sizes of all groups; for example, groups of 3 and 4 give 7, and a null or empty
        // map gives 0.
        int itemCount = 0;
        if (items != null && items.size() > 0){
            for (Map.Entry<String, List<DocsListItem>> itemGrp : items.entrySet()) {
                itemCount += itemGrp.getValue().size();
            }
        }
        this.itemCount = itemCount;
    }

    public final boolean hasItems() {
        // Items will be null, until we have any message from the DocsSDK
        return items != null && items.size() > 0;
    }

    @Override
    public int getCount() {
        if (!hasItems()) {
            return 0;
        }

        synchronized (lock){
            // The host sees at most 25 rows; for example, 40 loaded items report 25, and 7 report
            // 7.
            return Math.min(itemCount, 25);
        }
    }

    /**
     * Maps a flat position onto the groups by running total. With groups of 3 then 4 and position
     * 5, the first total of 3 is not above 5, the second total of 7 is, so it returns index 5-3=2
     * of the second group. items must be non-null.
     */
    public final DocsListItem getItemAt(int position) {
        int currentCount = 0;
        for (Map.Entry<String, List<DocsListItem>> itemGrp : items.entrySet()) {
            List<DocsListItem> currentItems = itemGrp.getValue();
            int index = position - currentCount;
            currentCount += currentItems.size();
            if (currentCount > position) {
                return currentItems.get(index);
            }
        }
        // we should not come here, since we checked if the position is less
        // than count, before this
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews loadingView =
                new RemoteViews(this.context.getPackageName(), LayoutRes.docs_widget_loading);
        loadingView.setTextViewText(ViewIds.widget_loading_text,
                context.getString(StringRes.widget_loading));
        return loadingView;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Logger3.info(TAG, "getViewAt position= " + position);
        synchronized (lock) {
            // This is the placeholder for the loading
            if (items == null) {
                return getLoadingView();
            }
            RemoteViews item =
                    new RemoteViews(this.context.getPackageName(), LayoutRes.docs_widget_item_layout);
            DocsListItem doc = getItemAt(position);
            if (doc == null) {
                // An out-of-range position yields an empty row layout instead of an exception.
                return item;
            }
            setItemIcon(item, doc);
            item.setTextViewText(ViewIds.itemName, doc.getName());
            String subtitle = "";
            // Folders and root sites get no subtitle, so their details line is hidden below.
            if (!doc.isFolder() && !doc.isRootSite()) {
                subtitle =
                        DocsFileUtils.buildItemSubtitle(context, doc, DocSortField.MODIFIED_DATE);
            }
            if (!TextUtils.isEmpty(subtitle)) {
                item.setViewVisibility(ViewIds.itemDetails, View.VISIBLE);
                item.setTextViewText(ViewIds.itemDetails, subtitle);
            } else {
                item.setViewVisibility(ViewIds.itemDetails, View.GONE);
            }
            // Next, set a fill-intent, which will be used to fill in the pending
            // intent template
            // which is set on the collection view in updateHeader().
            Intent fillInIntent = buildItemIntent(doc);
            item.setOnClickFillInIntent(ViewIds.docs_widget_item, fillInIntent);

            return item;
        }
    }

    public final void setItemIcon(RemoteViews item, DocsListItem doc) {
        int imageId;
        imageId = DocsFileUtils.getItemIconRes(doc);
        // -1 means the item has no icon resource, and the layout's default image stays.
        if (imageId != -1) {
            item.setInt(ViewIds.itemIcon, "setImageResource", imageId);
        }
    }

    public final Intent buildItemIntent(DocsListItem doc) {
        // The bundle describes the widget's current folder, not the clicked row; only the data URI
        // identifies the clicked document.
        Bundle b = new Bundle();

        b.putString("ITEM_ID", this.itemId);
        b.putString("PARENT_ID", this.parentId);
        b.putString("SOURCE", this.sourceType.toString());
        // parentItemType is stored as its ordinal, while itemType is stored as its string name, so
        // readers must decode them differently.
        b.putInt("PARENT_ITEM_TYPE", this.parentItemType.ordinal());
        b.putString("ROOT_PARENT_ID", this.rootParentId);
        b.putString("ITEM_TYPE", this.itemType.toString());
        b.putString("ACTIVITY_TITLE", this.activityTitle);
        b.putInt("SECONDARY_MASK", this.secondaryMask);
        Intent fillInIntent = new Intent(this.context, DocsLauncherActivity.class);
        fillInIntent.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
        fillInIntent.setData(doc.getUri());
        fillInIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", b);

        return fillInIntent;
    }

    /**
     * Builds an intent that opens the widget's root site under the sources root. It returns null
     * when the provider has no such root site, and showStatus then passes that null on for the
     * reauthenticate button.
     */
    public final Intent buildSourceIntent() {
        Bundle b = new Bundle();
        b.putString("ITEM_ID", "DOCS");
        b.putString("PARENT_ID", null);
        b.putString("SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.toString());
        b.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        b.putString("ROOT_PARENT_ID", "DOCS");
        b.putString("ITEM_TYPE", ItemType.SOURCE.toString());
        DocsSourceProvider mDocsSourceProvider = new DocsSourceProvider(this.context.getApplicationContext());
        DocsDBItem site =
                mDocsSourceProvider.getRootSite(this.rootParentId, this.sourceType);
        if(site!=null){
            Intent sourceIntent = new Intent(this.context, DocsLauncherActivity.class);
            sourceIntent.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
            sourceIntent.setData(DocumentUris.buildUri(site));
            sourceIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", b);
            return sourceIntent;
        }
        Logger3.warn(
                TAG,
                "Source Details not found for Source: " + sourceType + " RootID: "
                        + this.rootParentId);
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // getViewAt returns either the loading layout or the item layout.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, and hasStableIds is false, so the host cannot match rows across
        // data changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void dispatchItems(List<DocsListItem> items, Map<String, List<DocsListItem>> map){
        // Items and count are swapped together under the lock, so getCount and getViewAt never see
        // a map paired with an old count. The header rebuild and notify run outside the lock.
        synchronized (lock) {
            this.items = map;
            updateItemCount();
        }
        updateHeader();
        // Notifying the list view makes the host query getCount and getViewAt again for this
        // widget.
        this.appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, ViewIds.docs_list);
    }

    /**
     * Returns 0 when the widget can load; otherwise it returns the status code for showStatus.
     * Checks run in priority order, so a non-compliant device reports 9 even if widgets are also
     * blocked. It also sets activityTitle and secondaryMask from share info, and sets sourceName
     * when authentication is needed.
     */
    public final int computeState(){
        MaaS360DocsApplication mMaaS360DocsApplication = MaaS360DocsApplication.getInstance();
        // 9: device not compliant
        if (MaaSActivationListener.getInstance().
                                      isNonCompliant(MaaSActivationListener.getInstance()
                                                                              .getActivationState())){
            return 9;
        }

        if (ActivationState.SDK_ACTIVATION_BLOCKED.equals(MaaSActivationListener.getInstance()
                                                                            .getActivationState())) {
            return 9;
        }

        if (ActivationState.NEED_PERMISSION.equals(MaaSActivationListener.getInstance()
                                                                    .getActivationState())) {
            return 9;
        }

        // 1: starting
        if(mMaaS360DocsApplication.isStarting()){
            return 1;
        }

        // 6: not initialized
        if(mMaaS360DocsApplication.isNotInitialized()){
            return 6;
        }

        if(!mMaaS360DocsApplication.isActivated()){
            return 6;
        }

        // 2: widgets blocked, 5: unconfigured
        if (!widgetsAllowed) {
            return 2;
        } else {
            if (sourceType == DocsConstants.DocsSource.INVALID){
                return 5;
            }
        }

        //only check if shared item still exists if its not DOCS_ROOT.
        if (sourceType != DocsConstants.DocsSource.DOCS_SOURCES) {
            // A null pair is reported as 5 so the user is offered reconfiguration. Otherwise first
            // becomes the title and second the permission mask.
            Pair<String, Integer> reauthPair = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), sourceType)
                                                .getShareInfo(itemId, parentId, rootParentId, itemType);
            if (reauthPair == null) {
                return 5;
            }
            activityTitle = reauthPair.first;
            secondaryMask = reauthPair.second;
        }

        // 4: needs authentication
        if(DocsFileUtils.isFlagEnabled(DocViewModelFactory.create(sourceType, (Application) context.getApplicationContext()), rootParentId)){
            DocsSourceProvider mDocsSourceProvider = new DocsSourceProvider(this.context.getApplicationContext());
            DocsDBItem site =
                    mDocsSourceProvider.getRootSite(this.rootParentId, this.sourceType);
            // Falls back to the source enum's string when the root site is not found.
            sourceName = site != null ? site.getDisplayName() : String.valueOf(sourceType);
            return 4;
        }

        // 0: initialized
        return 0;

    }

    public final void refresh(){
        // The location is re-read on every refresh, so a reconfigured widget picks up new prefs
        // without a new factory.
        sourceType = WidgetManager.getSource(context, widgetId);
        this.itemId = WidgetManager.getItemId(context, widgetId);
        this.itemType = WidgetManager.getItemType(context, widgetId);
        this.rootParentId = WidgetManager.getRootItemId(context, widgetId);
        this.parentId = WidgetManager.getParentItemId(context, widgetId);
        this.parentItemType = WidgetManager.getParentItemType(context, widgetId);
        // This title from prefs can be replaced by computeState's share info for non-root sources.
        this.activityTitle = WidgetManager.getItemName(context, widgetId);
        int currentState = computeState();
        if(currentState != 0){
            showStatus(currentState);
        }else{
            Logger3.info(TAG, "Start Source= " + sourceType + " ItemId= " + this.itemId + " ItemType= " + this.itemType + " RootParentId= " + this.rootParentId);
            loadItems();
        }
    }

    public final void setClickIntent(RemoteViews view, int viewId, Intent intent){
        PendingIntent pendingIntent =
                PendingIntentFactory.getActivity(this.context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(viewId, pendingIntent);
    }

    public final void showStatus(int state){
        Intent intent = null;
        String statusText = null;
        String actionName = null;
        boolean fromSource = false;
        boolean showActionButton = false;
        switch (state){
            case 1: // starting
                statusText = context.getString(StringRes.initializing_widget);
                break;
            case 6: // not initialized
                statusText = context.getString(StringRes.widget_not_initialized);
                break;
            case 9: // device not compliant
                statusText = context.getString(StringRes.device_not_compliant);
                fromSource = true;
                break;
            case 5: // unconfigured
                // The status text is empty; the reconfigure button, which reopens configuration
                // for this widget id, carries the message.
                statusText = "";
                actionName = context.getString(StringRes.reconfigure_widget);
                intent = new Intent(this.context, DocsLauncherActivity.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                showActionButton = true;
                break;
            case 2: // widgets blocked
                statusText = context.getString(StringRes.widgets_blocked);
                fromSource = true;
                break;
            case 8: // container blocked
                statusText = context.getString(StringRes.docs_container_blocked);
                fromSource = true;
                break;
            case 3: // container locked
                statusText = context.getString(StringRes.container_locked);
                fromSource = true;
                break;
            case 4: // needs authentication
                // sourceName was filled by computeState just before it returned 4.
                statusText = context.getString(StringRes.reauthenticate_widget, sourceName);
                actionName = context.getString(StringRes.reauthenticate);
                intent = buildSourceIntent();
                showActionButton = true;
                break;
            default:
                // Any other code falls back to the error layout with no text and no button.
                fromSource = true;
                break;
        }
        appWidgetManager.showErrorLayout(this.context, widgetId, fromSource, showActionButton, actionName, statusText, intent);
    }

    @Override
    public String toString() {
        return "Source = " + sourceType
                + " ItemId = " + itemId;
    }

    public final void setTitle(RemoteViews header){
        String docsTitle;
        // An empty title resolves to the branded title if config gives a non-empty one, otherwise
        // to the default string. The result is cached in activityTitle, so later refreshes and
        // intents reuse it.
        if (TextUtils.isEmpty(activityTitle)) {
            docsTitle = context.getString(StringRes.container_title_docs);
            try {
                String brandedTitle =
                        ConfigManager.getInstance(false).getConfig().getBrandedDocsTitle();
                if (!TextUtils.isEmpty(brandedTitle)) {
                    docsTitle = brandedTitle;
                }
            } catch (ConfigException e) {
                // Fall back to the default title.
            }
            activityTitle = docsTitle;
        }else{
            docsTitle = activityTitle;
        }

        header.setTextViewText(ViewIds.widget_title, docsTitle);
    }

    public final void updateHeader(){
        Logger3.info(TAG, "updateHeader widgetId: "+widgetId);
        RemoteViews headerView = new RemoteViews(this.context.getPackageName(), LayoutRes.docs_widget_layout);
        // Populate the widget collection view with list items
        Intent intent = new Intent(this.context, DocsWidgetProvider.WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Make the adapter intent unique per widget
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        headerView.setRemoteAdapter(ViewIds.docs_list, intent);
        // Must run before the bundle below is filled, because setTitle may set the activityTitle
        // that the bundle carries.
        setTitle(headerView);

        // The add button shows only when the source is writable for this root and the mask is not
        // read-only. INVISIBLE keeps its space in the header.
        if(DocViewModelFactory.create(sourceType, (Application) context).isWritableSource(rootParentId) && !PermissionBits.isReadOnly(secondaryMask)) {
            headerView.setViewVisibility(ViewIds.add_new, View.VISIBLE);
        } else {
            headerView.setViewVisibility(ViewIds.add_new, View.INVISIBLE);
        }

        headerView.setViewVisibility(ViewIds.docs_list, View.VISIBLE);

        Bundle b = new Bundle();
        b.putString("ITEM_ID", this.itemId);
        b.putString("PARENT_ID", this.parentId);
        b.putString("SOURCE", this.sourceType.toString());
        b.putInt("PARENT_ITEM_TYPE", this.parentItemType.ordinal());
        b.putString("ROOT_PARENT_ID", this.rootParentId);
        b.putString("ITEM_TYPE", this.itemType.toString());
        b.putString("ACTIVITY_TITLE", this.activityTitle);
        b.putInt("SECONDARY_MASK", this.secondaryMask);

        Intent addNewIntent = new Intent(this.context, DocsLauncherActivity.class);
        addNewIntent.setAction("ADD_NEW_ACTION");
        addNewIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", b);
        setClickIntent(headerView, ViewIds.add_new, addNewIntent);

        intent = new Intent(this.context, DocsLauncherActivity.class);
        intent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", b);
        setClickIntent(headerView, ViewIds.widget_header, intent);

        // Note: The PendingIntent template does not allow you to change the action or component
        // for future broadcasts, but you can use the fill intent to specify additional options
        // and extras to use with the pending intent template
        Intent viewIntent = new Intent(this.context, DocsLauncherActivity.class);
        viewIntent.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
        PendingIntent viewPendingIntent =
                PendingIntentFactory.getActivity(this.context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        headerView.setPendingIntentTemplate(ViewIds.docs_list, viewPendingIntent);

        // Intent used together with the container locked message
        Intent unLockIntent = new Intent(this.context, DocsLauncherActivity.class);
        unLockIntent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
        unLockIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", b);
        // The header is passed along with an unlock PendingIntent and the locked message, which
        // the manager can use in place of the list for this widget.
        this.appWidgetManager.updateAppWidget(this.context, PendingIntentFactory.getActivity(this.context, widgetId, unLockIntent, PendingIntent.FLAG_UPDATE_CURRENT), containerLockedMessage(), widgetId, headerView);
    }
}
