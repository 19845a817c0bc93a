package unnamed;

/**
 * Drawable resource ids, taken from the generated R class.
 */
public final class DownloadDrawableRes {
    public static final int ic_doc_resume = R.drawable.ic_doc_resume;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_stop = R.drawable.ic_stop;
}
