/*
 * Declares callbacks for item changes. Single-item callbacks take the parent FolderRecord, an
 * EventPriority and the item name, plus a failure reason for updates or an ErrorInfo for
 * creations. Batch callbacks take a map from ItemKey to EventPriority and an item name, and batch
 * updates also carry an integer operation.
 */
package unnamed;

import java.util.HashMap;

/**
 * Listener to get notified of item update/create/move/delete events.
 */
public interface ItemChangeListener {
    void onItemUpdated(final FolderRecord parentRecord, final EventPriority eventPriority, final String modifiedItemName, final EventFailureReason failReason);
    void onItemMoved(final FolderRecord parentRecord, final EventPriority eventPriority, final String modifiedItemName);
    void onItemCreated(final FolderRecord parentRecord, final EventPriority eventPriority, final String modifiedItemName, final ErrorInfo error);
    void onItemsChanged(HashMap<ItemKey, EventPriority> folderRecords, final String createdItemName);
    void onItemsRemoved(final HashMap<ItemKey, EventPriority> itemRecords, final String removedItemName);
    void onItemsUpdated(HashMap<ItemKey, EventPriority> updatedItemsMap, final String updatedItemName, final int operation);
    void onItemsCleared(HashMap<ItemKey, EventPriority> clearedItemsMap, final String clearedItemName);
}
