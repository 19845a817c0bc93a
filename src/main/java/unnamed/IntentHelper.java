/*
 * Static helpers for scheduling alarms through PendingIntents and AlarmScheduler, building picker
 * intent lists, sending broadcasts limited to one package, and showing an app chooser dialog.
 * createPickerIntentsForMime queries camera, content and image handlers in that order and shares
 * one component set across the passes, so each component is added once. showAppChooserDialog turns
 * intents into ChooserItem rows ordered as trusted, divider, then others, and ChooserAdapter draws
 * them. The adapter also reads the static highlightedIndex. scheduleDelayedBroadcast and
 * scheduleActionAlarm both end in scheduleIntentAlarm, so extras and the SDK-based alarm choice
 * are handled in one place.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntentHelper {

    public static final String TAG = "vB";
    /**
     * Gallery detection compares only the package name, as an exact, case-sensitive string,
     * against this set. Any other package counts as non-gallery in the picker filters.
     */
    public static final Set<String> GALLERY_PACKAGES = new HashSet<String>() {
        private static final long serialVersionUID = 1L;
        {
            add("com.android.gallery");
            add("com.android.gallery3d");
            add("com.google.android.gallery3d");
            add("com.google.android.apps.photos");
            add("com.google.android.apps.plus");
            add("com.amazon.photos");
            add("com.motorola.MotGallery2");
            add("com.motorola.gallery");
            add("com.htc.album");
            add("com.sec.android.gallery3d");
            add("com.cooliris.media");
            add("com.lenovo.scgqc");
            add("com.miui.gallery");
            add("com.asus.gallery");
            add("com.cyngn.gallerynext");
        }
    };
    /**
     * Stays -1 until set elsewhere, which matches no list position, so no chooser row is
     * highlighted. It is static, so every ChooserAdapter shares this one value.
     */
    public static int highlightedIndex = -1;

    public static int getHighlightedIndex() {
        return highlightedIndex;
    }

    /**
     * Builds an explicit intent for the receiver class with the given action and wraps it with
     * request code 0. If PendingIntents returns null, nothing is scheduled and null is returned,
     * so callers must check the result before passing it to cancelAlarm.
     */
    public static PendingIntent createRepeatingAlarm(final Context context, final long triggerAtMillis, final long repeatInterval, final String action, final Class<?> broadcastReceiver) {
        PendingIntent alarmOperation = null;
        final Intent intent = createActionIntent(context, action, broadcastReceiver);
        alarmOperation = PendingIntents.getPendingIntent(context, 0, intent, 134217728);
        if (alarmOperation != null) {
            AlarmScheduler.setRepeating(IntentHelper.TAG, context, 2, triggerAtMillis, repeatInterval, alarmOperation);
        }
        return alarmOperation;
    }

    public static void cancelAlarm(final Context context, final PendingIntent alarmIntent) {
        AlarmScheduler.cancel(IntentHelper.TAG, context, alarmIntent);
    }

    public static Intent createActionIntent(final Context context, final String action, final Class<?> intentClassName) {
        final Intent intent = new Intent(context, intentClassName);
        intent.setAction(action);
        return intent;
    }

    /**
     * Each extras entry is copied as a String extra, and a null map adds none. The trigger time is
     * relative to wall-clock now: called at time T with a delay of 60000, the alarm is set for T +
     * 60000. Unlike the other schedulers, this one wraps the intent with
     * PendingIntents.getBroadcast.
     */
    public static PendingIntent scheduleBroadcast(final Context context, final long millisecondsFromNow, final String action, final Class<? extends BroadcastReceiver> broadcastReceiver, final Map<String, String> extras) {
        final Intent intent = new Intent(context, broadcastReceiver);
        intent.setAction(action);
        if (extras != null) {
            for (final Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        PendingIntent alarmOperation = null;
        alarmOperation = PendingIntents.getBroadcast(context, 0, intent, 134217728);
        if (alarmOperation != null) {
            // From API 31 on, the alarm goes through AlarmScheduler.set; older versions use
            // setExact. Either way the same absolute time is passed.
            if (Build.VERSION.SDK_INT >= 31) {
                AlarmScheduler.set(IntentHelper.TAG, context, 0, System.currentTimeMillis() + millisecondsFromNow, alarmOperation);
            }
            else {
                AlarmScheduler.setExact(IntentHelper.TAG, context, 0, System.currentTimeMillis() + millisecondsFromNow, alarmOperation);
            }
        }
        return alarmOperation;
    }

    /**
     * Turns a relative delay into an absolute wall-clock time, then goes through
     * scheduleActionAlarm and scheduleIntentAlarm. That path wraps with getPendingIntent, not
     * getBroadcast.
     */
    public static PendingIntent scheduleDelayedBroadcast(final Context context, final long milliSecondsFromNow, final String action, final Class intentName, final Map<String, String> extraData) {
        return scheduleActionAlarm(context, System.currentTimeMillis() + milliSecondsFromNow, action, intentName, extraData);
    }

    /**
     * Writes the extras straight into the caller's intent, so the intent keeps them after the
     * call. millisecondsSinceEpoch is an absolute time and is not offset from now.
     */
    public static PendingIntent scheduleIntentAlarm(final Context context, final long millisecondsSinceEpoch, final Intent intent, final Map<String, String> extraData) {
        if (extraData != null) {
            for (final Map.Entry<String, String> extra : extraData.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        PendingIntent alarmOperation = null;
        alarmOperation = PendingIntents.getPendingIntent(context, 0, intent, 134217728);
        if (alarmOperation != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                AlarmScheduler.set(IntentHelper.TAG, context, 0, millisecondsSinceEpoch, alarmOperation);
            }
            else {
                AlarmScheduler.setExact(IntentHelper.TAG, context, 0, millisecondsSinceEpoch, alarmOperation);
            }
        }
        return alarmOperation;
    }

    /**
     * Only builds the explicit action intent; extras, wrapping and the SDK-based choice of alarm
     * call are all left to scheduleIntentAlarm.
     */
    public static PendingIntent scheduleActionAlarm(final Context context, final long millisecondsSinceEpoch, final String action, final Class<?> broadcastReceiver, final Map<String, String> extraData) {
        final Intent intent = new Intent(context, broadcastReceiver);
        intent.setAction(action);
        return scheduleIntentAlarm(context, millisecondsSinceEpoch, intent, extraData);
    }

    public static Pair<Uri, List<Intent>> createPickerIntents(final Context context, final boolean includeCameraIntent, final Uri output, final boolean supportGallery, final boolean excludeGallery, final Set<String> trustedPackages, final List<String> enabledCameraPackages) {
        // A null mime becomes the wildcard type inside createPickerIntentsForMime.
        return createPickerIntentsForMime(context, includeCameraIntent, output, supportGallery, excludeGallery, trustedPackages, enabledCameraPackages, null);
    }

    /**
     * Returns output unchanged, paired with component-targeted intents in this order: camera
     * handlers, then content handlers, then image handlers. The list can be empty.
     * enabledCameraPackages is dereferenced whenever any handler resolves, so it must be non-null.
     * trustedPackages is read only when excludeGallery is true.
     */
    public static Pair<Uri, List<Intent>> createPickerIntentsForMime(final Context context, final boolean includeCameraIntent, final Uri output, final boolean supportGallery, final boolean excludeGallery, final Set<String> trustedPackages, final List<String> enabledCameraPackages, final String mime) {
        final List<Intent> intentList = new ArrayList<Intent>();
        final Set<ComponentName> intentSet = new HashSet<ComponentName>();
        // A null or empty mime falls back to the wildcard type, which also turns on the camera
        // pass and the extra image pass.
        final String mimeVal = TextUtils.isEmpty(mime) ? "*/*" : mime;
        if (includeCameraIntent && ("*/*".equals(mimeVal) || "image/*".equals(mimeVal)) && output != null) {
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            captureIntent.putExtra("output", output);
            captureIntent.addFlags(524288);
            final List<ResolveInfo> cameraInfos = context.getPackageManager().queryIntentActivities(captureIntent, 0);
            for (final ResolveInfo resolveInfo : cameraInfos) {
                // Only activities that are exported or belong to this app are kept, so the
                // targeted intent can be launched from here.
                if (context.getPackageName().equals(resolveInfo.activityInfo.packageName) || resolveInfo.activityInfo.exported) {
                    final ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    // Components from enabled camera packages are added without checking
                    // intentSet. Other camera components are added only if not already present.
                    if (enabledCameraPackages.contains(resolveInfo.activityInfo.packageName)) {
                        final Intent intent = new Intent(captureIntent);
                        intent.setComponent(cn);
                        intentList.add(intent);
                        intentSet.add(cn);
                    }
                    else if (!intentSet.contains(cn)) {
                        final Intent intent = new Intent(captureIntent);
                        intent.setComponent(cn);
                        intentList.add(intent);
                        intentSet.add(cn);
                    }
                }
            }
        }
        final Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.setType(mimeVal);
        contentIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.addFlags(524288);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(contentIntent, 0);
        for (final ResolveInfo resolveInfo : resolveInfos) {
            if (context.getPackageName().equals(resolveInfo.activityInfo.packageName) || resolveInfo.activityInfo.exported) {
                final ComponentName contentComponent = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                // Skips components added in an earlier pass, so an app that handles both capture
                // and content appears once, in its camera position.
                if (intentSet.contains(contentComponent)) {
                    continue;
                }
                // The checks run in order. Enabled camera packages are always kept. When
                // excludeGallery is true, trusted packages are kept. Otherwise a gallery package
                // is kept only if supportGallery is true, and a non-gallery package only if
                // excludeGallery is false. Example: with excludeGallery true and supportGallery
                // false, an untrusted com.miui.gallery is dropped, and so is an untrusted
                // non-gallery app.
                if (enabledCameraPackages.contains(resolveInfo.activityInfo.packageName)) {
                    final Intent targetedIntent = new Intent(contentIntent);
                    targetedIntent.setComponent(contentComponent);
                    intentList.add(targetedIntent);
                    intentSet.add(contentComponent);
                }
                else if (excludeGallery && trustedPackages.contains(resolveInfo.activityInfo.packageName)) {
                    final Intent targetedIntent = new Intent(contentIntent);
                    targetedIntent.setComponent(contentComponent);
                    intentList.add(targetedIntent);
                    intentSet.add(contentComponent);
                }
                else {
                    final boolean isGallery = isGalleryComponent(contentComponent);
                    if (supportGallery && isGallery) {
                        final Intent targetedIntent = new Intent(contentIntent);
                        targetedIntent.setComponent(contentComponent);
                        intentList.add(targetedIntent);
                        intentSet.add(contentComponent);
                    }
                    else if (!isGallery && !excludeGallery) {
                        final Intent targetedIntent = new Intent(contentIntent);
                        targetedIntent.setComponent(contentComponent);
                        intentList.add(targetedIntent);
                        intentSet.add(contentComponent);
                    }
                }
            }
        }
        if ("*/*".equals(mimeVal) || "image/*".equals(mimeVal)) {
            final Intent imageIntent = new Intent("android.intent.action.GET_CONTENT");
            imageIntent.setType("image/*");
            imageIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            imageIntent.addCategory("android.intent.category.OPENABLE");
            imageIntent.addFlags(524288);
            resolveInfos = context.getPackageManager().queryIntentActivities(imageIntent, 0);
            for (final ResolveInfo imageResolveInfo : resolveInfos) {
                if (context.getPackageName().equals(imageResolveInfo.activityInfo.packageName) || imageResolveInfo.activityInfo.exported) {
                    final ComponentName imageComponent = new ComponentName(imageResolveInfo.activityInfo.packageName, imageResolveInfo.activityInfo.name);
                    if (intentSet.contains(imageComponent)) {
                        continue;
                    }
                    if (enabledCameraPackages.contains(imageResolveInfo.activityInfo.packageName)) {
                        final Intent targetedImageIntent = new Intent(imageIntent);
                        targetedImageIntent.setComponent(imageComponent);
                        intentList.add(targetedImageIntent);
                        intentSet.add(imageComponent);
                    }
                    else if (excludeGallery && trustedPackages.contains(imageResolveInfo.activityInfo.packageName)) {
                        final Intent targetedImageIntent = new Intent(imageIntent);
                        targetedImageIntent.setComponent(imageComponent);
                        intentList.add(targetedImageIntent);
                        intentSet.add(imageComponent);
                    }
                    else {
                        final boolean isGallery = isGalleryComponent(imageComponent);
                        if (supportGallery && isGallery) {
                            final Intent targetedImageIntent = new Intent(imageIntent);
                            targetedImageIntent.setComponent(imageComponent);
                            intentList.add(targetedImageIntent);
                            intentSet.add(imageComponent);
                        }
                        else if (!isGallery && !excludeGallery) {
                            final Intent targetedImageIntent = new Intent(imageIntent);
                            targetedImageIntent.setComponent(imageComponent);
                            intentList.add(targetedImageIntent);
                            intentSet.add(imageComponent);
                        }
                    }
                }
            }
        }
        return new Pair<Uri, List<Intent>>(output, intentList);
    }

    public static boolean isGalleryComponent(final ComponentName componentName) {
        return isGalleryPackage(componentName.getPackageName());
    }

    public static boolean isGalleryPackage(final String packageName) {
        return IntentHelper.GALLERY_PACKAGES.contains(packageName);
    }

    /**
     * setPackage limits delivery to receivers in this app's own package.
     */
    public static void sendRefreshWidgetsBroadcast(final Context context) {
        final Intent refreshWidget = new Intent("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS");
        refreshWidget.setPackage(context.getPackageName());
        context.sendBroadcast(refreshWidget);
    }

    /**
     * Same refresh action as sendRefreshWidgetsBroadcast, plus a WIDGETS_ALLOWED boolean for
     * receivers to read.
     */
    public static void sendRefreshWidgetsBroadcastWithAllowed(final Context context, final boolean isWidgetsAllowed) {
        final Intent refreshWidget = new Intent("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS");
        refreshWidget.putExtra("WIDGETS_ALLOWED", isWidgetsAllowed);
        refreshWidget.setPackage(context.getPackageName());
        context.sendBroadcast(refreshWidget);
    }

    /**
     * Uses the widget refresh action again. It stores isMDMActive under the deactivated key and
     * sets IS_WIPE_EVENT to true, so receivers can tell this from a plain refresh.
     */
    public static void sendDeactivatedWipeBroadcast(final Context context, final boolean isMDMActive) {
        final Intent refreshWidget = new Intent("com.zalrenex.maas360.widgets.ACTION_REFRESH_WIDGETS");
        refreshWidget.putExtra("IS_MAAS_DEACTIVATED", isMDMActive);
        refreshWidget.putExtra("IS_WIPE_EVENT", true);
        refreshWidget.setPackage(context.getPackageName());
        context.sendBroadcast(refreshWidget);
    }

    /**
     * Sets the package on the caller's intent before sending. A null or empty packageName sends
     * nothing and only logs at debug level.
     */
    public static void sendBroadcastToPackage(final Context context, final Intent intent, final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            context.sendBroadcast(intent);
        }
        else {
            Logger3.debug(IntentHelper.TAG, "Target PackageName is null. Package name can not be null");
        }
    }

    public static void sendBroadcastToSelf(final Context context, final Intent intent) {
        sendBroadcastToPackage(context, intent, context.getPackageName());
    }

    /**
     * Returns null and shows nothing when no entry resolves. Otherwise the dialog is shown before
     * it is returned. listener is used in the click handler without a null check, so it must be
     * non-null whenever a row can be chosen.
     */
    public static AlertDialog showAppChooserDialog(final Activity activity, final List<Intent> baseIntentList, final String title, final ChooserListener listener, final String trustedPackage) {
        final PackageManager pm = activity.getPackageManager();
        final List<ChooserItem> items = new ArrayList<ChooserItem>();
        final List<ChooserItem> trustedItems = new ArrayList<ChooserItem>();
        final List<ChooserItem> otherItems = new ArrayList<ChooserItem>();
        for (final Intent baseIntent : baseIntentList) {
            // A LabeledIntent is never resolved. It always becomes one trusted row, using its own
            // label.
            if (baseIntent instanceof LabeledIntent) {
                final LabeledIntent labeledIntent = (LabeledIntent)baseIntent;
                trustedItems.add(new ChooserItem(labeledIntent.loadLabel(pm).toString(), labeledIntent));
            }
            else {
                // One row is made per resolved activity, but every row keeps the untargeted
                // baseIntent, not a component-specific copy.
                final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(baseIntent, 0);
                for (final ResolveInfo resolveInfo : resolveInfos) {
                    if (activity.getPackageName().equals(resolveInfo.activityInfo.packageName) || resolveInfo.activityInfo.exported) {
                        String name = resolveInfo.loadLabel(pm).toString();
                        // An empty activity label falls back to the application label. If that
                        // lookup throws, the label is the empty string.
                        if (TextUtils.isEmpty(name)) {
                            try {
                                name = pm.getApplicationLabel(pm.getApplicationInfo(resolveInfo.activityInfo.packageName, 0)).toString();
                            }
                            catch (Exception ex) {
                                name = "";
                                Logger3.warnException(IntentHelper.TAG, ex, "Not able to fetch display name");
                            }
                        }
                        if (AppPackageHelper.isTrustedPackage(resolveInfo.activityInfo.packageName, trustedPackage)) {
                            trustedItems.add(new ChooserItem(name, baseIntent));
                        }
                        else {
                            // Only untrusted rows record their package name, through the
                            // three-argument ChooserItem constructor.
                            otherItems.add(new ChooserItem(name, baseIntent, resolveInfo.activityInfo.packageName));
                        }
                    }
                }
            }
        }
        items.addAll(trustedItems);
        // A divider is inserted only when both groups are non-empty. For example, 2 trusted and 3
        // other rows give 6 items, with the divider at index 2.
        if (!trustedItems.isEmpty() && !otherItems.isEmpty()) {
            items.add(new ChooserItem());
        }
        items.addAll(otherItems);
        if (items.isEmpty()) {
            Logger3.warn(IntentHelper.TAG, "App chooser intent list is empty");
            return null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        final ChooserAdapter adapter = new ChooserAdapter(items, activity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // which indexes the same items list the adapter draws, including the divider.
                // Divider rows are disabled in the adapter, so a click never lands on one.
                final ChooserItem chosenItem = items.get(which);
                listener.onItemChosen(chosenItem);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final AlertDialog alert = builder.create();
        // Dismissing after a choice also ends up here, so onDismiss follows onItemChosen.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // onShow fires when the dialog appears. It is called before onItemChosen and onDismiss,
        // which follow a later click.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        alert.show();
        return alert;
    }
    
    /**
     * A row is either a divider, built by the no-argument constructor with every other field null,
     * or content with a label and an intent. toString returns the label, which is null for a
     * divider.
     */
    public static class ChooserItem
    {
        final public String label;
        final public Intent intent;
        final public boolean isDivider;
        final public String packageName;
        
        public ChooserItem() {
            this.label = null;
            this.intent = null;
            this.isDivider = true;
            this.packageName = null;
        }
        
        @Override
        public String toString() {
            return this.label;
        }
        
        public ChooserItem(final String label, final Intent intent) {
            this.label = label;
            this.intent = intent;
            this.isDivider = false;
            this.packageName = null;
        }
        
        public ChooserItem(final String label, final Intent intent, final String packageName) {
            this.label = label;
            this.intent = intent;
            this.packageName = packageName;
            this.isDivider = false;
        }
    }
    
    /**
     * Draws chooser rows from a shared list. Divider rows are disabled, and the row at the static
     * highlightedIndex gets highlightDrawable as its background.
     */
    public static class ChooserAdapter extends BaseAdapter
    {
        final public List<ChooserItem> items;
        final public Activity activity;
        public Drawable highlightDrawable;
        
        public ChooserAdapter(final List<ChooserItem> items, final Activity activity) {
            this.items = items;
            this.activity = activity;
        }
        
        /**
         * Reuses convertView only if it is tagged DIVIDER. Otherwise it builds a full-width dark
         * gray bar, 5 units tall after conversion through the display metrics. The tag stops a
         * recycled content row from being reused as a divider.
         */
        public final View createDividerView(final View view) {
            LinearLayout v = null;
            if (view != null && "DIVIDER".equals(view.getTag())) {
                v = (LinearLayout)view;
            }
            else {
                v = new LinearLayout(this.activity);
                v.setBackgroundColor(this.activity.getResources().getColor(android.R.color.darker_gray));
                final int mdpiDividerHeight = (int)TypedValue.applyDimension(1, 5.0f, this.activity.getResources().getDisplayMetrics());
                v.setLayoutParams(new AbsListView.LayoutParams(-1, mdpiDividerHeight));
                v.setTag("DIVIDER");
            }
            return v;
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each position, which is how divider
            // rows become unclickable.
            return false;
        }
        
        /**
         * A recycled view tagged CONTENT is reused, and its children are found again by the ids
         * given when it was built. For a plain intent, the icon of each resolved activity is set
         * in turn, so the last one is the one shown. If nothing resolves, this call sets no image.
         */
        public final View createChooserItemView(final View view, final ChooserItem item) {
            final PackageManager pm = this.activity.getPackageManager();
            LinearLayout v = null;
            ImageView img = null;
            TextView text = null;
            if (view != null && "CONTENT".equals(view.getTag())) {
                v = (LinearLayout)view;
                img = (ImageView)v.findViewById(65541);
                text = (TextView)v.findViewById(65542);
            }
            else {
                v = new LinearLayout(this.activity);
                v.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                
                final DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
                final int halfMargin = (int)TypedValue.applyDimension(1, 10.0f, displayMetrics);
                // The left margin is computed from xdpi instead of applyDimension. For example,
                // xdpi 320 gives 320 / 160 * 24 = 48 pixels, rounded.
                final int leftMargin = Math.round(displayMetrics.xdpi / 160.0f * 24.0f);
                final int imageSize = (int)TypedValue.applyDimension(1, 40.0f, displayMetrics);
                
                img = new ImageView(this.activity);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.bottomMargin = halfMargin;
                params.rightMargin = halfMargin;
                params.topMargin = halfMargin;
                params.leftMargin = leftMargin;
                img.setLayoutParams(params);
                img.setId(65541);
                v.addView(img);
                
                text = new TextView(this.activity);
                text.setTextSize(18.0f);
                text.setGravity(16);
                final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
                textParams.bottomMargin = halfMargin;
                // The text's top margin is twice halfMargin, while its bottom margin is
                // halfMargin.
                textParams.topMargin = halfMargin * 2;
                textParams.rightMargin = halfMargin;
                text.setLayoutParams(textParams);
                text.setId(65542);
                v.addView(text);
                v.setTag("CONTENT");
            }
            text.setText(item.label);
            
            final Intent intent = item.intent;
            if (intent instanceof LabeledIntent) {
                img.setImageDrawable(((LabeledIntent)intent).loadIcon(pm));
            }
            else {
                final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
                for (final ResolveInfo resolveInfo : resolveInfos) {
                    img.setImageDrawable(resolveInfo.loadIcon(pm));
                }
            }
            return v;
        }
        
        @Override
        public int getCount() {
            return this.items.size();
        }
        
        @Override
        public Object getItem(final int position) {
            return this.items.get(position);
        }
        
        @Override
        public long getItemId(final int position) {
            // Every row reports id 0, which matches hasStableIds returning false.
            return 0L;
        }
        
        @Override
        public int getItemViewType(final int position) {
            // Every row reports type 0 while getViewTypeCount returns the item count. Recycling
            // therefore mixes divider and content views, which is why both create methods check
            // the view's tag before reusing it. The count is at least 1 because the dialog is only
            // built from a non-empty list.
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ChooserItem item = this.items.get(position);
            if (item.isDivider) {
                convertView = this.createDividerView(convertView);
            }
            else {
                convertView = this.createChooserItemView(convertView, item);
                // Recycled rows may still carry a highlight, so every other content row has its
                // background cleared. If highlightDrawable is null, the highlighted row also ends
                // up with no background.
                if (position == getHighlightedIndex()) {
                    convertView.setBackgroundDrawable(this.highlightDrawable);
                }
                else {
                    convertView.setBackgroundDrawable(null);
                }
            }
            return convertView;
        }
        
        @Override
        public int getViewTypeCount() {
            return this.items.size();
        }
        
        @Override
        public boolean hasStableIds() {
            return false;
        }
        
        @Override
        public boolean isEmpty() {
            // Always reports non-empty, whatever the item count.
            return false;
        }
        
        @Override
        public boolean isEnabled(final int position) {
            return !this.items.get(position).isDivider;
        }
    }

    /**
     * On a click, onItemChosen is called first, then the dismiss triggers onDismiss. onShow comes
     * earlier, when the dialog appears.
     */
    public interface ChooserListener
    {
        void onShow();
        
        void onDismiss();
        
        void onItemChosen(final ChooserItem item);
    }
}
