package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Provides factory methods for creating reveal animations for the
 * {@link CircularRevealWidget}.
 */
public final class RevealAnimations {

    /**
     * Creates an {@link Animator} for reveal view that animates
     * both the reveal info and the circular reveal.
     */
    public static Animator createRevealAnimator(final CircularRevealWidget view, float x, float y, float revealRadius) {
        // Only the end value is given, so the animator takes its start value from the REVEAL
        // property when it starts.
        final ObjectAnimator object = ObjectAnimator.ofObject(view,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(x, y, revealRadius));
        // The circular reveal's start radius comes from the current info, so a missing info must
        // fail before it is read.
        CircularRevealWidget.RevealInfo current = view.getRevealInfo();
        if (current == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }

        float initialRadius = current.radius;
        // The cast requires the view to be an Android View. x and y are truncated to whole pixels.
        Animator capturedAnimator = ViewAnimationUtils.createCircularReveal((View) view,
                (int) x, (int) y, initialRadius, revealRadius);

        final AnimatorSet animatorSet = new AnimatorSet();
        // Running both together keeps the stored reveal info in step with the platform clip.
        animatorSet.playTogether(object, capturedAnimator);
        return animatorSet;
    }

    /**
     * An animator listener that notifies the {@link CircularRevealWidget} when the
     * animation starts and when it ends.
     */
    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget view) {
        // On Android, onAnimationEnd also runs after a cancel, so endReveal still follows
        // startReveal.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.buildCircularRevealCache();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.destroyCircularRevealCache();
            }
        };
    }
}
