package unnamed;

/**
 * Marks a docs item that has a special role in its source: a folder shared with the user, an item
 * created on the device and not yet on the server, or an item standing for the favourites source.
 */
public enum SpecialItemType {
    NONE, SHARED_FOLDER, IS_LOCAL, FAVOURITE_SOURCE
}
