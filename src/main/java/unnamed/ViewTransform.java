/*
 * Spline-driven view transforms that apply an interpolated value at a given progress.
 */
package unnamed;

import android.view.View;

public abstract class ViewTransform extends androidx.constraintlayout.motion.widget.SplineSet {

    public abstract void setProperty(View view, float progress);

    public static class RotateTransform extends ViewTransform {

        @Override
        public void setProperty(View view, float progress) {
        }

        /**
         * The rotation is the direction of (dx, dy) in degrees plus the spline value: dx 0, dy 1
         * gives atan2 = pi/2, or 90 degrees, plus get(progress).
         */
        public void rotateToward(View view, float progress, double dx, double dy) {
            double theta = Math.atan2(dy, dx);
            float angle = (float) Math.toDegrees(theta) + get(progress);
            view.setRotation(angle);
        }
    }

}
