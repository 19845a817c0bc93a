/*
 * Reads motion settings from the theme of the given view's context once, at construction: a
 * decelerating interpolator and three durations, each resolved through MotionThemeResolver from a
 * motion attribute together with a literal value. Subclasses read the resulting final fields.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

public abstract class MotionSpec<V extends View> {
  public final V view;
  public final TimeInterpolator interpolator;
  public final int durationMedium2;
  public final int durationShort3;
  public final int durationShort2;

  public MotionSpec(V view) {
    this.view = view;

    // The view must be non-null, because its context is read immediately.
    Context context = this.view.getContext();

    interpolator =
        MotionThemeResolver.resolveInterpolator(
            context, MotionAttrs.motionEasingStandardDecelerateInterpolator, CubicBezier.create(0f, 0f, 0f, 1f));
    // Each call gets an attribute plus a literal (300, 150 or 100) paired with it.
    durationMedium2 = MotionThemeResolver.resolveDuration(context, MotionAttrs.motionDurationMedium2, 300);
    durationShort3 = MotionThemeResolver.resolveDuration(context, MotionAttrs.motionDurationShort3, 150);
    durationShort2 = MotionThemeResolver.resolveDuration(context, MotionAttrs.motionDurationShort2, 100);
  }
}
