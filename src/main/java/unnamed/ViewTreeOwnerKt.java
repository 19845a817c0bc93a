package unnamed;

import androidx.savedstate.SavedStateRegistryOwner;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class ViewTreeOwnerKt {

    /**
     * Stores the given [SavedStateRegistryOwner] as a tag of the view under the
     * [R.id.view_tree_saved_state_registry_owner] key.
     *
     * @param [view] [View] to set the [SavedStateRegistryOwner] to.
     * @param [owner] the [SavedStateRegistryOwner] associated with the view.
     */
    public static final void setSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {

        // The "<this>" label names the receiver in the null-check failure message.
        Intrinsics.checkNotNullParameter(view, "<this>");
        // A null owner stores null under this key.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }
}
