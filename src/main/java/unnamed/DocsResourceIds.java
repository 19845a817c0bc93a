/*
 * Holds four fixed int constants, each named for an entry, with no behavior.
 */
package unnamed;

public final class DocsResourceIds {
    public static final int docs_settings_in_detail = 2132082689;
    public static final int docs_widget_info = 2132082690;
    public static final int filepaths = 2132082691;
    public static final int network_security_config = 2132082694;
}
