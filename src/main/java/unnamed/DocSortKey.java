package unnamed;

/**
 * The order of a docs list as the launcher screens keep it. The name is stored in preferences
 * (valueOf reads it back).
 */
public enum DocSortKey {
    NAME, MODIFIED_DATE, SIZE, TYPE, SOURCE_TYPE, LAST_VIEWED
}
