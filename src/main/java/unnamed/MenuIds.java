/*
 * Named int ids for menus, one per constant, with consecutive values, so code can refer to each
 * menu by name.
 */
package unnamed;

public final class MenuIds {
    public static final int activity_main = 2131623936;
    public static final int doc_sources_menu = 2131623937;
    public static final int docs_filter_menu = 2131623938;
    public static final int docs_fragment_cab_options = 2131623939;
    public static final int docs_readable_source_menu = 2131623940;
    public static final int docs_refresh_menu = 2131623941;
    public static final int docs_writeable_source_menu = 2131623942;
}
