/*
 * Answers SideSheetDelegate's geometry and gesture questions by reading layout margins, view
 * bounds and values from the wrapped SideSheetBehavior. It holds no state beyond that reference.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends SideSheetDelegate {
  public final SideSheetBehavior<? extends View> sheet;

  public SideSheetDragCallback(SideSheetBehavior<? extends View> sheet) {
    this.sheet = sheet;
  }

  @Override
  public int getLeftMargin(@NonNull ViewGroup.MarginLayoutParams layoutParams) {
    return layoutParams.leftMargin;
  }

  /**
   * Maps left linearly between the min and max offsets; for example, min -300, max 0 and left -150
   * give 0.5.
   */
  @Override
  public float toFraction(int left) {
    float minOffset = getMinOffset();
    return (left - minOffset) / (getMaxOffset() - minOffset);
  }

  @Override
  public int getMaxOffset() {
    // Clamped so the result is never negative.
    return Math.max(0, sheet.f0() + sheet.d0());
  }

  @Override
  public int getMinOffset() {
    return -sheet.Y() - sheet.d0();
  }

  @Override
  public int getOuterMargin() {
    return sheet.d0();
  }

  @Override
  public int getHiddenWidth() {
    return -sheet.Y();
  }

  @Override
  public <V extends View> int getSettleRight(V view) {
    return view.getRight() + sheet.d0();
  }

  @Override
  public int getCoordinatorLeft(@NonNull CoordinatorLayout parent) {
    return parent.getLeft();
  }

  @Override
  public int getSwipeDirection() {
    return 1;
  }

  @Override
  public boolean isDirectionRight(float xVelocity) {
    return xVelocity > 0;
  }

  @Override
  public boolean isBeyondHalfway(@NonNull View child) {
    // Compares the right edge with half the offset span, using integer division.
    return child.getRight() < (getMaxOffset() - getMinOffset()) / 2;
  }

  @Override
  public boolean shouldDismissOnFling(float xVelocity, float yVelocity) {
    return SideSheetUtils.isHorizontalSwipe(xVelocity, yVelocity)
        && Math.abs(xVelocity) > sheet.h0();
  }

  @Override
  public boolean isPastThreshold(@NonNull View child, float vel) {
    // Projects left by the velocity times a sheet factor, then compares the absolute result with a
    // sheet limit.
    return Math.abs(child.getLeft() + (vel * sheet.b0())) > sheet.c0();
  }

  @Override
  public void applyLeftMargin(ViewGroup.MarginLayoutParams layoutParams, int insetsRight, int rightMargin) {
    // The margin is left unchanged when insetsRight exceeds the sheet's limit.
    if (insetsRight <= sheet.g0()) {
      layoutParams.leftMargin = rightMargin;
    }
  }
}
