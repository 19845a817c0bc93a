/*
 * Callbacks reporting removed or added ranges and position changes.
 */
package unnamed;

public interface ShareRangeListener {
    void onRangeRemoved(long start, long length);
    void onRangeAdded(long start, long length);
    void onPositionChanged(long position);
}
