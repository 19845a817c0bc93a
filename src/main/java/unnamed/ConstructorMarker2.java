package unnamed;

/**
 * Marks a companion's synthetic constructor; never instantiated, callers pass null.
 */
public final class ConstructorMarker2 {
    private ConstructorMarker2() {
    }
}
