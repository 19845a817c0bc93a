package unnamed;

/**
 * View tag resource ids, taken from the generated R class.
 */
public final class TagIdResources {
    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
}
