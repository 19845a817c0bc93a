package unnamed;

/**
 * The order of a docs list. The name is stored in preferences and saved state (valueOf reads it back).
 */
public enum DocSortField {
    NAME, MODIFIED_DATE, SIZE, TYPE, SOURCE_TYPE, LAST_VIEWED, TAG_NAME
}
