package unnamed;

import android.graphics.Matrix;
import android.view.View;

/**
 * The view operations transitions need; each API level's subclass says how it does them.
 */
public abstract class ViewUtilsBase {

    public abstract float getTransitionAlpha(View view);

    public abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);

    public abstract void setTransitionAlpha(View view, float alpha);

    public abstract void setTransitionVisibility(View view, int visibility);

    public abstract void transformMatrixToGlobal(View view, Matrix matrix);

    public abstract void transformMatrixToLocal(View view, Matrix matrix);
}
