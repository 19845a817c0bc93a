package unnamed;

import android.view.animation.Interpolator;

/**
 * {@link Interpolator} whose derived classes provide the progress value through
 * {@link ProgressInterpolator#getProgress()}.
 * 
 */
public abstract class ProgressInterpolator implements Interpolator {

    /**
     * Progress of the animation.
     * 
     * @return A value that represents the progress of the animation.
     */
    abstract public float getProgress();

}
