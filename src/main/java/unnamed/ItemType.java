package unnamed;

/**
 * The kind of a docs item. Bundles, intents and database rows hold the ordinal, so the order of the
 * constants must not change (it is the same as DOCUMENT_TYPE's). DUMMY and HEADER are list-only rows.
 */
public enum ItemType {
    FILE, DIR, SOURCE, ROOT_SITE, SITE, LIST, LIST_ITEM, DUMMY, HEADER;

    /** Reverse of ordinal(). An out-of-range value throws ArrayIndexOutOfBoundsException. */
    public static ItemType fromOrdinal(int ordinal) {
        return values()[ordinal];
    }

    /** The same as fromOrdinal: the stored value of an item type is its ordinal. */
    public static ItemType fromValue(int value) {
        return fromOrdinal(value);
    }
}
