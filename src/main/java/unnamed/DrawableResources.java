package unnamed;

/**
 * Drawable resource ids, taken from the generated R class.
 */
public final class DrawableResources {
    public static final int ic_doc_resume = R.drawable.ic_doc_resume;
    public static final int ic_pause = R.drawable.ic_pause;
    public static final int ic_stop = R.drawable.ic_stop;
    public static final int maas_notify = R.drawable.maas_notify;
    public static final int maas_notify_small = R.drawable.maas_notify_small;
}
