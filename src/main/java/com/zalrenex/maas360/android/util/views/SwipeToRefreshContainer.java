package com.zalrenex.maas360.android.util.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import unnamed.Logger3;
import unnamed.R;
import unnamed.SwipeRefreshHost;

/**
 * Layout helper to add swipe to refresh functionality to a views.
 * This layout class will wrap around a view that it will use to
 * detect touch events and will translate it down with a drop down
 * view
 */
public class SwipeToRefreshContainer extends FrameLayout {

    private static final String LOG_TAG = SwipeToRefreshContainer.class.getSimpleName();
    
    /** upward drag distance after which the swipe is cancelled */
    private static final int PULL_HINT_THRESHOLD = 10;

    /**
     * Distance in dp below which a pull neither moves the list nor notifies the host that a swipe
     * started.
     */
    private static final int DRAG_THRESHOLD = 15;
    /**
     * Attribute to retrieve the window background from the activity theme
     */
    private static final int[] THEME_ATTRS = new int[] {
        android.R.attr.background
    };

    /**
     * View to be wrapped for touches
     */
    private AbsListView listView;
    
    /**
     * Dispatch touch events to child everytime
     */
    private boolean dispatchToChildren = false;
    
    /**
     * Flag to indicate touches should be intercepted
     */
    private boolean tracking = false;
    
    /**
     * Flag to indicate if sync has been triggered
     */
    private boolean syncTriggered;
    
    /**
     * Flag to indicate that sync is in progress
     */
    private boolean refreshing = false;
    
    /**
     * Pixel density to perform calculations
     */
    private float density;
       
    /**
     * Start touch y
     */
    private float touchStartY;

    /**
     * Max reached point in the screen
     */
    private float maxTouchY;
    
    /**
     * Distance when sync is triggered
     */
    private float refreshThreshold = 150.0f;
    
    /**
     * Activity hosting this container
     */
    private SwipeRefreshHost host;
    
    /**
     * Window manager holding the hint view
     */
    private final WindowManager windowManager;
    
    /**
     * View used to pull down and show progress
     */
    private View syncTrigger;

    /**
     * Hint view for refresh messages
     */
    private final RefreshHintView hintView;
    
    /**
     * @see #disableSwipe()
     */
    private boolean swipeDisabled;
    
    public SwipeToRefreshContainer(final Context context) {
        this(context, null);
    }
    
    public SwipeToRefreshContainer(final Context context, final AttributeSet attrs) {
        // Passes -1 as the default style.
        this(context, attrs, -1);
    }
    
    public SwipeToRefreshContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        hintView = new RefreshHintView(context);
        
