package unnamed;

/**
 * Dimension resource ids, taken from the generated R class.
 */
public final class DimenResources {
    public static final int docs_download_grid_item_spacing = R.dimen.docs_download_grid_item_spacing;
}
