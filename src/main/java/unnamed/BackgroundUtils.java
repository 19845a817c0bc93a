/*
 * Static helpers for Material shape backgrounds. They pick a corner treatment from an integer
 * family and build a Renderer. The other helpers act on a view only when its background is a
 * MaterialShapeDrawable: one sets its elevation, and one passes on the parent's absolute elevation
 * so the elevation overlay can be refreshed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class BackgroundUtils {
    /**
     * Family 0 gives a rounded corner and 1 gives a cut corner; any other value, for example 5,
     * falls to createDefaultStrategy and so is also rounded.
     */
    public static CornerTreatment createStrategy(int cornerFamily) {
        switch (cornerFamily) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return createDefaultStrategy();
        }
    }

    public static CornerTreatment createDefaultStrategy() {
        return new RoundedCornerTreatment();
    }

    public static Renderer createHelper() {
        return new Renderer();
    }

    /**
     * Despite the name, the value goes to setElevation, so the drawable's elevation changes, not a
     * corner radius.
     */
    public static void setRadius(View view, float radius) {
        // A view whose background is not a MaterialShapeDrawable is left unchanged.
        if ((view.getBackground() instanceof MaterialShapeDrawable)) {
            ((MaterialShapeDrawable) view.getBackground()).setElevation(radius);
        }
    }

    public static void refreshBackground(View view) {
        Drawable backgroundDrawable = view.getBackground();
        if((backgroundDrawable instanceof MaterialShapeDrawable)) {
            applyBackgroundState(view, (MaterialShapeDrawable) backgroundDrawable);
        }
    }

    /**
     * The parent's absolute elevation is pushed only when the elevation overlay is enabled;
     * otherwise the drawable is left as it is.
     */
    public static void applyBackgroundState(View view, MaterialShapeDrawable bgDrawable) {
        if((bgDrawable.isElevationOverlayEnabled())) {
            bgDrawable.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view));
        }
    }
}
