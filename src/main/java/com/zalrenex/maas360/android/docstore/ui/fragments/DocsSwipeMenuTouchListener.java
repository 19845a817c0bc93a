/*
 * Turns a leftward drag on a fully visible grid item into a swipe that reveals a menu held by a
 * SwipeMenuView. ACTION_DOWN finds the touched child and starts a VelocityTracker. ACTION_MOVE
 * marks a swipe once the drag passes the touch slop mostly sideways, then slides the item and
 * shows the menu. ACTION_UP keeps the menu open after a long enough drag or a fast fling, and
 * otherwise closes it. The SwipeMenuView must be set before a swipe can start, because the move
 * and up handlers use it without a null check, and setEnabled and lockSwipability pause or block
 * the handling.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zalrenex.maas360.android.docstore.ui.layouts.DocsGridItemLayout;
import com.zalrenex.maas360.android.docstore.ui.layouts.SwipeMenuView;

/**
 * Touch listener for {@link GridView} items that show a swipe menu. <br/>
 * Call {@link #makeScrollListener()} to get a scroll listener
 * for a {@link GridView} using this class.
 * 
 */
public class DocsSwipeMenuTouchListener implements View.OnTouchListener {

    /**
     * Distance in pixels that a drag must exceed before it counts as a swipe.
     */
    private int mSlop;
    /**
     * Sixteen times the system minimum fling velocity, so only a fast flick keeps the menu open
     * without a long drag.
     */
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Set while the grid is touch-scrolled; it blocks DOWN and MOVE but still lets UP and CANCEL
     * finish a gesture.
     */
    private boolean mPaused;
    /**
     * True from the first move that qualifies as a swipe until UP or CANCEL clears it.
     */
    private boolean mSwiping;
    private SwipeMenuListViewTouchListenerCallbacks mCallbacks;

    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * Always -mSlop once a swipe starts, because swipes only start on leftward drags; it is
     * subtracted from the drag so the item moves from the point where the slop was crossed instead
     * of jumping.
     */
    private int mSwipingSlop;
    /**
     * Grid child under the finger at DOWN; while it is null, MOVE and UP ignore the gesture.
     */
    private View mDownView;
    private SwipeMenuView mSwipeMenuView;
    private int mDownPosition;
    private GridView mGridView;
    /**
     * Width of the touched item; a drag longer than half of it opens the menu on release.
     */
    private int mViewWidth;
    /**
     * While set, every event passes straight to the grid, including UP and CANCEL, so gesture
     * state is not cleared.
     */
    private boolean mLockSwipe;

