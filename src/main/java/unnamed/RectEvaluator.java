/*
 * Interpolates each edge of a Rect linearly for property animations, writing into a reusable
 * result Rect when one is set.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    // When set, this Rect is updated and returned by evaluate instead of a new one.
    public Rect result;

    /**
     * Empty constructor
     */
    public RectEvaluator() {
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        // For a left edge going from 0 to 100 at fraction 0.25, this gives 0 + 25 = 25; the int
        // cast truncates toward zero.
        int left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        int top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        int right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        int bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);
        if (result == null) {
            return new Rect(left, top, right, bottom);
        } else {
            // Reusing result means the same object is returned each frame, so it changes on the
            // next evaluate call.
            result.set(left, top, right, bottom);
            return result;
        }
    }}
