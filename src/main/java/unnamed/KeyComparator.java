/*
 * Declares an int-returning comparison between two SortKey values.
 */
package unnamed;

public interface KeyComparator {
    public int compare(SortKey arg0, SortKey arg1);
}
