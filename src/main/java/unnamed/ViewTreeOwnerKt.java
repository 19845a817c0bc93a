package unnamed;

import android.view.View;

public final class ViewTreeOwnerKt {

    /**
     * Stores the given [SavedStateOwner] as a tag of the view under the
     * [R.id.view_tree_saved_state_registry_owner] key.
     *
     * @param [view] [View] to set the [SavedStateOwner] to.
     * @param [owner] the [SavedStateOwner] associated with the view.
     */
    public static final void setSavedStateRegistryOwner(View view, SavedStateOwner owner) {

        // The "<this>" label names the receiver in the null-check failure message.
        Intrinsics.checkNotNullParameter(view, "<this>");
        // A null owner stores null under this key.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }
}
