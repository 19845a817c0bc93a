/*
 * Keeps a list of ValueAnimators, each paired with an int array of states, and tracks which
 * animator is running. Every animator added gets the shared listener, which clears runningAnimator
 * when that animator ends. This class never sets currentAnimator or runningAnimator to a non-null
 * value itself.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimatorHelper {
	public final ArrayList<AnimatorEntry> animators;
	public AnimatorEntry currentAnimator;
	public ValueAnimator runningAnimator;

	public final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// When any other animator ends, the reference is left untouched, so only the tracked
			// animator is cleared.
			if (runningAnimator == animation) {
				runningAnimator = null;
			}
		}
	};

	public AnimatorHelper() {
		this.animators = new ArrayList<>();
		this.currentAnimator = null;
		this.runningAnimator = null;
	}

	public void addAnimator(int[] states, ValueAnimator animator) {
		AnimatorEntry e = new AnimatorEntry(states, animator);
		animator.addListener(animatorListener);
		animators.add(e);
	}

	public static class AnimatorEntry {
		public final int[] states;
		public final ValueAnimator animator;

		public AnimatorEntry(int[] states, ValueAnimator animator) {
			this.states = states;
			this.animator = animator;
		}
	}
}
