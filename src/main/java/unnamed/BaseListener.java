package unnamed;

/**
 * Common supertype of listener interfaces (DispatchableListener). It declares no members: its users add none.
 */
public interface BaseListener {
}
