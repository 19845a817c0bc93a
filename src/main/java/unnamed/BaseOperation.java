package unnamed;

/**
 * Common supertype of operation state interfaces (OperationState2, which adds the availability and completion
 * queries). It declares no members: its users add them.
 */
public interface BaseOperation {
}
