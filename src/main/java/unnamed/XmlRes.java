package unnamed;

/**
 * XML resource ids, taken from the generated R class.
 */
public final class XmlRes {
    public static final int docs_settings_in_detail = R.xml.docs_settings_in_detail;
}
