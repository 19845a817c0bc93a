/*
 * Callback receiving one item holder and its position.
 */
package unnamed;

public interface ItemPositionCallback {
    void onItem(final ItemHolder<?> item, final int position);
}
