package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Provides factory methods for creating reveal animations for the
 * {@link CircularRevealView}.
 */
public final class RevealAnimations {

    /**
     * Creates an {@link Animator} for reveal view that animates
     * both the reveal info and the circular reveal.
     */
    public static Animator createRevealAnimator(final CircularRevealView view, float x, float y, float revealRadius) {
        // Only the end value is given, so the animator takes its start value from the REVEAL
        // property when it starts.
        final ObjectAnimator object = ObjectAnimator.ofObject(view,
                CircularRevealView.RevealProperty.REVEAL,
                CircularRevealView.RevealEvaluator.INSTANCE,
                new CircularRevealView.RevealInfo(x, y, revealRadius));
        // The circular reveal's start radius comes from the current info, so a missing info must
        // fail before it is read.
        CircularRevealView.RevealInfo current = view.getRevealInfo();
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
     * An animator listener that notifies the {@link CircularRevealView} when the
     * animation starts and when it ends.
     */
    public static Animator.AnimatorListener createRevealListener(final CircularRevealView view) {
        // On Android, onAnimationEnd also runs after a cancel, so endReveal still follows
        // startReveal.
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.startReveal();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.endReveal();
            }
        };
    }
}
