package unnamed;

/**
 * Array resource ids, taken from the generated R class.
 */
public final class ArrayRes {
    public static final int create_new_file_extensions = R.array.create_new_file_extensions;
    public static final int docs_filter_list = R.array.docs_filter_list;
    public static final int listDocsSwipeAction = R.array.listDocsSwipeAction;
}
