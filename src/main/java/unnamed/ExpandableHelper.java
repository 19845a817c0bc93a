/*
 * Holds the expanded flag and the component id hint for a view that implements ExpandableWidget,
 * and writes them to a Bundle or reads them back from one. Restoring an expanded state calls
 * notifyCoordinator, so that a parent CoordinatorLayout updates the views that depend on this one.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

/**
 * Helper class which components can use to implement the ExpandableWidget interface.
 *
 * <p>The component id hint defaults to 0.
 */
public final class ExpandableHelper {
  public final View view;
  public boolean expanded = false;
  public int componentIdHint = 0;

  public ExpandableHelper(ExpandableWidget component) {
    // The component must also be a View, or this cast throws ClassCastException.
    this.view = (View) component;
  }

  public final void notifyCoordinator() {
    ViewParent parent = view.getParent();
    // Only a direct CoordinatorLayout parent is told; under any other parent this does nothing.
    if (parent instanceof CoordinatorLayout) {
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
      coordinatorLayout.dispatchDependentViewsChanged(view);
    }
  }

  public int getComponentIdHint() {
    return componentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void restoreState(Bundle bundle) {
    // Missing keys restore a collapsed state with hint 0, and in that case no coordinator is
    // notified.
    expanded = bundle.getBoolean("expanded", false);
    int componentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    this.componentIdHint = componentIdHint;
    if (expanded) {
      notifyCoordinator();
    }
  }

  public Bundle saveState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", componentIdHint);
    return bundle;
  }

  public void setComponentIdHint(int componentIdHint) {
    this.componentIdHint = componentIdHint;
  }
}