    /**
     * Constructs a new swipe menu touch listener for the given
     * grid view
     * 
     * @param gridView The grid view whose items should show
     *            the swipe menu.
     */
    public DocsSwipeMenuTouchListener(GridView gridView) {
        mGridView = gridView;
        ViewConfiguration vc = ViewConfiguration.get(gridView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mGridView = gridView;

    }

    public void setSwipeMenuListViewTouchListenerCallbacks(SwipeMenuListViewTouchListenerCallbacks callback) {
        this.mCallbacks = callback;
    }

    public void setSwipeMenuView(SwipeMenuView swipeMenuView) {
        this.mSwipeMenuView = swipeMenuView;
    }

    public void handleSwipeMenuDismissed() {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Locking does not hide an open menu, unlike setEnabled.
        if (mLockSwipe) {
            return false;
        }
        if (mGridView == null) {
            return false;
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }

                // Converts the raw screen point into grid coordinates so it can be compared with
                // each child's hit rect, which is relative to the grid.
                Rect rect = new Rect();
                int childCount = mGridView.getChildCount();
                int[] listViewCoords = new int[2];
                mGridView.getLocationOnScreen(listViewCoords);
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                View child;
                Rect visiblePart = new Rect();
                for (int i = 0; i < childCount; i++) {
                    child = mGridView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        child.getGlobalVisibleRect(visiblePart);
                        // Partly clipped items are skipped, so a swipe can start only on a fully
                        // visible item.
                        if (visiblePart.height() == child.getHeight()) {
                            // This is a completely visible grid item
                            mDownView = child;
                            mViewWidth = mDownView.getWidth();
                            // A hit on any other view type drops the gesture at once.
                            if (!(mDownView instanceof DocsGridItemLayout)) {
                                mDownView = null;
                                return false;
                            }
                            break;
                        }
                    }
                }

                // Tracking starts only for a child still attached to a parent.
                if (mDownView != null && mDownView.getParent() != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mDownPosition = mGridView.getPositionForView(mDownView);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // Returns false so the grid still gets the DOWN for its own clicks and scrolling.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Sends onSwipingEnded and clears all gesture state, snapping a swiped item back,
                // even when no swipe had started.
                if (mVelocityTracker == null) {
                    break;
                }

                if (mDownView != null && mSwiping) {
                    mSwipeMenuView.dismissSwipeMenu();
                    mDownView.setTranslationX(0);
                }

                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mDownPosition = AbsListView.INVALID_POSITION;
                mSwiping = false;

                if (mCallbacks != null) {
                    mCallbacks.onSwipingEnded();
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null || mDownView == null) {
                    break;
                }

                // Measured in raw screen pixels from the DOWN point.
                float deltaX = motionEvent.getRawX() - mDownX;

                mVelocityTracker.addMovement(motionEvent);
                // The argument 1000 makes the velocities pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());

                boolean dismissFlag = false;

                // Example: an item 200 px wide opens its menu when dragged more than 100 px; a
                // shorter swipe still opens it if it ends in a fling within the two limits, faster
                // sideways than vertically and in the drag's direction.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismissFlag = true;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && mSwiping) {
                    // dismiss only if flinging in the same direction as
                    // dragging
                    dismissFlag = (velocityX < 0) == (deltaX < 0);
                }

                // The menu stays open only for a valid item position; the end of the swipe is
                // reported later, when the menu hides or its animation is cancelled.
                if (dismissFlag && mDownPosition != AbsListView.INVALID_POSITION) {
                    mSwipeMenuView.showListItemMenuTouchable((DocsGridItemLayout) mDownView);

                    mSwipeMenuView.setSwipeAnimationCallbacks(new SwipeMenuView.SwipeMenuVisibilityCallbacks() {

                        @Override
                        public void onSwipeMenuHidden() {
                            notifySwipeEnded();
                        }

                        @Override
                        public void onSwipeAnimationStarted() {

                        }

                        @Override
                        public void onSwipeAnimationEnded() {

                        }

                        @Override
                        public void onSwipeAnimationCanceled() {
                            notifySwipeEnded();

                        }
                    });
                } else if (mSwiping) {
                    // A swipe that fell short closes the menu and snaps the item back; the
                    // callbacks below report the end once the menu hides or its animation ends or
                    // is cancelled.
                    mSwipeMenuView.dismissSwipeMenu();

                    mDownView.setTranslationX(0);
                    mSwipeMenuView.setSwipeAnimationCallbacks(new SwipeMenuView.SwipeMenuVisibilityCallbacks() {

                        @Override
                        public void onSwipeMenuHidden() {
                            notifySwipeEnded();
                        }

                        @Override
                        public void onSwipeAnimationStarted() {

                        }

                        @Override
                        public void onSwipeAnimationEnded() {
                            notifySwipeEnded();

                        }

                        @Override
                        public void onSwipeAnimationCanceled() {
                            notifySwipeEnded();

                        }
                    });

                }
                // Gesture state resets right away, while the menu callbacks set above may report
                // the end of the swipe later.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDownX = 0;
                mDownY = 0;
                mDownView = null;
                mDownPosition = AbsListView.INVALID_POSITION;
                mSwiping = false;

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused || mDownView == null) {
                    break;
                }

                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // Only leftward drags can start a swipe; after that, the item follows the finger
                // only while it stays left of the slop point.
                if (deltaX <= 0) {
                    // The drag must pass the slop and be more than twice as wide as it is tall;
                    // with a slop of 8 px and dx -20, dy 9 qualifies but dy 10 does not.
                    if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                        mSwiping = true;
                        mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                        // Stops the grid's parents from intercepting the rest of the gesture.
                        mGridView.requestDisallowInterceptTouchEvent(true);

                        // Cancel GridView's touch (un-highlighting the item)
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        // The copy becomes a cancel that keeps the current pointer index, and it
                        // is recycled after the grid handles it.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                                | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        mGridView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();

                        if (mCallbacks != null) {
                            mCallbacks.onSwipingStarted();
                        }
                    }
                }
                if (mSwiping) {
                    // With a slop of 8 and deltaX -30, the translation is -22; a drag back to
                    // deltaX -5 gives +3 and leaves the item where it was.
                    if (deltaX - mSwipingSlop <= 0) {
                        mDownView.setTranslationX(deltaX - mSwipingSlop);
                        mSwipeMenuView.showListitemMenu((DocsGridItemLayout) mDownView);
                    }
                    // Consuming the move keeps the grid from scrolling or clicking during a swipe.
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * Returns a scroll listener that pauses swipe handling while the
     * grid view is being scrolled by touch.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Touch scrolling pauses swiping and any other scroll state resumes it; each
                // change also hides an open menu.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        };
    }

    /**
     * Enables or disables (resumes or pauses) watching for swipe
     * gestures and hides the swipe menu.
     * 
     * @param enabled Whether or not to watch for gestures.
     */
    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
        // The menu is hidden on every call, when pausing and when resuming alike.
        if (mSwipeMenuView != null) {
            mSwipeMenuView.hideSwipeMenuWithoutTouch();
        }
    }

    /**
     * Receives the start and end of a swipe; end calls come from touch handling and from
     * SwipeMenuView animation callbacks.
     */
    public static interface SwipeMenuListViewTouchListenerCallbacks {

        void onSwipingEnded();

        void onSwipingStarted();
    }

    /**
     * Null-safe relay used by the SwipeMenuView callbacks.
     */
    private void notifySwipeEnded() {
        if (mCallbacks != null) {
            mCallbacks.onSwipingEnded();
        }
    }

    public void lockSwipability() {
        mLockSwipe = true;
    }

    public void unlockSwipability() {
        mLockSwipe = false;
    }
}
