package unnamed;

/**
 * Holds a fixed context and returns it unchanged from getResult; toString labels it as a coroutine
 * scope.
 */
public final class ContextScope implements ContextOwner {
    public final ScopeContext coroutineContext;

    public ContextScope(ScopeContext context) {
        this.coroutineContext = context;
    }

    @Override
    public ScopeContext getResult() {
        return this.coroutineContext;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + getResult() + ')';
    }
}
