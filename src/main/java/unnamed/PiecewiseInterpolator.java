/*
 * Maps an input in [0, 1] onto a curve given by evenly spaced sample values, clamping inputs
 * outside that range to 0 or 1; subclasses supply the samples.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float step;
    public final float[] values;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (float)(values.length - 1);
    }

    // Linear interpolation between evenly spaced sample values.
    @Override
    public float getInterpolation(float value) {
        if (value >= 1.0f) return 1.0f;
        if (value <= 0.0f) return 0.0f;
        // With 5 values, step is 0.25, and input 0.6 gives i = 2, so the result is values[2] plus
        // 0.4 of the gap to values[3].
        int i = Math.min((int)((float)(this.values.length - 1) * value), this.values.length - 2);
        return this.values[i] + ((value - (float)i * this.step) / this.step) * (this.values[i + 1] - this.values[i]);
    }
}
