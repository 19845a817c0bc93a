package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.KeylineState;

public final class CarouselLayoutStrategy extends CarouselSizingStrategy {

  /** Default small item counts. */
  public static final int[] SINGLE_SPAN_SIZES = new int[] {1};

  /** Default medium item counts. */
  public static final int[] MIXED_SPAN_SIZES = new int[] {1, 0};
  public int lastKeylineIndex = 0;

  @Override
  public KeylineState createLayoutInfo(CarouselContext context, View child) {
    // Size along the scrolling axis: width when horizontal, height otherwise.
    float containingSize = context.getContainerHeight();

    if (context.isHorizontal()) {
      containingSize = context.getContainerWidth();
    }

    RecyclerView.LayoutParams childLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
    float childMargins = childLayoutParams.topMargin + childLayoutParams.bottomMargin;
    float measuredSize = child.getMeasuredHeight();

    if (context.isHorizontal()) {
      childMargins = childLayoutParams.leftMargin + childLayoutParams.rightMargin;
      measuredSize = child.getMeasuredWidth();
    }

    // Both small bounds include margins. The max is raised to at least the min.
    float smallSizeMin = getSmallSizeMin() + childMargins;
    float smallSizeMax = Math.max(getSmallSizeMax() + childMargins, smallSizeMin);
    float maxChildSize = Math.min(measuredSize + childMargins, containingSize);

    // Target small size, clamped to the acceptable range for small sizes
    float smallSize =
        KeylineMath.clamp(
            measuredSize / 3.0F + childMargins, smallSizeMin, smallSizeMax);

    // Medium sits halfway between the large and small sizes. Example: large 300 and small 60 give
    // 180.
    float mediumSize = (maxChildSize + smallSize) / 2.0F;
    int[] smallCounts = SINGLE_SPAN_SIZES;

    // If two minimum small items don't fit, no small keylines are tried.
    if (containingSize < (2.0F * smallSizeMin)) {
      smallCounts = new int[] {0};
    }

    int[] midCounts = MIXED_SPAN_SIZES;

    // Alignment value 1 doubles every candidate small and medium count.
    if (context.getAlignment() == 1) {
      smallCounts = CarouselSizingStrategy.doubleEach(smallCounts);
      midCounts = CarouselSizingStrategy.doubleEach(midCounts);
    }

    // At least 1 large item. This is the space left after the largest medium and small counts,
    // divided by the large size. Example: container 1000, one medium of 180, one small max of 100,
    // large 300: floor(720 / 300) = 2.
    int minLargeAndMid =
        (int)
            Math.max(
                1,
                Math.floor(
                    (containingSize
                            - (com.google.android.material.carousel.CarouselStrategyHelper.maxValue(midCounts) * mediumSize)
                            - (com.google.android.material.carousel.CarouselStrategyHelper.maxValue(smallCounts) * smallSizeMax))
                        / maxChildSize));

    // Continuing the example: ceil(1000 / 300) = 4, so largeCounts = {4, 3, 2}.
    int maxLargeAndMid = (int) Math.ceil(containingSize / maxChildSize);
    int[] largeCounts = new int[maxLargeAndMid - minLargeAndMid + 1];

    for (int i = 0, currentValue = maxLargeAndMid; i < largeCounts.length; i++, currentValue--) {
      largeCounts[i] = currentValue;
    }

    KeylineArrangement arrangement =
        KeylineArrangement.findBest(
            containingSize,
            smallSize,
            smallSizeMin,
            smallSizeMax,
            smallCounts,
            mediumSize,
            midCounts,
            maxChildSize,
            largeCounts);

    // Cache the item count of the arrangement for use in shouldKeepItem().
    lastKeylineIndex = arrangement.totalCount();
    // If the counts had to be shifted to fit the item count, recalculate with the shifted counts.
    if (shiftKeylineCounts(arrangement, context.getItemCount())) {
      arrangement =
          KeylineArrangement.findBest(
              containingSize,
              smallSize,
              smallSizeMin,
              smallSizeMax,
              new int[] {arrangement.smallCount},
              mediumSize,
              new int[] {arrangement.mediumCount},
              maxChildSize,
              new int[] {arrangement.largeCount});
    }

    return com.google.android.material.carousel.CarouselStrategyHelper.createKeylineState(
        child.getContext(), childMargins, containingSize, arrangement, context.getAlignment());
  }

  /**
   * True when the position and the current item count fall on opposite sides of the cached count.
   */
  @Override
  public boolean shouldKeepItem(CarouselContext carousel, int adapterPosition) {
    // True when the item count crosses the cached count in either direction.
    return (adapterPosition < lastKeylineIndex && carousel.getItemCount() >= lastKeylineIndex)
        || (adapterPosition >= lastKeylineIndex && carousel.getItemCount() < lastKeylineIndex);
  }

  /**
   * Attempt to shift the counts of keylines by one small keyline until the totalKeylines is reached.
   * @param arrangement The keyline arrangement to modify.
   * @param totalKeylines The total number of keylines the arrangement needs to contain.
   * @return true if the arrangement has the small keyline(s) count shifted, false otherwise.
   */
  public boolean shiftKeylineCounts(KeylineArrangement arrangement, int totalKeylines) {
    // Small keylines are removed first, then medium down to one. Large counts never change, so the
    // total can stay above totalKeylines. Example: small 2, medium 1, large 3 with 4 keylines
    // needed gives small 0.
    int diff = arrangement.totalCount() - totalKeylines;
    // Decided before the loop, so this is true if at least one keyline could be removed.
    boolean hasShiftedKeylineCounts =
        diff > 0 && (arrangement.smallCount > 0 || arrangement.mediumCount > 1);

    while (diff > 0) {
      if (arrangement.smallCount > 0) {
        arrangement.smallCount--;
      } else if (arrangement.mediumCount > 1) {
        arrangement.mediumCount--;
      }
      diff--;
    }
    return hasShiftedKeylineCounts;
  }
}
