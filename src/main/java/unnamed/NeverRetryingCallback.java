package unnamed;

public final class NeverRetryingCallback extends FlaggedLayoutNode {
    public NeverRetryingCallback(NodeConfig nodeConfig) {
        super(nodeConfig);
    }

    /**
     * Returns false for every throwable, whatever its type.
     */
    @Override
    public boolean handleFailure(Throwable th) {
        return false;
    }
}
