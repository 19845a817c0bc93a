package unnamed;

/**
 * A marker type: it has no members, its implementations are told apart by their class alone.
 */
public interface Marker {
}
