/*
 * Callback for items being added or removed, and for open, close and refresh events.
 */
package unnamed;

public interface ItemChangeListener2
{
  void onAdd(ChangedItem item);

  void onRemove(ChangedItem item);

  void onOpen();

  void onClose();

  void onRefresh();
}
