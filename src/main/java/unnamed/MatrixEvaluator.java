/*
 * Animates between two matrices by interpolating each of the nine values in a straight line,
 * reusing preallocated arrays and one result Matrix. Each call returns that same Matrix, so copy
 * it to keep a value.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    public final float[] startValues = new float[9];
    public final float[] interpolated = new float[9];
    public final Matrix result = new Matrix();

    @Override
    public Matrix evaluate(float factor, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(interpolated);
        for (int i = 0; i < 9; i++) {
            float delta = interpolated[i] - startValues[i];
            // At factor 0.25, a value moving from 2 to 10 becomes 2 + 8 × 0.25 = 4.
            interpolated[i] = startValues[i] + (delta * factor);
        }
        result.setValues(interpolated);
        return result;
    }
}
