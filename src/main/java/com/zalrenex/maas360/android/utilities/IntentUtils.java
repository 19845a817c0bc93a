/*
 * Builds, schedules and resolves intents. The timer helpers each make a service PendingIntent
 * through Maas360PendingIntent.getService with request code 0 and FLAG_CANCEL_CURRENT, then pass
 * it to MaaS360AlarmManager's background queue; the PendingIntent they return is the handle
 * callers later give to cancelIntent. showAppChooser turns intents into ListItem rows,
 * AppsListAdapter draws those rows, and IAppChooserListener hears about show, click and dismiss.
 * getImportIntents returns the camera output Uri together with one intent per activity, so the
 * caller can read the photo after the camera returns. The other helpers send widget refresh
 * broadcasts and make implicit service intents explicit before starting them.
 */
package com.zalrenex.maas360.android.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntentUtils {

  /**
   * Sent as the classTag of every MaaS360AlarmManager call made here, and used as this class's log
   * tag.
   */
  private static final String TAG = IntentUtils.class.getSimpleName();
  /**
   * Stamps camera temp file names, giving a prefix of the form MaaS360_<yyyyMMdd_HHmmss>_.
   */
  private static final DateFormat ourDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

  
  /**
   * create pending intent and repeating alarm
   */
  public static PendingIntent createPendingIntent(Context ctx, long firstElapseTime, long timeInterval, String action, Class handler) {
    // Explicit intent aimed at the handler class; the action lets one handler tell different
    // timers apart.
    Intent intent = new Intent(ctx, handler);
    intent.setAction(action);

    // FLAG_CANCEL_CURRENT cancels any live PendingIntent that matches this one (same action and
    // component; extras do not count in the match) and replaces it. Calling twice with the same
    // action and handler therefore leaves only the newest handle valid.
    PendingIntent pIntent = Maas360PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    // When the wrapper gives null, no alarm is set and null goes back to the caller.
    if (pIntent != null) {
      // With ELAPSED_REALTIME_WAKEUP, AlarmManager reads firstElapseTime as a point on the
      // time-since-boot clock. The alarm is only queued here, so it may not be registered yet when
      // this method returns.
      MaaS360AlarmManager.setRepeatingAsync(TAG, ctx, AlarmManager.ELAPSED_REALTIME_WAKEUP, firstElapseTime, timeInterval, pIntent);
    }
    return pIntent;
  }
  
  /**
   * create a non repeating timer
   */
  public static PendingIntent createNonRepeatingTimer(Context ctx, long firstElapseTime, String action, Class<? extends IntentService> handler) { 
	  // Same as the five-argument form with no extras.
	  return createNonRepeatingTimer(ctx, firstElapseTime, action, handler, null);  
  }
  
  /**
   * create a non repeating timer with extra strings given as key value pairs
   */
  public static PendingIntent createNonRepeatingTimer(Context ctx, long firstElapseTime, String action, Class handler, Map<String, String> extraKeyValues) {
	 // Turns the delay into a wall-clock time. For example, a delay of 60000 made at current time
	 // T schedules the alarm for T + 60000 on the RTC clock.
	 return createNonRepeatingTimerAbsolute(ctx, System.currentTimeMillis() + firstElapseTime, action, handler, extraKeyValues);
  }
  
  /**
   * absoluteTime is wall-clock milliseconds since the epoch, matching the RTC_WAKEUP alarm type
   * used below.
   */
  public static PendingIntent createNonRepeatingTimerAbsolute(Context ctx, long absoluteTime, String action, Class handler, Map<String, String> extraKeyValues) {
	  Intent intent = new Intent(ctx, handler);
	  intent.setAction(action);
	  // A null map adds no extras; an empty map behaves the same way.
	  if (extraKeyValues != null) {
	    for (Map.Entry<String, String> entry : extraKeyValues.entrySet()) {
	      // Extras are not part of PendingIntent matching. A later call with the same action and
	      // handler but different extras therefore cancels this timer and replaces it.
	      intent.putExtra(entry.getKey(), entry.getValue());
	    }
	  }
	  PendingIntent pIntent = Maas360PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	  if (pIntent != null) {
	    // Exact from API 19 on; on older systems setExactAsync falls back to the plain set.
	    MaaS360AlarmManager.setExactAsync(TAG, ctx, AlarmManager.RTC_WAKEUP, absoluteTime, pIntent);
	  }
	  return pIntent;
  }
  
  /**
   * cancel timer by the given intent associated with the timer
   */
  public static void cancelIntent(Context ctx, PendingIntent intent) {
    // Goes onto the same single worker queue as the set calls, so a cancel issued after a create
    // runs after that create's alarm has been set.
    MaaS360AlarmManager.cancelAsync(TAG, ctx, intent);
  }
  
  /**
   * Shows a chooser dialog listing the apps that can handle the given intents,
   * MaaS360 internal apps first.
   */
  public static AlertDialog showAppChooser(Activity context, final List<Intent> intents, final String title,
          final IAppChooserListener listener, String maas360PackageName) {
    // LabeledIntents go straight into the internal group without being resolved. Any other intent
    // adds one row per resolving activity. Each row gets a copy of the intent aimed at that
    // activity.
    AlertDialog result = null;
    // Rows are collected into two groups first and merged into items afterwards, so internal apps
    // always come first whatever the order of the input intents.
    PackageManager pm = context.getPackageManager();
    final List<ListItem> items = new ArrayList<ListItem>();
    final List<ListItem> maasAppItems = new ArrayList<ListItem>();
    final List<ListItem> otherAppItems = new ArrayList<ListItem>();
    for (Intent intent : intents) {
      if (intent instanceof LabeledIntent) {
        LabeledIntent labeledIntent = (LabeledIntent)intent;
        // The label comes from the LabeledIntent itself with no lookup. The row keeps the original
        // intent, and the adapter later loads its icon with loadIcon.
        maasAppItems.add(new ListItem(labeledIntent.loadLabel(pm).toString(), intent));
      } else {
        // Flags 0 leave out MATCH_DEFAULT_ONLY, so activities without the DEFAULT category are
        // listed too.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
          String resourceDisplayLabel = resInfo.loadLabel(pm).toString();
          // When the activity has no label, the application label is used instead. If that lookup
          // throws, the label becomes an empty string and the row shows only its icon.
          if(TextUtils.isEmpty(resourceDisplayLabel)){
          		try {
          		 resourceDisplayLabel = pm.getApplicationLabel(pm.getApplicationInfo
						(resInfo.activityInfo.packageName, 0)).toString();
				} catch (Exception e) {
					  Maas360Logger.i(TAG, "Not able to fetch display name", e);
					  resourceDisplayLabel = "";
				}
          }
          // The copy keeps the action, data, type and extras; only its component is pinned to this
          // activity.
          Intent rowIntent = new Intent(intent);
          rowIntent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
          // The group is chosen from the resolved package name and maas360PackageName.
          if(MaaS360AppUtils.isInternalMaaS360App(resInfo.activityInfo.packageName, maas360PackageName)){
        	  // adding all maas internal apps
        	  maasAppItems.add(new ListItem(resourceDisplayLabel, rowIntent));
          } else {
        	  otherAppItems.add(new ListItem(resourceDisplayLabel, rowIntent));
          }          
        }
      }
    }
    // first add the maas360 internal apps
    items.addAll(maasAppItems);
    // divider between internal apps and other apps
    if (!maasAppItems.isEmpty() && !otherAppItems.isEmpty()) {
    	// A divider row appears only when both groups have entries. For example, 2 internal rows
    	// and 3 other rows give 6 rows, with the divider at index 2.
    	items.add(new ListItem());
    }
    items.addAll(otherAppItems);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    AppsListAdapter adapter = new AppsListAdapter(items, context, listener);
    
    // which indexes the same items list the adapter shows, so positions line up with the divider
    // included; the adapter reports the divider as disabled, so it cannot be clicked.
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ListItem item = items.get(which);
        listener.onItemClicked(item);
        if (dialog != null) {
          // Dismissing here fires the dismiss listener, so onItemClicked always comes before
          // onChooserDismissed.
          dialog.dismiss();
        }
      }
    });
    
    final AlertDialog chooserDialog = builder.create();
    // Runs on every dismissal, including back presses and outside touches, not only after a row is
    // picked.
    chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
          listener.onChooserDismissed();
        }
      }
    });
    chooserDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        if (listener != null) {
          listener.onChooserShown();
        }
      }
    });
    // The dialog is already showing when it is returned, so the caller can dismiss it directly.
    chooserDialog.show();
    result = chooserDialog;
    return result;
  }
  
  @TargetApi(18)
  public static Pair<Uri, List<Intent>> getImportIntents(Context context) {
    List<Intent> intentList = new ArrayList<Intent>();
    Set<ComponentName> alreadyAddedComponents = new HashSet<ComponentName>();
    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    
    Uri cameraImageCaptureUri = null;
    // If the temp file cannot be created, every camera entry is dropped and the returned Uri is
    // null, so callers must handle a null first element.
    try {  
      // Create the File where the photo should go
      File imageFile = getCameraImageCaptureFile();
      cameraImageCaptureUri = Uri.fromFile(imageFile);
      takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageCaptureUri);
      // The launched picker is cleared from the task when the task is reset from the launcher.
      takePhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    } catch(IOException ioe) {
      Maas360Logger.e(TAG, ioe);
      takePhotoIntent = null;
      cameraImageCaptureUri = null;
    }
     
    if (takePhotoIntent != null) {
      List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(takePhotoIntent, 0);
      for (ResolveInfo resInfo : resolveInfos) {
        ComponentName component = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
        if (!alreadyAddedComponents.contains(component)) {
          Intent intent = new Intent(takePhotoIntent);
          intent.setComponent(component);
          intentList.add(intent);
          alreadyAddedComponents.add(component);
        }
      }
    }
    
    Intent externalFileUsingSystemIntent = new Intent(Intent.ACTION_GET_CONTENT);
    externalFileUsingSystemIntent.setType("file/*");
    if (Build.VERSION.SDK_INT >= 18) {
      externalFileUsingSystemIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
    externalFileUsingSystemIntent.addCategory(Intent.CATEGORY_OPENABLE);
    externalFileUsingSystemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    
    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(externalFileUsingSystemIntent, 0);
    for (ResolveInfo resInfo : resolveInfos) {
      ComponentName component = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
      if (!alreadyAddedComponents.contains(component)) {
        Intent externalFileIntent = new Intent(externalFileUsingSystemIntent);
        externalFileIntent.setComponent(component);
        intentList.add(externalFileIntent);
        alreadyAddedComponents.add(component);
      }
    }
    
    Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
    imageIntent.setType("image/*");
    if (Build.VERSION.SDK_INT >= 18) {
      imageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
    imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
    imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    
    resolveInfos = context.getPackageManager().queryIntentActivities(imageIntent, 0);
    for (ResolveInfo resInfo : resolveInfos) {
      ComponentName component = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
      if (!alreadyAddedComponents.contains(component)) {
        Intent imageFileIntent = new Intent(imageIntent);
        imageFileIntent.setComponent(component);
        intentList.add(imageFileIntent);
        alreadyAddedComponents.add(component);
      }
    }
    
    // first is the camera Uri or null; second may be empty when no activity resolves.
    return new Pair<Uri, List<Intent>>(cameraImageCaptureUri, intentList);
  }
  
  /**
   * createTempFile puts random digits between prefix and suffix, e.g.
   * MaaS360_<timestamp>_<digits>.jpg in the public Pictures folder. It creates the file empty, and
   * throws IOException when the folder is missing or not writable.
   */
  private static File getCameraImageCaptureFile() throws IOException {
    // Create an image file name
    String timeStamp = ourDateFormat.format(new Date());
    String imageFileName = "MaaS360_" + timeStamp + "_";
    File storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES);
    return File.createTempFile(imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */);
  }

  
  /**
   * Read-only ListAdapter over the fixed row list built by showAppChooser. Rows are built in code,
   * not inflated. Each row view is tagged CONTENT or DIVIDER so a recycled view is reused only for
   * the same kind of row.
   */
  private static class AppsListAdapter implements ListAdapter {

    private final Activity mContext;
    private final List<ListItem> mItems;

    public AppsListAdapter(List<ListItem> items, Activity context, IAppChooserListener listener) {
      mItems = items;
      mContext = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
      // False because the list can hold a divider; isEnabled marks which rows can be clicked.
      return false;
    }

    @Override
    public boolean isEnabled(int position) {
      ListItem item = mItems.get(position);
      return !item.isDivider;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
      // no op
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
      // no op
    }

    @Override
    public int getCount() {
      return mItems.size();
    }

    @Override
    public Object getItem(int position) {
      return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every id is 0 and hasStableIds is false, so the list never relies on ids.
      return 0;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ListItem item = mItems.get(position);

      return item.isDivider
              ? inflateDividerLayout(position, convertView)
              : inflateItemLayout(position, convertView, item);
    }

    @Override
    public int getItemViewType(int position) {
      // Only one view type is reported, so the recycler may pass a divider view for an app row or
      // the other way round; the tag checks in the two helpers handle that.
      return 0;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public boolean isEmpty() {
      return false;
    }

    private View inflateItemLayout(int position, View convertView, ListItem item) {
      PackageManager pm = mContext.getPackageManager();
      LinearLayout appLayout;
      ImageView appImage;
      TextView appName;
      // A recycled app row is reused only when its tag is CONTENT; its children are found again by
      // the ids set when the row was first built.
      if (convertView != null && "CONTENT".equals(convertView.getTag())) {
        appLayout = (LinearLayout) convertView;
        appImage = (ImageView) appLayout.findViewById(65541);
        appName = (TextView) appLayout.findViewById(65542);
      } else {
        appLayout = new LinearLayout(mContext);
        appLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // Converts dp to pixels. At density 2.0 the 10dp margin is 20px and the 40dp icon side is
        // 80px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        int imageViewSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
        appImage = new ImageView(mContext);
        appImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(imageViewSide , imageViewSide);
        imageViewLayoutParams.bottomMargin = margin;
        imageViewLayoutParams.topMargin = margin;
        imageViewLayoutParams.rightMargin = margin;
        imageViewLayoutParams.topMargin = margin;
        imageViewLayoutParams.leftMargin = margin;
        appImage.setLayoutParams(imageViewLayoutParams);
        appImage.setId(65541);
        appLayout.addView(appImage);
        appName = new TextView(mContext);
        appName.setTextSize(18);
        appName.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.bottomMargin = margin;
        // The name gets double the top margin, 20dp, which moves the text down next to the 40dp
        // icon.
        textViewLayoutParams.topMargin = margin * 2;
        textViewLayoutParams.rightMargin = margin;
        appName.setLayoutParams(textViewLayoutParams);
        appName.setId(65542);
        appLayout.addView(appName);
        appLayout.setTag("CONTENT");
      }
      
      appName.setText(item.name);
      // The icon is looked up again for each view: a LabeledIntent supplies its own icon. Any
      // other row intent names one component, so it resolves to that single activity.
      if (item.intent instanceof LabeledIntent) {
        appImage.setImageDrawable(((LabeledIntent) item.intent).loadIcon(pm));
      } else {
        List<ResolveInfo> resInfos = pm.queryIntentActivities(item.intent, 0);
        for (ResolveInfo resInfo : resInfos) {
          appImage.setImageDrawable(resInfo.loadIcon(pm));
        }
      }
      return appLayout;
    }

    /**
     * Divider: a full-width dark gray bar 5dp tall, reused only from a view tagged DIVIDER.
     */
    private View inflateDividerLayout(int position, View convertView) {
      LinearLayout headerLayout;
      if (convertView != null && "DIVIDER".equals(convertView.getTag())) {
        headerLayout = (LinearLayout) convertView;
      } else {
        headerLayout = new LinearLayout(mContext);
        headerLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                height);
        headerLayout.setLayoutParams(params);
        headerLayout.setTag("DIVIDER");
      }

      return headerLayout;
    }

  }

  /**
   * Either an app row with a label and an explicit intent, or a divider whose name and intent are
   * both null; isDivider tells them apart.
   */
  public static class ListItem {

    public ListItem(String text, Intent intent) {
      this.name = text;
      this.intent = intent;
      this.isDivider = false;
    }
    
    public ListItem() {
      this.name = null;
      this.intent = null;
      this.isDivider = true;
    }
    
    public final String name;
    public final Intent intent;
    public final boolean isDivider;

    @Override
    public String toString() {
      // The dialog adapter draws rows itself; for a divider this returns null.
      return name;
    }
  }
  
  /**
   * Callbacks from showAppChooser: onChooserShown when the window appears, onItemClicked when a
   * row is tapped, then onChooserDismissed when the dialog closes for any reason.
   */
  public static interface IAppChooserListener {
    
    void onChooserShown();

    void onChooserDismissed();

    void onItemClicked(ListItem item);
  }

  public static void refreshWidgets(Context context, boolean isWidgetsAllowed) {
    // Limited to this package, so it reaches the widget receiver in the manifest. Receivers read the WIDGETS_ALLOWED extra.
    context.sendBroadcast(new Intent("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS").setPackage(context.getPackageName()).putExtra("WIDGETS_ALLOWED", isWidgetsAllowed));
  }
  
  public static void refreshWidgetsOnWipe(Context context, boolean isMaasDeactivated) {
    // Sends the same action as refreshWidgets with IS_WIPE_EVENT set to true and no
    // WIDGETS_ALLOWED extra, so receivers can tell a wipe refresh from a normal one.
    context.sendBroadcast(new Intent("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS").setPackage(context.getPackageName()).putExtra("IS_WIPE_EVENT", true).putExtra("IS_MAAS_DEACTIVATED", isMaasDeactivated));
  }
  
  /**
   * Wrapper to Context.startService to start a service using an implicit intent.
   * Use this method to convert implicit intents to explicit ones.
   * @return ComponentName of the service that will be launched or null if it fails.
   */
  public static ComponentName startService(Context context, Intent intent) {
    // Returns null without starting anything when no service resolves; otherwise returns whatever
    // startService returns.
    return addComponentToServiceIntent(context, intent)? context.startService(intent) : null;
  }
  
  /**
   * sets the ComponentName to the intent if it is null.
   * The implicit intent is resolved and the package is determined to set the ComponentName of the given intent.
   * @return false if the ComponentName could not be resolved, otherwise true.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static boolean addComponentToServiceIntent(Context context, Intent intent) {
    // Stays true when the intent already names a component; such an intent is left unchanged.
    boolean result = true;
    
    // Add component if it doesn't exist
    if (intent.getComponent() == null) {
      PackageManager pm = context.getPackageManager();
      // resolveService returns only the best match, so when several services match, one is picked.
      ResolveInfo info = pm.resolveService(intent, 0/*No flags required to resolve services*/);
      
      if (info != null) {
        ComponentInfo componentInfo = null;
        // Checked in order: activity, then service, then provider (API 19 and later only); the
        // first non-null one names the component.
        if (info.activityInfo != null) {
          componentInfo = info.activityInfo;
        } else if (info.serviceInfo != null) {
          componentInfo = info.serviceInfo;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && info.providerInfo != null) {
          componentInfo = info.providerInfo;
        }

        // Changes the caller's intent in place, so it stays explicit after this call.
        intent.setComponent(new ComponentName(componentInfo.applicationInfo.packageName, componentInfo.name));
      } else {
        Maas360Logger.w(TAG, "Unable to resolve service info for implicit intent " + intent);
        result = false;
      }
    }
    
    return result;
  }
  
}
