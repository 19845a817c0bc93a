/*
 * Builds and refreshes a home-screen collection widget that lists the documents of one saved
 * folder or source. queueStart posts the instance to a single background looper thread shared by
 * all widgets. There, start reads the widget's saved preferences and runs checkWidgetSecurity. The
 * widget then either shows an error layout or starts an asynchronous DocsUILoader. The loader
 * reports back through onLoadComplete, which stores the grouped items, counts them, rebuilds the
 * header views and asks the launcher to reload the list; the launcher then reads rows through
 * getCount and getViewAt, which both synchronize on a static lock.
 */
package com.zalrenex.maas360.android.docstore.ui.widget;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsGenericUriUtils;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.DocsSourcesDBHelper;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.BrandingUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsLauncherActivity;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsUILoader;
import com.zalrenex.maas360.android.docstore.ui.factories.DocsUIHelperFactory;
import com.zalrenex.maas360.android.docstore.ui.fragments.DocsUIListener;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DocsWidget implements RemoteViewsService.RemoteViewsFactory, DocsUIListener {
	private static final String TAG = DocsWidget.class.getSimpleName();
	/**
	 * Shared by every instance; getCount and getViewAt hold it while reading the item count and
	 * the data.
	 */
	private static Object sWidgetLock = new Object();
	/**
	 * One flag for all widgets: each constructor overwrites it with the current SDK config, and
	 * setWidgetsAllowed can change it at any time.
	 */
	private static boolean sAreWidgetsAllowed = true;
	/**
	 * A single thread serves every widget, so starts for different widgets run one after another.
	 */
	private static HandlerThread sWidgetUpdateThread = new HandlerThread("DocsWidgetThread");
	private static Handler sWidgetUpdateHandler;
	private final Context mContext;
	/**
	 * Every layout push and list refresh for this widget goes through this wrapper.
	 */
	private final LockableAppWidgetManager mWidgetManager;
	private int mWidgetId;
	private DOCUMENT_TYPE mItemType, mParentType;
	private String mItemId, mParentId, mRootParentId, mSourceName,mItemName;
	private DocsConstants.Source mSource;
	private Map<String, List<DocsUIItem>> mData;
	/**
	 * Sum of the list sizes over all groups in mData, recomputed by calculateNoOfItems after each
	 * load.
	 */
	private int noOfItems;
	/**
	 * Filled from the DB helper in checkWidgetSecurity for sources other than DOCS_SOURCES and
	 * stays 0 otherwise; it decides whether upload is restricted and travels in every launch
	 * bundle.
	 */
	private int mSecondaryBitMask = 0;
	
	

	static {
		// The thread must be running before getLooper is called, because getLooper returns null
		// for a thread that has not started.
		sWidgetUpdateThread.start();
		// Starts the widget queued by queueStart() on the widget thread
		sWidgetUpdateHandler = new Handler(sWidgetUpdateThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message's what is the widget id and its obj is the DocsWidget that
				// queueStart posted.
				DocsWidget widget = (DocsWidget) msg.obj;
				widget.start();
			}
		};
	}
	public DocsWidget(Context context, int widgetId) {
		Maas360Logger.d(TAG, "Creating DocsWidget with id = "+widgetId);
		// Keeps the application context, so the cast to Application in updateHeader and
		// checkWidgetSecurity holds.
		this.mContext = context.getApplicationContext();
		this.mWidgetManager = new LockableAppWidgetManager(AppWidgetManager.getInstance(this.mContext));
		this.mWidgetId = widgetId;
		// Re-reads the policy for all widgets each time any widget is constructed.
		sAreWidgetsAllowed = areWidgetsAllowed();
	}
	/**
	 * Returns false when the SDK is not activated; the exception is swallowed, so widgets count as
	 * disallowed.
	 */
	private boolean areWidgetsAllowed() {
		boolean areWigetsAllowed = false;
		try {
			areWigetsAllowed =  MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig().areWidgetsAllowed();
		} catch (MaaS360SDKNotActivatedException e) {
		}
		return areWigetsAllowed;
	}
	public static void setWidgetsAllowed(boolean allowed) {
		sAreWidgetsAllowed = allowed;
	}
	public void queueStart() {
		// Drops any start still queued under this widget id, so several quick calls collapse into
		// one run of start on the widget thread.
		sWidgetUpdateHandler.removeMessages(mWidgetId);
		sWidgetUpdateHandler.sendMessage(Message.obtain(sWidgetUpdateHandler, mWidgetId, this));
	}
	/**
	 * Runs on the widget thread. The preferences must be loaded first, because checkWidgetSecurity
	 * and loadData read mSource, mItemId and the other fields set here.
	 */
	private void start() {
		this.mSource       = DocsWidgetManager.loadSourcePref(mContext, this.mWidgetId);
		this.mItemId       = DocsWidgetManager.loadItemIdPref(mContext, this.mWidgetId);
		this.mItemType     = DocsWidgetManager.loadItemTypePref(mContext, this.mWidgetId);
		this.mRootParentId = DocsWidgetManager.loadRootItemIdPref(mContext, this.mWidgetId);
		this.mParentId     = DocsWidgetManager.loadParentIdPref(mContext, this.mWidgetId);
		this.mParentType   = DocsWidgetManager.loadParentTypePref(mContext, this.mWidgetId);
		this.mItemName 	   = DocsWidgetManager.loadItemName(mContext,this.mWidgetId);
		// Any non-zero code from checkWidgetSecurity selects an error layout, and the loader never
		// starts.
		int reason = checkWidgetSecurity();
		if(reason != 0) {
			showErrorLayout(reason);
		} else {
			Maas360Logger.d(TAG, "Start Source= "+mSource+" ItemId= "+mItemId + " ItemType= "+mItemType + " RootParentId= "+mRootParentId);
			loadData();
		}
	}
	/**
	 * Turns a reason code into an icon, a message and an optional button. For example, 4 shows the
	 * re-authenticate text with mSourceName plus a button whose intent may be null, and 5 shows
	 * only a button that opens the configure action for this widget id. Codes not listed, such as
	 * 0 or 7, keep the lock icon and show no text or button.
	 */
	private void showErrorLayout(int reason) {
		boolean showLockIcon = true;
		boolean showErrorButton = false;
		String errorButtonText = null;
		String errorText =null;
		Intent intent = null;
		switch(reason) {
			case 1: 
				showLockIcon = false;
				errorText = mContext.getString(R.string.initializing_widget);
				break;
			case 2:
				showLockIcon = true;
				errorText = mContext.getString(R.string.widgets_blocked);
				break;
			case 3 :
				showLockIcon = true;
				errorText = mContext.getString(R.string.container_locked);
				break;
			case 4 :
				errorText = mContext.getString(R.string.reauthenticate_widget, mSourceName);
				errorButtonText = mContext.getString(R.string.reauthenticate);
				showErrorButton = true;
				showLockIcon = false;
				intent = getReauthenticateIntent();
				break;
			case 5 :
				errorButtonText = mContext.getString(R.string.reconfigure_widget);
				showErrorButton = true;
				showLockIcon = false;
				errorText = "";
				intent = new Intent(mContext, DocsLauncherActivity.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,mWidgetId);
				break;
			case 6:
				showLockIcon = false;
				errorText = mContext.getString(R.string.widget_not_initialized);
				break;
			case 8:
				showLockIcon = true;
				errorText = mContext.getString(R.string.docs_container_blocked);
				break;
			default:
				break;
			
		}
		mWidgetManager.showErrorLayout(mContext, mWidgetId,showLockIcon,showErrorButton,errorButtonText,errorText,intent);
		
	}
	/**
	 * The bundle always points at the top-level DOCS source list, while the intent data is the
	 * unique URI of this widget's root site. Returns null when the root site is not in the sources
	 * DB.
	 */
	private Intent getReauthenticateIntent() {
		Intent intent = null;
		Bundle extraBundle = new Bundle();
		extraBundle.putString("ITEM_ID", "DOCS");
		extraBundle.putString("PARENT_ID", null);
		extraBundle.putString("SOURCE", DocsConstants.Source.DOCS_SOURCES.toString());
		extraBundle.putInt("PARENT_ITEM_TYPE",DOCUMENT_TYPE.SOURCE.ordinal());
		extraBundle.putString("ROOT_PARENT_ID", "DOCS");
		extraBundle.putString("ITEM_TYPE",DOCUMENT_TYPE.SOURCE.toString());
		DocsSourcesDBHelper docsSourcesDBHelper = new DocsSourcesDBHelper(mContext.getApplicationContext());		
		IDocsDBItem sourceModel = docsSourcesDBHelper.getRootSiteDetails(mRootParentId, mSource);
		if(sourceModel != null) {
			Intent authIntent = new Intent();
			authIntent = new Intent(mContext,DocsLauncherActivity.class);
			authIntent.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
			authIntent.setData(DocsGenericUriUtils.generateUniqueUri(sourceModel));
			authIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", extraBundle);
			intent = authIntent;
		} else {
			Maas360Logger.e(TAG,"Source Details not found for Source: "+mSource +" RootID: "+mRootParentId);
		}
		
		return intent;
	}
	/**
	 * Checks run in priority order and return 1 while activation runs, 6 if not activated or
	 * invalidating, 2 if widgets are disallowed, 5 when the widget needs reconfiguring, 4 when its
	 * root site is signed out, and 0 otherwise. It also sets mItemName, mSecondaryBitMask and
	 * mSourceName as side effects.
	 */
	private int checkWidgetSecurity() {
		int result = 6;
		MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();
		if(application.isActivationInProgress()) {
			result = 1;
		} else {
			if(application.isInvalidationInProgress() || !application.isActivated() ) {
				result = 6;
			} else {
					if(!sAreWidgetsAllowed) {
						result =  2;
					} else {
						if(mSource == DocsConstants.Source.INVALID) {
							result = 5;
						} else {
							// DOCS_SOURCES skips the item lookup, so its name comes from
							// preferences and its bitmask stays 0; for other sources, a null pair
							// returns 5 at once.
							if(mSource != DocsConstants.Source.DOCS_SOURCES){
								IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(mContext.getApplicationContext(), mSource);
								Pair<String, Integer> pair = docsDBHelper.getItemNameAndSettingsBitMask(mItemId, mParentId, mRootParentId, mItemType);
								if(pair == null) {
									result = 5;
									return result;
								}
								mItemName = (String) pair.first;
								mSecondaryBitMask = (Integer) pair.second;
							}
								IDocsUIHelper docsUIHelper = DocsUIHelperFactory.getHelper(mSource, (Application) mContext.getApplicationContext());
								// The signed-out check applies to every valid source, DOCS_SOURCES
								// included; a missing root-site record turns it into 5 rather than
								// 4.
								boolean isSignedOut = DocStoreUIUtils.isRootSiteSignedOut(docsUIHelper , mRootParentId);
								if(isSignedOut) {
									DocsSourcesDBHelper docsSourcesDBHelper = new DocsSourcesDBHelper(mContext.getApplicationContext());		
									IDocsDBItem rootSite = docsSourcesDBHelper.getRootSiteDetails(mRootParentId,mSource);
									if(rootSite == null) {
										result = 5;
										return result;
									}
									mSourceName = rootSite.getDisplayName();
									result = 4;
								} else {
									result = 0;
								}
								
						}
					}
			}
		}
		return result;
	}
	/**
	 * execute returns at once; the loader gets this widget as its listener, so results arrive
	 * later in onLoadComplete.
	 */
	public void loadData() {
		DocsUILoader loader = new DocsUILoader(mContext.getApplicationContext(), mSource, mItemId, mItemType, mParentId, 0,
				null, DocsSortOrder.MODIFIED_DATE, mRootParentId, this, true, true);
		loader.execute();
	}
	@Override
	public void onCreate() {
		Maas360Logger.d(TAG, "onCreate widgetId="+mWidgetId);
	}
	@Override
	public void onDataSetChanged() {
		Maas360Logger.d(TAG, "onDataSetChanged");
	}
	@Override
	public String toString() {
		return "Source = "+mSource+" ItemId = "+mItemId;
	}
	
	@Override
	public void onDestroy() {
		Maas360Logger.d(TAG, "onDestroy widgetId= "+mWidgetId);
	}
	
	/**
	 * Adds the group sizes, so groups of 3 and 4 give 7; a null or empty map gives 0.
	 */
	private void calculateNoOfItems() {
		int totItems = 0;
		if(mData != null && mData.size() > 0) {
			Set<Entry<String, List<DocsUIItem>>> dataSet = mData.entrySet(); 
    				for(Entry<String, List<DocsUIItem>> entry : dataSet) {
    					totItems = totItems + entry.getValue().size();
    				}
		}
		this.noOfItems = totItems;
	}
	/**
	 * Rebuilds the whole widget layout on every load, because RemoteViews are pushed as a complete
	 * description.
	 */
	private void updateHeader() {
		Maas360Logger.d(TAG, "updateHeader widgetId: "+mWidgetId);
		// 1. Get RemoteViews
		final RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.docs_widget_layout);
		// 2. Setup List
		Bitmap brandedBitmap = BrandingUtils.getBrandedDocsBitmap();
		if(brandedBitmap != null) {
			views.setImageViewBitmap(R.id.widget_logo, brandedBitmap);
		}
		final Intent intent = new Intent(mContext,
				DocsWidgetProvider.WidgetService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
		// Puts the intent's own URI into its data so each widget id gets a distinct intent;
		// RemoteViewsService compares intents without their extras, so widgets would otherwise
		// share one factory.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.docs_list, intent);
		setupTitle(views);
		IDocsUIHelper docsUIHelper = DocsUIHelperFactory.getHelper(mSource, (Application) mContext);
		boolean isWriteable = docsUIHelper.isWritableSource();
		// The add button is hidden when the source is read-only or when the secondary bitmask
		// restricts upload.
		if(!isWriteable || DocRestrictionHelper.isRestrictUpload(mSecondaryBitMask)) {
			views.setViewVisibility(R.id.add_new, View.INVISIBLE);
		} else {
			views.setViewVisibility(R.id.add_new, View.VISIBLE);
		}
		views.setViewVisibility(R.id.docs_list,View.VISIBLE);
		// One bundle describing this widget's folder is shared by the add-new, header and
		// app-launch intents.
		Bundle extraBundle = new Bundle();
		extraBundle.putString("ITEM_ID", mItemId);
		extraBundle.putString("PARENT_ID", mParentId);
		extraBundle.putString("SOURCE", mSource.toString());
		extraBundle.putInt("PARENT_ITEM_TYPE",mParentType.ordinal());
		extraBundle.putString("ROOT_PARENT_ID", mRootParentId);
		extraBundle.putString("ITEM_TYPE",mItemType.toString());
		extraBundle.putString("ACTIVITY_TITLE",mItemName);
		extraBundle.putInt("SECONDARY_MASK", mSecondaryBitMask);
		Intent intentAddNew = new Intent(mContext, DocsLauncherActivity.class);
		intentAddNew.setAction("ADD_NEW_ACTION");
		intentAddNew.putExtra("EXTRA_FRAGMENT_BUNDLE", extraBundle);
		setActivityIntent(views, R.id.add_new, intentAddNew);
		Intent openFolder = new Intent(mContext, DocsLauncherActivity.class);
		openFolder.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
		openFolder.putExtra("EXTRA_FRAGMENT_BUNDLE", extraBundle);
		setActivityIntent(views, R.id.widget_header, openFolder);
		Intent clickIntentTemplate = new Intent(mContext, DocsLauncherActivity.class);
		clickIntentTemplate.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
		// Request code 0 is shared by all widgets; each row completes the template with its own
		// data and bundle through setOnClickFillInIntent.
		PendingIntent clickPendingIntentTemplate = PendingIntent
				.getActivity(mContext, 0, clickIntentTemplate,
						PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.docs_list,
				clickPendingIntentTemplate);
		// 3. Get PendingIntent
		Intent appLaunchIntent = new Intent(mContext,DocsLauncherActivity.class);
		appLaunchIntent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
		appLaunchIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", extraBundle);
		// Using the widget id as request code keeps each widget's PendingIntent separate, and
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mWidgetId, appLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mWidgetManager.updateAppWidget(mContext,pendingIntent,getTextForLockedWidget(), mWidgetId, views);
	}
	/**
	 * With no item name, it uses the localized default title, or the branded title when the SDK is
	 * active and supplies one. It stores the result in mItemName so later bundles carry the same
	 * title.
	 */
	private void setupTitle(RemoteViews views) {
		String title;
		if(TextUtils.isEmpty(mItemName)) {
			title = mContext.getString(R.string.container_title_docs);
			try {
				String brandableTitle = MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig().getBrandedDocsTitle();
				if (!TextUtils.isEmpty(brandableTitle)) {
					title = brandableTitle;
				}
			} catch (MaaS360SDKNotActivatedException e) {
			}
			mItemName = title;
		} else {
			title = mItemName;
		}
		views.setTextViewText(R.id.widget_title, title);
	
	}
	
	private String getTextForLockedWidget() {
		return mContext.getString(R.string.container_locked);
	}
	@Override
	public int getCount() {
		int count;
        if (!checkDataExists()) {
            count = 0;
        } else {
        synchronized (sWidgetLock) {
        	count = Math.min(noOfItems,
					25);
        }
        }
        return count;
	}
	/**
	 * Maps a flat position onto the groups in the map's iteration order. With groups of 3 and 4,
	 * position 5 passes the first group (counter 3) and lands in the second (counter 7), at index
	 * 5 − 3 = 2. A position past the total returns null.
	 */
	private DocsUIItem getUIItemIfHeadersHidden(int position) {
		int counter = 0;
    	Set<Entry<String, List<DocsUIItem>>> dataSet = mData.entrySet();
    	DocsUIItem uiItem = null;
    	for(Entry<String, List<DocsUIItem>> entry : dataSet) {
    		List<DocsUIItem> items = entry.getValue();
    		int previousCounter = counter;
    		counter = counter + items.size();
    		if(counter > position) {
    			uiItem  = items.get((position-previousCounter));
    			break;
    		}
    	}
    	return uiItem;
	}
	@Override
	public RemoteViews getViewAt(int position) {
		Maas360Logger.d(TAG, "getViewAt position= "+position);
		RemoteViews remoteView = null;
		synchronized (sWidgetLock) {
			if (mData == null) {
	            return getLoadingView();
	        } 
			else{
			remoteView = new RemoteViews(
					mContext.getPackageName(),
					R.layout.docs_widget_item_layout);
			DocsUIItem uiItem = getUIItemIfHeadersHidden(position);
			if(uiItem != null) {
					setIcon(remoteView, uiItem);
					remoteView.setTextViewText(R.id.itemName, uiItem.getItemDisplayName());
					String itemDetails = "";
					// Sources and root sites get no details line; empty details set the view to
					// GONE so the row shrinks to the name.
					if(!uiItem.isSource() && !uiItem.isRootSite()) {
						itemDetails = DocStoreUIUtils.populateItemDetails(mContext, uiItem, DocsSortOrder.MODIFIED_DATE);
					}
					if(!TextUtils.isEmpty(itemDetails)) {
						String populatedDetails = itemDetails;
						remoteView.setViewVisibility(R.id.itemDetails,View.VISIBLE);
						remoteView.setTextViewText(R.id.itemDetails, populatedDetails);
					} else {
						remoteView.setViewVisibility(R.id.itemDetails,View.GONE);
					}
					Intent fillInIntent = getOpenItemIntent(uiItem);
					// Set the fill-in Intent which will be used when an item in
					// the collection of the collection widget is clicked.
					remoteView.setOnClickFillInIntent(R.id.docs_widget_item,
							fillInIntent);
			}
			}
		}
		return remoteView;
	}
	
	/**
	 * The bundle describes the widget's folder, while the clicked item is named by its unique URI
	 * as the intent data; on click these are merged into the list's template intent.
	 */
	private Intent getOpenItemIntent(DocsUIItem uiItem) {
		Bundle extraBundle = new Bundle();
		extraBundle.putString("ITEM_ID", mItemId);
		extraBundle.putString("PARENT_ID", mParentId);
		extraBundle.putString("SOURCE", mSource.toString());
		extraBundle.putInt("PARENT_ITEM_TYPE",mParentType.ordinal());
		extraBundle.putString("ROOT_PARENT_ID", mRootParentId);
		extraBundle.putString("ITEM_TYPE",mItemType.toString());
		extraBundle.putString("ACTIVITY_TITLE", mItemName);
		extraBundle.putInt("SECONDARY_MASK", mSecondaryBitMask);
		Intent nextIntent = new Intent();
		nextIntent = new Intent(mContext,DocsLauncherActivity.class);
		nextIntent.setAction("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT");
		nextIntent.setData(uiItem.getUniqueUri());
		nextIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", extraBundle);
		return nextIntent;
	}
	private void setIcon(RemoteViews remoteView, DocsUIItem uiItem) {
		int iconResourceId = DocStoreUIUtils.getIconForUIItem(uiItem);
		// -1 means no icon was found, so the layout's default image stays.
		if(iconResourceId != -1) {
			remoteView.setInt(R.id.itemIcon, "setImageResource", iconResourceId);
		}
	}
	@Override
	public RemoteViews getLoadingView() {
		final RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.docs_widget_loading);
    	views.setTextViewText(R.id.widget_loading_text, mContext.getString(R.string.widget_loading));
    	return views;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public long getItemId(int position) {
		// The position is the id, which fits hasStableIds returning false.
		return position;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	public void onDeleted() {
		Maas360Logger.d(TAG, "onDeleted widgetId="+mWidgetId);
	}
	@Override
	public void onLoadComplete(List<DocsUIItem> rawList,Map<String, List<DocsUIItem>> mData) {
		this.mData = mData;
		calculateNoOfItems();
		updateHeader();
		mWidgetManager.notifyAppWidgetViewDataChanged(mWidgetId, R.id.docs_list);
	}
	private boolean checkDataExists() {
		// An empty map counts as no data, so getCount returns 0.
		return mData != null && mData.size() > 0;
	}
	private void setActivityIntent(RemoteViews views,int layoutId,Intent folderIntent) {
		// All of this widget's PendingIntents share the widget id as request code; the add-new and
		// header intents stay distinct only because their actions differ.
		PendingIntent headerContentIntent = PendingIntent.getActivity(mContext, mWidgetId, folderIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(layoutId,headerContentIntent);
	}
}
