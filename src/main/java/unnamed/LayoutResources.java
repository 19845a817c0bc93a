package unnamed;

/**
 * Layout resource ids, taken from the generated R class.
 */
public final class LayoutResources {
    public static final int doc_category_header = R.layout.doc_category_header;
    public static final int grid_filler_layout = R.layout.grid_filler_layout;
    public static final int init_screen_layout = R.layout.init_screen_layout;
    public static final int um_user_info_item = R.layout.um_user_info_item;
}