        // hide progress and trigger views once their animation ends
        hideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                progressView.setVisibility(View.GONE);
                syncTrigger.setVisibility(View.GONE);
            };
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wrapped child must have the id android.R.id.list and be an AbsListView, or this cast
        // fails.
        listView = (AbsListView) findViewById(android.R.id.list);
        // Use density to adjust dragging 
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Set pull threshold in DPs
        refreshThreshold = Math.max(Math.min(displayMetrics.heightPixels / density / 2.5f, 300.0f), 150.0f);
    }

    /**
     * Setup container with maaS360 Activity
     * 
     * @param host MaaS360 Activity
     * @param refreshText Text to be shown while refreshing
     */
    public void setup(final SwipeRefreshHost host, final String refreshText) {
        this.host = host;
        this.hintView.refreshText = refreshText;
    }
    
    /**
     * The hint view goes into its own window on first use, since its layout params need the host
     * window. hintAttached keeps it from being added twice.
     */
    private void addHintView(){
        if (!hintAttached) {
            windowManager.addView(hintView, getRefreshHintTextLayoutParams());
            hintAttached = true;
        }     
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Swipe handling runs only while swipe is not disabled and a host, set by setup, allows it.
        // Otherwise events pass straight to the children.
        if ((host != null && host.isSwipeToRefreshEnabled()) && !swipeDisabled){
            // add hint view
            addHintView();
            
            // unset dispatch if touch down
            switch (event.getAction()) {
                // Gesture boundaries clear dispatchToChildren, so every gesture starts with swipe
                // detection.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dispatchToChildren = false;
                    break; 
            }
            
            if (dispatchToChildren) {
                return super.dispatchTouchEvent(event);
            } else {
                // Position of the first pointer, in this view's coordinates.
                final float y = event.getY(0);
                // check for going over refresh threshold and start tracking
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Tracking starts only when no refresh is showing, the host is not
                        // blocking swipes, and the list is empty or its first adapter item sits
                        // flush at the top.
                        if (!refreshing && !host.isSwipeBlocked()){
                            // only start tracking when the list is scrolled to the top
                            if (listView.getChildCount() == 0 || (listView.getChildAt(0).getTop() == 0 && isListAtTop())) {
                                startTracking(y);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (tracking) {
                            cancelSwipe();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (tracking) {
                            // drag is in pixels and dragDp in dp. At density 3, a 450px drag is
                            // 150dp.
                            final float drag = y - touchStartY;
                            final float dragDp = drag / density;
                            // Crossing the threshold fires the sync. triggerSync clears tracking,
                            // so later moves in the same gesture are ignored.
                            if (dragDp > refreshThreshold) {
                                Logger3.info(LOG_TAG, "Sync triggered from swiping");
                                triggerSync();
                            } else {
                                // if user dragged across list vertically then let it scroll
                                if (((maxTouchY - y) / density) > PULL_HINT_THRESHOLD) {
                                    cancelSwipe();
                                } else {
                                    float indicatorDrag = dragDp;
                                    if (dragDp < DRAG_THRESHOLD) {
                                        indicatorDrag = 0;
                                    } else {
                                        startSync();
                                        hintView.showHint();
                                        // if non zero drag then send ACTION_CANCEL
                                        // events to stop scrolling list in between
                                        final MotionEvent cancelEvent = MotionEvent.obtain(event);
                                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << 8));
                                        listView.onTouchEvent(cancelEvent);
                                        cancelEvent.recycle();
                                    }
                                    // scale trigger view as user drags
                                    setTriggerScale(accelerateInterpolator.getInterpolation(indicatorDrag
                                            / refreshThreshold));                                   
                                    // move list as user drags
                                    if (indicatorDrag > 0) {
                                        // The list follows the finger at half speed: a 100px drag
                                        // moves it 50px.
                                        translateList(drag * 0.5F, false);
                                    }
                                    if (y > maxTouchY) {
                                        maxTouchY = y;
                                    } 
                                }
                            }
                        }
                        break;
                }
                // Children still receive every event while a swipe is tracked.
                return super.dispatchTouchEvent(event);
            }
        }else{
            return super.dispatchTouchEvent(event);
        }

    }
    
    /**
     * If adapter is attached, returns if first adapter position is 0, otherwise false
     * 
     * @return true if list is at top
     */
    private boolean isListAtTop() {
        // Returns false with no adapter or no first child. The caller handles the empty-list case
        // before getting here.
        final ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            final View top = listView.getChildAt(0);
            if (top != null) {
                return listView.getPositionForView(top) == 0;
            } else {
                Logger3.warn(LOG_TAG, "Listview does not contain top child, unexpected...expect problems with swipe refresh behavior");
            }
        } else {
            Logger3.warn(LOG_TAG, "Swipe to refresh enabled on a abs listview without adapter....expect problems with swipe refresh behavior");
        }
        return false;
    }

    private ValueAnimator translationAnimator;
    
    /**
     * Animated moves take 150ms from the current offset. Both end and cancel force the translation
     * to 0, so an animated move always finishes at 0 whatever the target.
     */
    private void translateList(final float translation, final boolean animate) {
        if (animate) {
            translationAnimator = ValueAnimator.ofFloat(listView.getTranslationY(), translation);
            translationAnimator.setDuration(150L);
            translationAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
            translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float angle = (Float) animation.getAnimatedValue();
                    listView.setTranslationY(angle);
                }
            });
            translationAnimator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {      
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    listView.setTranslationY(0);
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    listView.setTranslationY(0);
                }
            });
            translationAnimator.start();
        } else {
            listView.setTranslationY(translation);
        }
    }
    
    /**
     * Set tracking for future input events
     * 
     * @param y start y
     */
    private void startTracking(final float y) {
        Logger3.debug(LOG_TAG, "Start swipe to refresh tracking");
        tracking = true;
        this.touchStartY = y;
        maxTouchY = touchStartY;
    }
    
    /**
     * Cancel the swipe
     */
    private void cancelSwipe() {
        // Notifies the host on every cancel, even when no swipe had started.
        resetSync();
        // remove all touches if this view is tracking
        if (tracking) {
            if (syncTrigger != null) {
                // Shrinks the trigger horizontally over 250ms; hideListener then hides both
                // indicator views.
                syncTrigger.animate().scaleX(0.0f).setInterpolator(decelerateInterpolator).setDuration(250L)
                        .setListener(hideListener).start();
            }
            tracking = false;
        }
        // Stops any running snap-back first. Its cancel callback zeroes the translation before the
        // new animation starts.
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        translateList(0.0f, true);      
        hintView.hideHint();
    }
    
    /**
     * @param scale horizontal scale of the trigger view
     */
    private void setTriggerScale(final float scale) {
        // nothing to do for a zero scale before the trigger view exists
        if (scale != 0.0f || syncTrigger != null) {
            // cancels scale if already started otherwise will have a conflict
            // with the close action
            if (syncTrigger != null) {
                // Hands the view back from a running shrink-and-hide animation before it is scaled
                // again.
                syncTrigger.animate().cancel();
                syncTrigger.setVisibility(View.VISIBLE);
            }
            ensureTriggerViews();
            syncTrigger.setScaleX(scale);
        }
    }
    
    /**
     * Inflates the progress layout into this container once; both views are looked up together.
     */
    private void ensureTriggerViews() {
        if (syncTrigger == null || progressView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.swipe_to_refresh_progress, this, true);
            syncTrigger = findViewById(R.id.sync_trigger);
            progressView = findViewById(R.id.progress);
        }
    }
    
    /**
     * Triggers a sync at the current drag position
     */
    private void triggerSync() {
        ensureTriggerViews();
        syncTrigger.setVisibility(View.GONE);
        resetSync();

        // notify activity to start sync
        host.onSyncTriggered();

        // stop touch tracking
        tracking = false;
        
        // show refreshing text
        hintView.showMessage();

        // snap to original position
        translateList(0.0f, true);
    }
    
    private void resetSync() {
        host.onSwipeReset();
        syncTriggered = false;
    }

    /**
     * Notifies the host only once per swipe. resetSync clears the flag for the next one.
     */
    private void startSync(){
        if (!syncTriggered) {
            host.onSwipeStarted();
            syncTriggered = true;
        }
    }

    /**
     * Does nothing when already refreshing. While refreshing, a touch down starts no new swipe
     * tracking.
     */
    public void showRefreshing(){
        if (!refreshing){
            refreshing = true;
            onRefreshStarted();
        }
    }

    private void onRefreshStarted() {
        ensureTriggerViews();
        syncTrigger.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setAlpha(1.0f);
    }
    
    /**
     * Fades the progress view over 150ms. hideListener then sets both indicator views to GONE.
     */
    public void hideRefreshing(){
        if (refreshing){
            progressView.animate().alpha(0).setDuration(150L).setListener(hideListener);
            syncTrigger.setVisibility(View.GONE);
            hintView.hideHint();
            refreshing = false;
        }
    }
    
    private boolean hintAttached = false;
    
    @Override
    protected void onDetachedFromWindow() {
        // if app is suspended, activity is paused and it gets detached
        // if this view gets detached from window and if attached to the
        // window manager, it will leak, so remove it here...
        if (hintAttached) {
            try {
                // WindowManager throws IllegalArgumentException when the view is not attached to
                // it; that case is ignored here.
                windowManager.removeViewImmediate(hintView);
            } catch (final IllegalArgumentException ignored) {
            }
        }
        super.onDetachedFromWindow();
    }
    
    private final AnimatorListenerAdapter hideListener;
    
    /**
     * Builds a full-width, non-focusable panel as tall as the theme's action bar (0 if the theme
     * defines none). It is placed just below the status bar, measured as the top of the host
     * window's visible frame.
     */
    private WindowManager.LayoutParams getRefreshHintTextLayoutParams(){
            final Rect rectangle= new Rect();
            final Window window = host.getHostWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            final int statusBarHeight = rectangle.top;
            // use obtain styled attributes to retrieve the action bar size
            final TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
            final int actionBarHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    actionBarHeight,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            params.x = 0;
            params.y = statusBarHeight;
            return params;
    }
    
    /**
     * Allows to disable the swipe to refresh touches behaviour.
     * Call {@link #enableSwipe()} to enable the behaviour again.
     */
    public void disableSwipe() {
        this.swipeDisabled = true;
    }
    
    /**
     * Reverses the effect of {@link #disableSwipe()}
     */
    public void enableSwipe() {
        this.swipeDisabled = false;
    }
    
    /**
     * Use obtain styled attributes to retrieve the background necessary
     *  from the action bar color
     */
    public static int getActionBarColor(Context context) {
        int color;
        TypedValue typedValue = new TypedValue();
        if(context.getTheme().resolveAttribute(android.R.attr.actionBarStyle, typedValue, true)&& typedValue.type == TypedValue.TYPE_REFERENCE) {
            TypedValue color1 = new TypedValue();
            final TypedArray a = context.obtainStyledAttributes(typedValue.resourceId, THEME_ATTRS);
            a.getValue(0, color1);
            a.recycle();
            color = color1.resourceId;
        } else {
            color = R.color.default_ab_background;
        }
        return color;
    }
    
    /**
     * Progress indicator view
     */
    private View progressView;
    
    /**
     * Interpolator for deceleration
     */
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator(1.5F);

    /**
     * Interpolator for acceleration
     */
    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.5F);
    
    /**
     * Text strip shown in its own window above the content. state moves between NONE, DOWN (pull
     * hint) and SYNCING (refresh text).
     */
    public static class RefreshHintView extends FrameLayout {
        
        /**
         * Interpolator for deceleration
         */
        private static final Interpolator decelerateInterpolator = new DecelerateInterpolator(1.5F);

        /**
         * Interpolator for acceleration
         */
        private static final Interpolator accelerateInterpolator = new AccelerateInterpolator(1.5F);

        /**
         * View for the refresh text
         */
        private final TextView textView;
        
        /**
         * Text to be shown while syncing
         */
        private String refreshText = null;
        
        /**
         * Current hint state
         */
        private int state;
        
        private final Runnable hideAction = new Runnable() {
            
            @Override
            public void run() {
                hideHint();
            }
        };
        
        private final Runnable goneAction = new Runnable() {
            
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        };
        
        public RefreshHintView(final Context context) {
            this(context, null);
        }
        
        public RefreshHintView(final Context context, final AttributeSet attrs) {
            this(context, attrs, -1);
        }
        
        public RefreshHintView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.swipe_to_refresh, this);
            textView = (TextView) findViewById(R.id.swipe_text);
            state = STATE_NONE;
            setVisibility(View.GONE);
            // add appropriate background using theme
            setBackgroundResource(getActionBarColor(context));  
        }
        
        private void showHint() {
            // Only runs from a state other than DOWN, so repeated move events do not restart the
            // 200ms slide-in from above.
            if (state != STATE_DOWN) {
                textView.setText(getResources().getText(R.string.swipe_down_to_refresh));
                setVisibility(View.VISIBLE);
                setAlpha(1.0f);
                textView.setY(-textView.getHeight());
                textView.animate().y(0).setInterpolator(decelerateInterpolator).setDuration(200L);
                state = STATE_DOWN;
            }
        }
        
        /**
         * Hides itself 1s later through hideAction.
         */
        private void showMessage() {
            textView.setText(refreshText);
            setVisibility(View.VISIBLE);
            state = STATE_SYNCING;
            // hide after a sec
            postDelayed(hideAction, 1000L);
        }
        
        /**
         * Slides the text up and fades out over 200ms, then goes GONE. Does nothing when already
         * NONE; showHint restores alpha to 1.
         */
        private void hideHint() {
            if (state != STATE_NONE) {
                textView.animate().y(-textView.getHeight()).setInterpolator(accelerateInterpolator)
                    .setDuration(200L).start();
                animate().alpha(0).setDuration(200L);
                postDelayed(goneAction, 200L);
                state = STATE_NONE;
            }
        }
        
        /**
         * State: No swipe action
         */
        private static final int STATE_NONE = 0;
        
        /**
         * State: Swipe down in progress
         */
        private static final int STATE_DOWN = 1;
        
        /**
         * State: Sync message shown
         */
        private static final int STATE_SYNCING = 2;
    }
}
