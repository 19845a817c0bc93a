package unnamed;

/**
 * Dimension resource ids, taken from the generated R class.
 */
public final class DimenRes {
    public static final int docs_grid_item_spacing = R.dimen.docs_grid_item_spacing;
    public static final int docs_upload_grid_item_spacing = R.dimen.docs_upload_grid_item_spacing;
}
