package unnamed;

/**
 * View id resource ids, taken from the generated R class.
 */
public final class ViewResources {
    public static final int progressBar = R.id.progressBar;
}
