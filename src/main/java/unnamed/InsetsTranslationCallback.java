/*
 * Moves a view so it seems to stay in place while the IME insets animate, then eases it into its
 * new position. onPrepare records the view's screen Y before the layout changes. onStart measures
 * it again after the change, and the difference becomes offsetY, applied as a translation so the
 * view starts visually where it was. onProgress interpolates that translation toward 0 by the IME
 * animation's fraction, and onEnd resets it to 0.
 */
package unnamed;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public class InsetsTranslationCallback extends androidx.core.view.WindowInsetsAnimationCompat.Callback {
    public final View view;
    public int offsetY;
    public int startY;

    public final int[] location = new int[2];

    public InsetsTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public void onEnd(androidx.core.view.WindowInsetsAnimationCompat animation) {
        this.view.setTranslationY(0.0f);
    }

    @Override
    public void onPrepare(androidx.core.view.WindowInsetsAnimationCompat animation) {
        this.view.getLocationOnScreen(this.location);
        this.startY = this.location[1];
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onProgress(androidx.core.view.WindowInsetsCompat insets, List<androidx.core.view.WindowInsetsAnimationCompat> runningAnimations) {
        Iterator<androidx.core.view.WindowInsetsAnimationCompat> iterator = runningAnimations.iterator();
        while (true) {
            if (iterator.hasNext()) {
                androidx.core.view.WindowInsetsAnimationCompat animation = iterator.next();
                // Only the first running animation carrying the IME type bit drives the
                // translation. If none is running, the current translation is left as it is.
                if ((animation.getTypeMask() & androidx.core.view.WindowInsetsCompat.Type.ime()) != 0) {
                    float offset = com.google.android.material.animation.AnimationUtils.lerp(this.offsetY, 0, animation.getInterpolatedFraction());
                    this.view.setTranslationY(offset);
                    break;
                }
            } else {
                break;
            }
        }
        return insets;
    }

    @Override
    public androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat onStart(androidx.core.view.WindowInsetsAnimationCompat animation, androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat bounds) {
        this.view.getLocationOnScreen(this.location);
        // Example: a startY of 800 and a new Y of 500 give an offsetY of 300. Translating by 300
        // puts the view back at 800 on screen.
        this.offsetY = this.startY - this.location[1];
        this.view.setTranslationY(this.offsetY);
        return bounds;
    }
}
