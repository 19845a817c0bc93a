/*
 * Stores two visibility values, one for start and one for end, and picks between them with a
 * target of 1 for end and anything else for start. The container and view arguments are accepted
 * but not read.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ViewStateTracker {
  public int startVisibility;
  public int endVisibility;

  public ViewStateTracker(ViewGroup container) {

  }

  public int combinedVisibility() {
    // Bitwise OR of the two values: INVISIBLE (4) with GONE (8) gives 12, and two VISIBLE (0)
    // values give 0.
    return startVisibility | endVisibility;
  }

  public void start(View startingView, View endingView, int animation) {
    setState(startingView, endingView, animation, 0);
  }

  // target 1 selects the end state, any other value the start state
  public void setState(View startingView, View endingView, int animation, int target) {
    if (target == 1) {
      endVisibility = animation;
    } else {
      startVisibility = animation;
    }
  }

  public void reset(View container) {
    resetState(container, 0);
  }

  /**
   * Resetting puts the chosen slot back to View.VISIBLE, which is 0.
   */
  public void resetState(View container, int target) {
    if (target == 1) {
      endVisibility = View.VISIBLE;
    } else {
      startVisibility = View.VISIBLE;
    }
  }
}
