/*
 * Helpers for fragment transitions: a transition implementation created by reflection, pruning of
 * a name map down to names that have views, and bulk visibility changes.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentTransitionUtils {
    static final TransitionImpl NO_OP_TRANSITION = new DefaultTransitionImpl();

    static final TransitionImpl PLATFORM_IMPL = createPlatformImpl();

    /**
     * Reads the enter transition callback from fragment when flag is true, otherwise from
     * fragment1; the returned value is not kept.
     */
    static void callEnterCallback(Fragment fragment1, Fragment fragment, boolean flag, EnumIntMap<String, View> exitingSharedElementViews, boolean flag1) {
        if (flag) {
            fragment.getEnterTransitionCallback();
        } else {
            fragment1.getEnterTransitionCallback();
        }
    }

    /**
     * Any failure to build SupportTransitionImpl through its no-argument constructor is swallowed,
     * so PLATFORM_IMPL can be null.
     */
    private static TransitionImpl createPlatformImpl() {
        TransitionImpl res = null;
        try {
            Class obj = SupportTransitionImpl.class;
            res = (TransitionImpl) obj.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {

        }
        return res;
    }


    static void retainNamedViews(EnumIntMap<String, String> names, EnumIntMap<String, View> alias) {
        // Walking from the end keeps removeAt from shifting entries that have not been checked
        // yet.
        for (int counter = names.size() - 1; counter >= 0; counter--) {
            if (!alias.containsKey((String) names.keyAt(counter))) {
                names.removeAt(counter);
            }
        }
    }

    static void setViewVisibility(ArrayList<View> views, int visibility) {
        // A null list is a no-op.
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }
}
