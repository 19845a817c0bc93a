package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {
    /**
     * 0 gives rounded corners and 1 gives cut corners. Any other value falls back to rounded.
     */
    public static EdgeTreatment createStrategy(int cornerFamily) {
        switch (cornerFamily) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return createDefaultStrategy();
        }
    }

    public static EdgeTreatment createDefaultStrategy() {
        return new RoundedCornerTreatment();
    }

    public static Renderer createHelper() {
        return new Renderer();
    }

    public static void setRadius(View view, float radius) {
        // A view whose background is not a RoundedDrawable is left unchanged.
        if ((view.getBackground() instanceof RoundedDrawable)) {
            ((RoundedDrawable) view.getBackground()).setRadius(radius);
        }
    }

    public static void refreshBackground(View view) {
        Drawable backgroundDrawable = view.getBackground();
        if((backgroundDrawable instanceof RoundedDrawable)) {
            applyBackgroundState(view, (RoundedDrawable) backgroundDrawable);
        }
    }

    public static void applyBackgroundState(View view, RoundedDrawable bgDrawable) {
        // The parent value is copied from the view only when the drawable reports that it uses
        // one.
        if((bgDrawable.usesParentValue())) {
            bgDrawable.setParentValue(ViewUtils2.getParentValue(view));
        }
    }
}
