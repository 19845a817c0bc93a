/*
 * Lets a drawable be set, bounded by four edges, and checked for visibility.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
  void setDrawableBounds(int left, int top, int right, int bottom);

  boolean isDrawableVisible();

  void setDrawable(Drawable drawable);
}
