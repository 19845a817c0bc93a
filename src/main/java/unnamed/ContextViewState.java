package unnamed;

/**
 * Every instance equals every other and all share one hash value.
 */
public final class ContextViewState implements ClientApi.Options {

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContextViewState;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(ContextViewState.class);
    }
}
