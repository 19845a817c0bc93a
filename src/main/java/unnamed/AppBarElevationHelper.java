/*
 * Builds a StateListAnimator that moves a view's elevation between zero and a given value
 * according to its drawable state, then installs it on the view. The duration is read once from
 * resources and shared by both animated transitions.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * Applies an elevation state list animator to a view.
 */
public class AppBarElevationHelper {
  public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {android.R.attr.stateListAnimator};

  public static void applyElevationAnimator(View view, float elevation) {
    int appBarElevationAnimDuration = view.getResources().getInteger(IntegerResources.app_bar_elevation_anim_duration);
    StateListAnimator stateListAnimator = new StateListAnimator();
    // A state list uses the first entry whose spec matches. This liftable-but-not-lifted entry
    // must come before the plain enabled one, or an enabled liftable bar would rise to full
    // elevation.
    stateListAnimator.addState(
        new int[] {android.R.attr.state_enabled, com.google.android.material.R.attr.state_liftable, -com.google.android.material.R.attr.state_lifted},
        ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(appBarElevationAnimDuration));

    stateListAnimator.addState(
        new int[] {android.R.attr.state_enabled},
        ObjectAnimator.ofFloat(view, "elevation", elevation)
            .setDuration(appBarElevationAnimDuration));
    // An empty spec matches any state, so a disabled view drops to zero elevation at once.
    stateListAnimator.addState(
        new int[0], ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0));
    view.setStateListAnimator(stateListAnimator);
  }
}
