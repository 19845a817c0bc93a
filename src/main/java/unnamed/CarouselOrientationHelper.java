/*
 * Hides the axis differences of a CarouselLayoutManager. create maps orientation 0 to a horizontal
 * helper and 1 to a vertical one, each an anonymous subclass that forwards boundary, padding and
 * layout queries to methods of the captured layout manager. The rect methods clip their RectF
 * arguments in place, so callers see the changed mask and child rects after the call. layoutChild
 * derives the cross-axis extent from a start position plus getMeasuredSpan and hands four edges to
 * E0, while offsetChild shifts an already laid-out child along the axis.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * A strategy class that hides the differences between working with a horizontal and
 * vertical {@link CarouselLayoutManager}.
 * <p>Use {@link #create(CarouselLayoutManager, int)} to create a
 * {@link CarouselOrientationHelper}.
 */
public abstract class CarouselOrientationHelper {

    /**
     * Holds 0 for the horizontal helper and 1 for the vertical one; it is set once by the factory
     * methods and never changes afterwards.
     */
    public final int orientation;

    public CarouselOrientationHelper(int orientation) {
        this.orientation = orientation;

    }

    // <editor-fold desc="Builders">
    public static CarouselOrientationHelper createHorizontal(final CarouselLayoutManager layoutManager) {
        // In the horizontal variant, clipping works on left and right edges, offsets use
        // offsetLeftAndRight, and the cross-axis extent is vertical.
        return new CarouselOrientationHelper(0) {


            @Override
            public void adjustMaskRects(RectF maskRect, RectF childRect, RectF entryRect) {
                // When the child straddles the entry's left edge, the overlap is trimmed from both
                // the mask and the child. Example: child.left 10 and entry.left 20 give an
                // intersection of 10, so both lefts move right by 10 and childRect.left becomes
                // 20.
                if (childRect.left < entryRect.left && childRect.right > entryRect.left) {
                    float intersection = entryRect.left - childRect.left;
                    maskRect.left += intersection;
                    childRect.left += intersection;
                }
                // This runs after the left trim, so its condition sees the updated childRect.left.
                // With child.right 50 and entry.right 40 the intersection is 10; Math.max keeps
                // each right edge from passing its left edge, so a rect can shrink to zero width
                // but never invert.
                if (childRect.right > entryRect.right && childRect.left < entryRect.right) {
                    float intersection = childRect.right - entryRect.right;
                    maskRect.right = Math.max(maskRect.right - intersection, maskRect.left);
                    childRect.right = Math.max(childRect.right - intersection, childRect.left);
                }
            }


            @Override
            public float getChildMarginSum(RecyclerView.LayoutParams layoutParams) {
                return layoutParams.rightMargin + layoutParams.leftMargin;
            }


            @Override
            public RectF createRect(float decoratedMeasurement, float center, float leftOrTopBoundary,
                    float rightOrBottomBoundary) {
                return new RectF(rightOrBottomBoundary, 0, center - rightOrBottomBoundary,
                        decoratedMeasurement);
            }


            @Override
            public int getContainerSpace() {
                return layoutManager.c0() - layoutManager.i0();
            }


            @Override
            public int getStartAfterPadding() {
                // When G2() is true, start is the start boundary and end is the end boundary;
                // otherwise getStartAfterPadding and getEndAfterPadding swap them.
                return layoutManager.G2() ? getStartBoundary() : getEndBoundary();
            }


            @Override
            public int getStartBoundary() {
                return 0;
            }


            @Override
            public int getEndBoundary() {
                return layoutManager.t0();
            }


            @Override
            public int getEndAfterPadding() {
                return layoutManager.G2() ? getEndBoundary() : getStartBoundary();
            }


            @Override
            public int getPaddingStart() {
                return layoutManager.l0();
            }


            @Override
            public void layoutChild(View child, int childLeft, int childRight) {
                // The cross-axis top comes from getPaddingStart, and the bottom adds
                // getMeasuredSpan, which includes the vertical margins.
                int childTop = getPaddingStart();
                int childBottom = childTop + getMeasuredSpan(child);
                layoutManager.E0(child, childLeft, childTop, childRight, childBottom);
            }


            @Override
            public void offsetChild(View child, Rect itemMargins, float offsetProportion, float
                    leftOrTopCutOff) {
                // Moves the child so its left margin edge, pushed by offsetProportion, lands on
                // leftOrTopCutOff. Example: cutoff 100, margin 8 and offset 40.5 give 51.5, which
                // is cast to 51; the int cast truncates toward zero.
                int translatePx = (int) (leftOrTopCutOff - (itemMargins.left + offsetProportion));
                child.offsetLeftAndRight(translatePx);
            }


            @Override
            public void clampChildRects(RectF maskRect, RectF childRect, RectF entryRect) {
                // For a child wholly before the entry, the mask's right edge drops to its floor
                // minus one and left is kept no greater. For example, a right of 12.4 becomes 11
                // and a left of 15 drops to 11, leaving an empty mask.
                if (childRect.right <= entryRect.left) {
                    maskRect.right = (float) Math.floor(maskRect.right) - 1f;
                    maskRect.left = (float) Math.min(maskRect.left, maskRect.right);
                }
                // In the mirror case, a child wholly past the entry has its mask's left edge moved
                // to its ceiling plus one, and right is raised to at least that.
                if (childRect.left >= entryRect.right) {
                    maskRect.left = (float) Math.ceil(maskRect.left) + 1f;
                    maskRect.right = (float) Math.max(maskRect.left, maskRect.right);
                }
            }


            // Adds the top and bottom margins to X(child), giving the cross-axis span that
            // layoutChild uses.
            public int getMeasuredSpan(View child) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                return layoutManager.X(child) + layoutParams.topMargin + layoutParams.bottomMargin;
            }
        };
    }

    /**
     * Creates a helper for the given {@link CarouselLayoutManager} and orientation
     * (0 for horizontal, 1 for vertical).
     */
    public static CarouselOrientationHelper create(CarouselLayoutManager layoutManager, int orientation) {
        // Any value other than 0 or 1 throws IllegalArgumentException.
        switch (orientation) {
            case 0:
                return createHorizontal(layoutManager);
            case 1:
                return createVertical(layoutManager);
            default:
                throw new IllegalArgumentException("invalid orientation");
        }
    }

    /**
     * Creates a vertical helper for the given {@link CarouselLayoutManager}.
     */
    public static CarouselOrientationHelper createVertical(final CarouselLayoutManager layoutManager) {
        // The vertical variant mirrors the horizontal one on top and bottom edges, and its start
        // and end positions do not depend on G2().
        return new CarouselOrientationHelper(1) {

            @Override
            public void adjustMaskRects(RectF maskRect, RectF childRect, RectF entryRect) {
                // This is the same trimming as the horizontal helper, with top in place of left
                // and bottom in place of right. The top trim runs first so the bottom check sees
                // the updated childRect.top, and Math.max stops either bottom from rising above
                // its top.
                if (childRect.top < entryRect.top && childRect.bottom > entryRect.top) {
                    float intersection = entryRect.top - childRect.top;
                    maskRect.top += intersection;
                    childRect.top += intersection;
                }
                if (childRect.bottom > entryRect.bottom && childRect.top < entryRect.bottom) {
                    float intersection = childRect.bottom - entryRect.bottom;
                    maskRect.bottom = Math.max(maskRect.bottom - intersection, maskRect.top);
                    childRect.bottom = Math.max(childRect.bottom - intersection, childRect.top);
                }
            }


            @Override
            public float getChildMarginSum(RecyclerView.LayoutParams layoutParams) {
                return layoutParams.topMargin + layoutParams.bottomMargin;
            }


            @Override
            public RectF createRect(float decoratedMeasurement, float center, float leftOrTopBoundary,
                    float rightOrBottomBoundary) {
                return new RectF(0, leftOrTopBoundary, center,
                        decoratedMeasurement - leftOrTopBoundary);
            }


            @Override
            public int getContainerSpace() {
                return layoutManager.c0();
            }


            @Override
            public int getStartAfterPadding() {
                // Start after padding is getPaddingStart, which is fixed at 0, and end after
                // padding is getContainerSpace.
                return getPaddingStart();
            }


            @Override
            public int getStartBoundary() {
                return layoutManager.j0();
            }


            @Override
            public int getEndBoundary() {
                return layoutManager.t0() - layoutManager.k0();
            }


            @Override
            public int getEndAfterPadding() {
                return getContainerSpace();
            }


            @Override
            public int getPaddingStart() {
                return 0;
            }


            @Override
            public void layoutChild(View child, int childLeft, int childRight) {
                // Takes the cross-axis start from getStartBoundary rather than from the padding,
                // and adds getMeasuredSpan, which includes the left and right margins.
                int childTop = getStartBoundary();
                int childBottom = childTop + getMeasuredSpan(child);
                layoutManager.E0(child, childTop, childLeft, childBottom, childRight);
            }


            @Override
            public void offsetChild(View child, Rect itemMargins, float offsetProportion, float
                    topBoundary) {
                // Uses the same arithmetic as the horizontal offset but with the top margin,
                // applied through offsetTopAndBottom.
                int translatePx = (int) (topBoundary - (itemMargins.top + offsetProportion));
                child.offsetTopAndBottom(translatePx);
            }


            @Override
            public void clampChildRects(RectF maskRect, RectF childRect, RectF entryRect) {
                // A child wholly above the entry gets its mask bottom floored minus one, and one
                // wholly below gets its mask top ceiled plus one; the other edge is clamped so top
                // never exceeds bottom.
                if (childRect.bottom <= entryRect.top) {
                    maskRect.bottom = (float) Math.floor(maskRect.bottom) - 1f;
                    maskRect.top = (float) Math.min(maskRect.top, maskRect.bottom);
                }
                if (childRect.top >= entryRect.bottom) {
                    maskRect.top = (float) Math.ceil(maskRect.top) + 1f;
                    maskRect.bottom = (float) Math.max(maskRect.top, maskRect.bottom);
                }
            }


            public int getMeasuredSpan(View child) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adds the left and right margins to Y(child).
                return layoutManager.Y(child) + layoutParams.leftMargin + layoutParams.rightMargin;
            }
        };
    }

    // </editor-fold>

    /**
     * Adjust the Rects widths/heights according to the item's size and relation to the current
     * container.
     */
    public abstract void adjustMaskRects(RectF maskRect, RectF childRect, RectF entryRect);

    /**
     * Returns the sum of the two margins on the carousel axis: left plus right for horizontal, top
     * plus bottom for vertical.
     */
    public abstract float getChildMarginSum(RecyclerView.LayoutParams layoutParams);

    /**
     * Creates a {@link RectF} from the given measurement and boundaries.
     */
    public abstract RectF createRect(float decoratedMeasurement, float center,
            float leftOrTopBoundary, float rightOrBottomBoundary);

    public abstract int getContainerSpace();

    public abstract int getStartAfterPadding();

    public abstract int getStartBoundary();

    public abstract int getEndBoundary();

    public abstract int getEndAfterPadding();

    public abstract int getPaddingStart();

    /**
     * Lays out the given child between the two given coordinates along the carousel's axis.
     */
    public abstract void layoutChild(View child, int entryPosition, int offsetPixels);

    /**
     * Offsets a child so that the start of the given rect, shifted by the given amount, lands at
     * the target coordinate.
     */
    public abstract void offsetChild(View child, Rect margins, float distance, float entryPos);

    /**
     * Snaps the mask rect's edges when the child lies entirely outside the entry rect.
     */
    public abstract void clampChildRects(RectF maskRect, RectF childRect, RectF entryRect);
}
