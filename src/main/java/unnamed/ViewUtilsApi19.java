/*
 * Each of the six overrides passes its arguments straight to the View method of the same name, so
 * callers holding a ViewUtilsBase reach these View calls. No override adds a check or state, so
 * each result and side effect is that of the View call.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class ViewUtilsApi19 extends ViewUtilsBase {
    @Override
    public float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
