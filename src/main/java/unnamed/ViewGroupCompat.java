/*
 * Forwards ViewGroup transition-group and nested-scroll-axis calls straight to the platform
 * ViewGroup methods through a nested static helper; isTransitionGroupCompat is the outer class's
 * one entry point.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Helper for accessing ViewGroup features.
 */
public final class ViewGroupCompat {

    public static class ViewGroupCompatImpl {
        public static boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }

        public static void setTransitionGroup(ViewGroup viewGroup, boolean isTransitionGroup) {
            viewGroup.setTransitionGroup(isTransitionGroup);
        }

        public static int getNestedScrollAxes(ViewGroup group) {
            return group.getNestedScrollAxes();
        }
    }

    public static boolean isTransitionGroupCompat(ViewGroup viewGroup) {
        return ViewGroupCompatImpl.isTransitionGroup(viewGroup);
    }

}
