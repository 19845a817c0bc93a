/*
 * Pairs one array of twelve attribute ids with named indexes into it, so code that receives values
 * in array order can pick one by name; RecyclerView_layoutManager is 8, the ninth entry. Indexes 0
 * to 11 each name exactly one slot, so reordering the array means renumbering them.
 */
package unnamed;

public final class RecyclerViewAttrs {
    public static final int[] RecyclerView = {
            16842948, 16842987, 16842993, 2130969049, 2130969050, 2130969051, 2130969052,
            2130969053, 2130969217, 2130969520, 2130969578, 2130969589
    };
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
