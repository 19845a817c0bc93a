/*
 * Attaches a ViewModelStoreOwner to a view as a tag under a fixed key, replacing any earlier one.
 */
package unnamed;

import android.view.View;

public final class ViewTreeViewModelStoreOwnerKt {
  public static final void setViewTreeViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
    view.setTag(TagIdResources.view_tree_view_model_store_owner, viewModelStoreOwner);
  }
}
