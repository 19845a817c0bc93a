package unnamed;

/**
 * Attribute resource ids, taken from the generated R class.
 */
public final class AttrRes {
    public static final int ratingBarStyle = R.attr.ratingBarStyle;
}
