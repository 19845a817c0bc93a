/*
 * Shows up to four action buttons in a separate panel window that follows a list item view as it
 * slides left, and sends button taps to one callback per action. attachToWindow must run first: it
 * adds the view to the WindowManager, and every later method casts getLayoutParams() to the
 * WindowManager.LayoutParams set there and changes them. showForItem and openMenuFor move the
 * window to the item's right edge and animate the item's translation; openMenu and hideMenu return
 * the item to zero and hide the window. Once the menu is open, the touch handlers let a rightward
 * drag pull it back and decide on release whether to close it or snap it open again. While
 * requiresViewClipping is set, a clip rectangle in draw shows only the width the item has
 * uncovered.
 */
package com.zalrenex.maas360.android.docstore.ui.layouts;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;

import java.util.List;

import unnamed.R;
import unnamed.SwipeItemView;
import unnamed.TouchListViewInterpreter;

/**
 * Swipe action menu shown in its own window next to a list item view.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Pixel threshold shared by all instances; -1 means it has not been computed yet, and
     * initFlingConstants fills it once.
     */
    private static int touchSlop = -1;

    private WindowManager windowManager;

    /**
     * Set true only when the openMenuFor animation ends; while it is false, onTouchEvent passes
     * events to the superclass.
     */
    private boolean menuOpen = false;

    /**
     * Raw screen X of the touch-down, the base for drag deltas; endGesture resets it to 0.
     */
    private float touchDownX = 0;

    private SwipeItemView swipeItemView;

    private DocsUIItem currentItem;

    private MenuActionCallbacks menuActionCallbacks;

    /**
     * Clip in this view's coordinates that draw applies; null means draw everything.
     */
    private Rect clipBounds = null;

    /**
     * Screen position read on each ACTION_DOWN; updateDragOffset places the window relative to it.
     */
    private int[] screenLocation = new int[2];

    /**
     * Guards detachFromWindow, so removeViewImmediate runs only after addView.
     */
    private boolean attachedToWindow = false;

    /**
     * At most one animation is tracked; cancelAnimation clears it before new positioning.
     */
    private ValueAnimator swipeAnimator;

    /**
     * Four slots filled by attachToWindow; populateActionButtons indexes them without null checks.
     */
    private ImageButton[] actionButtons = new ImageButton[4];

    private List<DocsActionData> actionList;

    /**
     * Only onInterceptTouchEvent reads downX; onTouchEvent measures from touchDownX.
     */
    private float downX;
    private float downY;

    /**
     * swipeDetected is set by onInterceptTouchEvent once a rightward move passes the slop;
     * isSwiping is set by onTouchEvent once a drag qualifies.
     */
    private boolean swipeDetected;
    private boolean isSwiping;

    private TouchListViewInterpreter touchListViewInterpreter;

    /**
     * When false, setViewClipBounds always takes the unclipped path, whatever rectangle it is
     * given.
     */
    private boolean requiresViewClipping = false;

    private SwipeAnimationListener swipeAnimationCallbacks = null;

    /**
     * Becomes true on the first animation frame, not at start(), so cancelAnimation does nothing
     * before that frame.
     */
    private boolean isAnimating;

    /**
     * One method per action tag that onClick recognises; each receives the item view, its
     * DocsUIItem and this view's context.
     */
    public interface MenuActionCallbacks {
        void onEmailAction(View view, DocsUIItem item, Context ctx);

        void onClearAction(View view, DocsUIItem item, Context ctx);

        void onCopyAction(View view, DocsUIItem item, Context ctx);

        void onDeleteAction(View view, DocsUIItem item, Context ctx);

        void onInfoAction(View view, DocsUIItem item, Context ctx);

        void onOpenAction(View view, DocsUIItem item, Context ctx);

        void onRenameAction(View view, DocsUIItem item, Context ctx);

        void onShareFileAction(View view, DocsUIItem item, Context ctx);

        void onShareAction(View view, DocsUIItem item, Context ctx);

        void onEditAction(View view, DocsUIItem item, Context ctx);

        void onMoveAction(View view, DocsUIItem item, Context ctx);

        void onAddToFolderAction(View view, DocsUIItem item, Context ctx);

        void onRemoveFromFolderAction(View view, DocsUIItem item, Context ctx);

        void onMoreAction(View view, DocsUIItem item, Context ctx);
    }

    /**
     * The three numbered methods mirror the animator start, end and cancel events of both menu
     * animations; onMenuHidden follows hideMenu and resetState.
     */
    public interface SwipeAnimationListener {
        void onAnimationStart2();

        void onAnimationEnd2();

        void onAnimationCancel2();

        void onMenuHidden();
    }

    /**
     * Fling bounds in pixels per second, read from ViewConfiguration together with touchSlop and
     * shared by all instances.
     */
    private static int minFlingVelocity;
    private static int maxFlingVelocity;
    /**
     * A tracker is obtained on each ACTION_DOWN while the menu is open and released by endGesture.
     */
    private VelocityTracker velocityTracker;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Only the service is fetched here; the view joins a window in attachToWindow.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setRequiresViewClipping(boolean requiresViewClipping) {
        this.requiresViewClipping = requiresViewClipping;
    }

    public void setSwipeMenuTouchListViewInterpreter(TouchListViewInterpreter touchListViewInterpreter) {
        // A null argument keeps the previous interpreter; a non-null one also gets a
        // back-reference to this view.
        if (touchListViewInterpreter != null) {
            this.touchListViewInterpreter = touchListViewInterpreter;
            this.touchListViewInterpreter.setSwipeMenuView(this);
        }
    }

    /**
     * Handles gestures only while the menu is fully open: a rightward drag pulls the menu and item
     * back, and the release decides between closing and reopening.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean retValue = false;

        // Cheap after the first call because of the -1 guard.
        initFlingConstants(getContext());

        if (!menuOpen) {
            // menu is not open. Let the item view receive the event
            return super.onTouchEvent(ev);
        }

        float dragedDistanceChange = 0;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                downY = ev.getRawY();
                // Update the window position to cover the item view
                getLocationOnScreen(screenLocation);
                // The velocity gathered from here until release drives the fling test in
                // ACTION_UP.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                retValue = true;
                break;
            case MotionEvent.ACTION_UP:
                // A release for previous down event has been received. Either close the menu
                // or animate it back to fully open
                float deltaX = ev.getRawX() - touchDownX;

                // Closing needs a rightward drag of more than a quarter of the item width. For an
                // 800 px item, a 250 px drag passes the 200 px threshold. Otherwise a fling counts
                // if its horizontal speed lies within the ViewConfiguration bounds, exceeds the
                // vertical speed and points right with a rightward net move.
                boolean mSwiping = false;
                if (Math.abs(deltaX) > (swipeItemView.getRight() - swipeItemView.getLeft()) / 4
                        && deltaX > 0) {
                    mSwiping = true;
                } else if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives velocity in pixels per second, the unit of the scaled fling
                    // bounds.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                    if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX) {
                        mSwiping = (velocityX > 0) && (deltaX > 0);
                    }
                }

                // openMenu slides the item back to rest and hides the menu; openMenuFor animates
                // the menu back to fully open.
                if (mSwiping) {
                    openMenu();
                } else {
                    openMenuFor(swipeItemView);
                }
                // Runs after both outcomes, so the next gesture starts with no swipe flag and a
                // fresh tracker.
                endGesture();
                retValue = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                // Follow the position of the motion event
                deltaX = ev.getRawX() - touchDownX;
                float deltaY = ev.getRawY() - downY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // Dragging starts only to the right, past the slop, with vertical travel under
                // half the horizontal. With a 48 px slop, dx 60 and dy 20 qualifies. Once set,
                // isSwiping stays true until ACTION_UP or ACTION_CANCEL.
                if (touchDownX < ev.getRawX() && absDeltaX > touchSlop && absDeltaY < absDeltaX / 2) {
                    isSwiping = true;
                }

                // The drag is clamped to the range 0 to the item width. For an 800 px item, dx -30
                // gives 0, dx 900 gives 800 and dx 300 gives 300.
                if (isSwiping) {

                    if (deltaX < 0) {
                        dragedDistanceChange = 0;
                    } else if (deltaX > swipeItemView.getWidth()) {
                        dragedDistanceChange = swipeItemView.getWidth();
                    } else {
                        dragedDistanceChange = deltaX;
                    }
                    swipeItemView.setTranslationX(swipeItemView.getLeft() + dragedDistanceChange);
                    // updateDragOffset replaces the translation set just above with -width +
                    // offset; a width of 800 and an offset of 300 leave the item at -500.
                    updateDragOffset(Math.round(dragedDistanceChange));
                }
                // Moves are consumed even before a swipe qualifies, so the open menu keeps the
                // whole gesture.
                retValue = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away; snap a dragged menu fully open again
                if (isSwiping) {
                    openMenuFor(swipeItemView);
                }
                endGesture();
                retValue = true;
                break;

            // Delivered because updateDragOffset and openMenuFor set FLAG_WATCH_OUTSIDE_TOUCH; a
            // touch elsewhere on screen hides the menu.
            case MotionEvent.ACTION_OUTSIDE:
                hideMenu();
                retValue = true;
                break;
        }

        return retValue;
    }

    private void initFlingConstants(Context context) {
        if (touchSlop == -1) {
            final float density = context.getResources().getDisplayMetrics().density;
            // 24 dp rounded to the nearest pixel: density 2.0 gives 48 px, and density 1.5 gives
            // 36.5, truncated to 36.
            touchSlop = (int) (24.0f * density + 0.5f);

            final ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
    }

    /**
     * Hide the menu.
     */
    public void hideMenu() {
        // Cancelling first stops a running animation frame from moving or showing the window again
        // after it is hidden.
        cancelAnimation();

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        setVisibility(View.GONE);
        // Set the flags to avoid receiving any events
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // With FLAG_NOT_TOUCHABLE set, the hidden window lets touches through to the list.
        windowManager.updateViewLayout(this, params);

        // The null check covers hiding before any item was shown, for example from a key event.
        if (swipeItemView != null) {
            swipeItemView.setTranslationX(0);
        }
        setViewClipBounds(null);
        // From now on, touches go to the superclass until openMenuFor completes again.
        menuOpen = false;
        swipeDetected = false;

        if (touchListViewInterpreter != null) {
            touchListViewInterpreter.onSwipeMenuHidden();
        }

        if (swipeAnimationCallbacks != null) {
            swipeAnimationCallbacks.onMenuHidden();
        }
    }

    /**
     * Acts only after the first frame has set isAnimating. cancel() delivers onAnimationCancel,
     * whose handlers in both animations call resetState, hiding the menu and zeroing the item's
     * translation.
     */
    private void cancelAnimation() {
        if (isAnimating && swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
            isAnimating = false;
        }
    }

    /**
     * Animate the item view back into place and hide the menu when done
     */
    public void openMenu() {
        // Animates the item from its current X back to rest, then hides the menu in resetState.
        cancelAnimation();

        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        // Captured once, so every frame offsets from the starting window position instead of
        // adding up.
        final int windowX = params.x;

        // Cleared before the animation starts, so touches during the slide go to the superclass.
        menuOpen = false;
        swipeDetected = false;

        // Requires an item view set by showForItem or openMenuFor. For an item at -800, dX runs
        // from 0 to 800 and the translation goes from -800 to 0. At dX 200, the item is at -600,
        // the window has moved 200 px right, and the clip is 600 px wide.
        final float startX = swipeItemView.getX();
        swipeAnimator = ValueAnimator.ofFloat(0, Math.abs(startX));
        swipeAnimator.setDuration(150);
        swipeAnimator.setInterpolator(new AccelerateInterpolator(1));

        swipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                isAnimating = true;

                final float dX = (Float) animation.getAnimatedValue();
                swipeItemView.setTranslationX(startX + dX);
                final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                // The window stays untouchable while it closes.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                params.x = windowX + (int) dX;
                windowManager.updateViewLayout(SwipeMenuView.this, params);

                int left = getLeft();
                int top = getTop();
                int right = getLeft() + (int) Math.abs(dX + startX);
                int bottom = getBottom();
                Rect clipBounds = new Rect(left, top, right, bottom);
                setViewClipBounds(clipBounds);
            }
        });

        swipeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationStart2();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationEnd2();
                }
                // Both normal end and cancel finish with the menu hidden and the item at zero.
                resetState();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationCancel2();
                }
                resetState();
            }
        });

        swipeAnimator.start();
    }

    /**
     * hide menu and reset translation of the menu view and from the swipeItemView
     */
    protected void resetState() {
        // Resets the view and the item but leaves the window params and menuOpen as they are.
        setTranslationX(0);
        setVisibility(View.GONE);
        swipeItemView.setTranslationX(0);
        isAnimating = false;
        setViewClipBounds(null);
        if (touchListViewInterpreter != null) {
            touchListViewInterpreter.onSwipeMenuHidden();
        }

        if (swipeAnimationCallbacks != null) {
            swipeAnimationCallbacks.onMenuHidden();
        }
    }

    /**
     * Attach to the window manager as a panel window. The menu starts out invisible.
     */
    public void attachToWindow() {

        // Invisible rather than gone, so the window has a laid-out view from the start.
        setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

        // After addView, getLayoutParams() returns these params, which the other methods cast and
        // change.
        windowManager.addView(SwipeMenuView.this, params);
        attachedToWindow = true;

        // These four ids must exist among this view's children, or setOnClickListener below
        // throws.
        actionButtons[0] = (ImageButton) findViewById(R.id.docs_swipe_action1);
        actionButtons[1] = (ImageButton) findViewById(R.id.docs_swipe_action2);
        actionButtons[2] = (ImageButton) findViewById(R.id.docs_swipe_action3);
        actionButtons[3] = (ImageButton) findViewById(R.id.docs_swipe_action4);

        actionButtons[0].setOnClickListener(this);
        actionButtons[1].setOnClickListener(this);
        actionButtons[2].setOnClickListener(this);
        actionButtons[3].setOnClickListener(this);
    }

    /**
     * Update the drag offset of this menu
     *
     * @param newDragOffset : provided by the motion event, relative to item view
     */
    private void updateDragOffset(int newDragOffset) {

        // Cancelling here can run resetState and hide the view; setVisibility below shows it
        // again.
        cancelAnimation();

        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        // Slides the item back by the drag amount from fully open: a width of 800 and an offset of
        // 300 give -500, so 300 px of the item is back on screen.
        swipeItemView.setTranslationX((swipeItemView.getLeft() - swipeItemView.getRight()) + newDragOffset);

        // The window's left edge follows the finger from where the view was on screen at
        // touch-down.
        params.x = screenLocation[0] + newDragOffset;
        params.y = screenLocation[1];
        params.height = swipeItemView.getHeight();
        params.width = swipeItemView.getRight() - swipeItemView.getLeft();
        // The window can now take touches: NOT_TOUCH_MODAL passes outside touches to the windows
        // behind, and WATCH_OUTSIDE_TOUCH reports them here as ACTION_OUTSIDE.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(SwipeMenuView.this, params);

        int left = getLeft();
        int top = getTop();
        // The clip width equals the part of the item still pushed aside, 500 px in the example
        // above.
        int right = getLeft() + Math.abs((swipeItemView.getLeft() - swipeItemView.getRight()) + newDragOffset);
        int bottom = getBottom();
        Rect clipBounds = new Rect(left, top, right, bottom);
        setViewClipBounds(clipBounds);
    }

    /**
     * Shows the menu at item view's boundaries
     */
    public void showForItem(SwipeItemView swipeItemView2) {
        // Switching to another item first returns the old one to its resting position.
        if (swipeItemView != null && swipeItemView != swipeItemView2) {
            swipeItemView.setTranslationX(0);
        }
        cancelAnimation();
        swipeItemView = swipeItemView2;
        currentItem = swipeItemView2.getDocsUIItem();
        actionList = swipeItemView2.getDocsActionList();
        populateActionButtons();
        menuActionCallbacks = swipeItemView2;
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

        int[] location = new int[2];
        swipeItemView2.getLocationOnScreen(location);
        // The item's on-screen X plus its width, so the window's left edge sits on the item's
        // right edge.
        params.x = location[0] + swipeItemView2.getRight() - swipeItemView2.getLeft();
        params.y = location[1];
        params.height = swipeItemView2.getHeight();
        params.width = swipeItemView2.getRight() - swipeItemView2.getLeft();
        // The menu is shown without taking touches at this stage.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(SwipeMenuView.this, params);

        // getX() is left plus translation, so this is the item's absolute translation: an item at
        // -120 reveals a 120 px clip.
        int widthDiff = (int) (Math.abs(swipeItemView2.getLeft() - swipeItemView2.getX()));

        int left = getLeft();
        int top = getTop();
        int right = getLeft() + Math.abs(widthDiff);
        int bottom = getBottom();
        Rect clipBounds = new Rect(left, top, right, bottom);
        setViewClipBounds(clipBounds);

        // Kept false, so touches still reach the superclass until openMenuFor finishes.
        menuOpen = false;
    }

    public void openMenuFor(SwipeItemView swipeItemView2) {
        cancelAnimation();
        swipeItemView = swipeItemView2;
        currentItem = swipeItemView2.getDocsUIItem();
        actionList = swipeItemView2.getDocsActionList();
        populateActionButtons();
        menuActionCallbacks = swipeItemView2;
        swipeDetected = false;

        // The target translation is minus the item width: an 800 px item animates from its current
        // X to -800 over 150 ms.
        int distanceToTravel = (swipeItemView.getRight() - swipeItemView.getLeft()) * -1;

        swipeAnimator = ValueAnimator.ofFloat(swipeItemView2.getX(), distanceToTravel);
        swipeAnimator.setDuration(150);
        swipeAnimator.setInterpolator(new AccelerateInterpolator(1));

        swipeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                isAnimating = true;

                float dX = (Float) animation.getAnimatedValue();
                swipeItemView2.setTranslationX(dX);
                // Each frame moves the window to the item's new screen position plus its width, so
                // the menu's left edge keeps touching the item.
                final WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                int[] location = new int[2];
                swipeItemView2.getLocationOnScreen(location);
                params.x = location[0] + swipeItemView2.getRight() - swipeItemView2.getLeft();
                params.y = location[1];
                params.height = swipeItemView2.getHeight();
                params.width = swipeItemView2.getRight() - swipeItemView2.getLeft();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                setVisibility(View.VISIBLE);
                windowManager.updateViewLayout(SwipeMenuView.this, params);

                // As in showForItem, the clip width equals how far the item has moved, revealing
                // exactly the uncovered part.
                int clipOffset = (int) (Math.abs(swipeItemView2.getLeft() - swipeItemView2.getX()));

                int left = getLeft();
                int top = getTop();
                int right = getLeft() + Math.abs(clipOffset);
                int bottom = getBottom();
                Rect clipBounds = new Rect(left, top, right, bottom);
                setViewClipBounds(clipBounds);
            }
        });

        swipeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationStart2();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationEnd2();
                }
                isAnimating = false;
                // The only place menuOpen becomes true, which switches onTouchEvent to drag
                // handling.
                menuOpen = true;

                // Now On Open Menu animation is complete.
                // The menu is fully shown, so reset clip bounds
                setViewClipBounds(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (swipeAnimationCallbacks != null) {
                    swipeAnimationCallbacks.onAnimationCancel2();
                }
                // A cancelled open leaves the menu hidden and the item back at zero.
                resetState();
            }
        });

        swipeAnimator.start();
    }

    /**
     * Fills the buttons in list order, choosing the secondary icon when asked. The tag set here
     * selects the callback in onClick.
     */
    private void populateActionButtons() {
        int buttonIndex = 0;
        // A null or empty list leaves the buttons as the previous item set them.
        if (actionList != null && actionList.size() > 0) {
            for (DocsActionData t : actionList) {
                if (t.useSecondaryIcon()) {
                    actionButtons[buttonIndex].setImageResource(t.getSecondaryIconResId());
                } else {
                    actionButtons[buttonIndex].setImageResource(t.getIconResId());
                }
                actionButtons[buttonIndex].setTag(t.getActionTag());
                actionButtons[buttonIndex].setVisibility(View.VISIBLE);
                ++buttonIndex;

                // Only 4 buttons are available
                if (buttonIndex == 4) {
                    break;
                }
            }

            // With more than four actions, the fourth slot becomes a "more" button: six actions
            // show the first three plus "more".
            if (actionList.size() > 4) {
                actionButtons[3].setImageResource(R.drawable.doc_more);
                actionButtons[3].setTag("ACTION_MORE");
                actionButtons[3].setVisibility(View.VISIBLE);
            }
            // Make the rest of the buttons gone
            for (int i = buttonIndex; i < 4; ++i) {
                actionButtons[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Any key, the back key included, hides the menu, and the event still continues through
        // normal dispatch.
        hideMenu();
        return super.dispatchKeyEventPreIme(event);
    }

    public void detachFromWindow() {
        if (attachedToWindow) {
            cancelAnimation();
            // removeViewImmediate removes the window synchronously; the interpreter is dropped
            // even if the view was never attached.
            windowManager.removeViewImmediate(SwipeMenuView.this);
            attachedToWindow = false;
        }
        touchListViewInterpreter = null;
    }

    public void setMenuActionCallbacks(MenuActionCallbacks callbacks) {
        menuActionCallbacks = callbacks;
    }

    public void setSwipeAnimationCallbacks(SwipeAnimationListener callbacks) {
        swipeAnimationCallbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored without callbacks or on a button tagged ACTION_DISABLED. The menu is
        // hidden before dispatch, and the first matching tag wins. An unknown tag only hides the
        // menu.
        if (menuActionCallbacks != null && !"ACTION_DISABLED".equals(v.getTag())) {
            // Hide the menu before dispatching the action
            hideMenu();
            if ("ACTION_CLEAR".equals(v.getTag())) {
                menuActionCallbacks.onClearAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_COPY".equals(v.getTag())) {
                menuActionCallbacks.onCopyAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_DELETE".equals(v.getTag())) {
                menuActionCallbacks.onDeleteAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_EDIT".equals(v.getTag())) {
                menuActionCallbacks.onEditAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_EMAIL".equals(v.getTag())) {
                menuActionCallbacks.onEmailAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_INFO".equals(v.getTag())) {
                menuActionCallbacks.onInfoAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_MORE".equals(v.getTag())) {
                menuActionCallbacks.onMoreAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_MOVE".equals(v.getTag())) {
                menuActionCallbacks.onMoveAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_COPY".equals(v.getTag())) {
                menuActionCallbacks.onCopyAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_OPEN".equals(v.getTag())) {
                menuActionCallbacks.onOpenAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_RENAME".equals(v.getTag())) {
                menuActionCallbacks.onRenameAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_SHARE".equals(v.getTag())) {
                menuActionCallbacks.onShareAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_ADD_TO_FOLDER".equals(v.getTag())) {
                menuActionCallbacks.onAddToFolderAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_REMOVE_FROM_FOLDER".equals(v.getTag())) {
                menuActionCallbacks.onRemoveFromFolderAction(swipeItemView, currentItem, getContext());
            } else if ("ACTION_SHARE_FILE".equals(v.getTag())) {
                menuActionCallbacks.onShareFileAction(swipeItemView, currentItem, getContext());
            }

        }
    }

    /**
     * Takes the gesture away from the child buttons once the finger moves right past the slop.
     * With a 48 px slop, a down at 100 and a move to 160 are intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean retValue = false;

        initFlingConstants(getContext());

        switch (ev.getAction()) {
            // ACTION_DOWN has no break and falls into the move check, where deltaX is 0, so a down
            // is never intercepted.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                touchDownX = ev.getRawX();
                downY = ev.getRawY();

                // Update the window position to cover the item view and prepare
                // for receiving move events
                getLocationOnScreen(screenLocation);

            case MotionEvent.ACTION_MOVE:
                // After detection, the rest of the gesture stays intercepted.
                if (swipeDetected)
                    return true;

                float deltaX = ev.getRawX() - downX;

                if (deltaX > touchSlop) {
                    swipeDetected = true;
                    retValue = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The flag is reset at the end of the gesture, so each new gesture must pass the
                // slop again.
                if (swipeDetected) {
                    swipeDetected = false;
                    retValue = true;
                }
                break;
        }

        return retValue;
    }

    /**
     * Set the menu view clip bounds
     *
     * @param clipBounds : Pass null to remove clipping completely
     */
    private void setViewClipBounds(Rect clipBounds) {

        // Without clipping, the view uses a hardware layer; a clip switches it to a software
        // layer, under which draw applies clipRect.
        if ((clipBounds == null) || !requiresViewClipping) {
            // Remove all clipping
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Set this to true as we are no clipping the view anymore
            setWillNotDraw(true);
            if (this.clipBounds != null) {
                invalidate();
                this.clipBounds = null;
            }
        } else {
            // Add view clip bounds
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Set this to false as we about to clip the view
            setWillNotDraw(false);
            // An unchanged rectangle causes no redraw.
            if (!clipBounds.equals(this.clipBounds)) {
                if (this.clipBounds == null) {
                    invalidate();
                    // The rectangle is copied, so later changes to the caller's Rect do not move
                    // the clip.
                    this.clipBounds = new Rect(clipBounds);
                } else {
                    // Invalidates the union of the old and new clips, so both newly covered and
                    // newly revealed pixels redraw. An old right of 500 and a new right of 600
                    // invalidate up to 600.
                    invalidate(Math.min(this.clipBounds.left, clipBounds.left),
                            Math.min(this.clipBounds.top, clipBounds.top),
                            Math.max(this.clipBounds.right, clipBounds.right),
                            Math.max(this.clipBounds.bottom, clipBounds.bottom));

                    this.clipBounds.set(clipBounds);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping in draw rather than onDraw also limits the child buttons.
        if (clipBounds != null) {
            canvas.clipRect(clipBounds);
        }
        super.draw(canvas);
    }

    /** Ends the current gesture: no swipe, no touch-down point, the velocity tracker released. */
    private void endGesture() {
        isSwiping = false;
        touchDownX = 0;
        downY = 0;

        // The tracker can be null when no ACTION_DOWN was seen while the menu was open.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
