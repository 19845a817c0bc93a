package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A base strategy class for laying out carousel items.
 */
public abstract class CarouselStrategy {

  public float maxItemSize;

  public float minItemSize;

  public static int[] doubleEach(int[] mask) {
    int[] newMask = new int[mask.length];
    for (int i = 0; i < newMask.length; i++) {
      newMask[i] = mask[i] * 2;
    }
    return newMask;
  }

  public static float normalizeOffset(float offset, float start, float end) {
    return 1.0F - (offset - end) / (start - end);
  }

  /**
   * Minimum target size for an item.
   */
  public float getMinItemSize() {
    return minItemSize;
  }

  /**
   * Maximum target size for an item.
   */
  public float getMaxItemSize() {
    return maxItemSize;
  }

  /**
   * Whether this strategy can be used; always true by default.
   */
  public boolean isAvailable() {
    return true;
  }

  public void resolveDefaults(Context context) {
    maxItemSize = maxItemSize > 0F ? maxItemSize : com.google.android.material.carousel.a.h(context);
    minItemSize = minItemSize > 0F ? minItemSize : com.google.android.material.carousel.a.g(context);
  }

  /**
   * Creates the layout info for a child view.
   *
   * @param carouselContext The surrounding carousel state.
   * @param child           The child view.
   */
  public abstract com.google.android.material.carousel.b_2 createLayoutInfo(CarouselContext carouselContext, View child);

  /**
   * Whether the item at the given index should be kept.
   */
  public abstract boolean shouldKeepItem(CarouselContext carouselContext, int index);
}
