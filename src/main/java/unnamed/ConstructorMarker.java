package unnamed;

/**
 * Marks the synthetic constructor that takes default arguments; never instantiated, callers pass null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
