/*
 * Operation that can also report whether it is available and whether it has completed.
 */
package unnamed;

public interface OperationState2 extends BaseOperation {
    boolean isAvailable();

    boolean isCompleted();
}
