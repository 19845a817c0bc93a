/*
 * Builds an ObjectAnimator that moves a PointF property along a Path.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

public class PathObjectAnimators {
    public static <T> ObjectAnimator ofPath(T target, Property<T, PointF> property, Path path) {
        return Impl.ofPath(target, property, path);
    }

    public static class Impl {
        public static <T, V> ObjectAnimator ofPath(T target, Property<T, V> property, Path path) {
            // With a null converter, the Path's points are set directly, so this only fits a
            // property whose value type is PointF.
            return ObjectAnimator.ofObject(target, property, null, path);
        }
    }
}
