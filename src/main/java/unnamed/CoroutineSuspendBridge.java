/*
 * Restores thread-local coroutine context around the resumption of a wrapped continuation.
 * setThreadLocal saves a context and its prior value. afterResume first restores and clears that
 * saved state, then updates the thread context for the delegate, resumes it, and restores the
 * context in a finally block. restoreThreadLocal tells that finally block whether it should do the
 * restoring.
 */
package unnamed;

public final class CoroutineSuspendBridge<T> extends AbstractContinuation<T> {

    /**
     * Holds the context and the previous thread-context value to restore
     * before resuming.
     */
    public ThreadLocal<Pair<CoroutineContext, Object>> contextHolder = new ThreadLocal<>();
    private volatile boolean threadLocalIsSet;

    protected CoroutineSuspendBridge() {
        super(null, null);
    }

    @Override
    public void afterResume(Object result) {
        // The flag is raised only by setThreadLocal, so the holder is read here only after that
        // method has been called at least once.
        if (threadLocalIsSet) {
            // Restore the thread context saved by setThreadLocal.
            Pair<CoroutineContext, Object> state = contextHolder.get();
            if (state != null) CoroutineUtils.restoreThreadContext(state.getFirst(), state.getSecond());
            contextHolder.remove();
        }
        Object recovered = ResultWrapper.recover(result, this.continuation);

        Continuation<T> delegate = this.continuation;
        CoroutineContext context = delegate.getContext();
        Object oldValue = CoroutineUtils.updateThreadContext(context, null);
        CoroutineSuspendBridge undispatchedCompletion = oldValue != CoroutineUtils.UNDISPATCHED_MARKER
                ? ThreadContextScope.enter(delegate, context, oldValue)
                : null;
        try {
            this.continuation.resumeWith(recovered);
            KotlinUnit unit = KotlinUnit.INSTANCE;
        } finally {
            // The context is restored when no completion was found, or when restoreThreadLocal
            // reports that the holder was not already cleared; otherwise the restore is skipped.
            if (undispatchedCompletion == null || undispatchedCompletion.restoreThreadLocal()) {
                CoroutineUtils.restoreThreadContext(context, oldValue);
            }
        }
    }

    public final boolean restoreThreadLocal() {
        boolean afterYield = threadLocalIsSet && contextHolder.get() == null;
        contextHolder.remove();
        return !afterYield;
    }

    public final void setThreadLocal(CoroutineContext context, Object oldValue) {
        threadLocalIsSet = true;
        contextHolder.set(PairFactory.create(context, oldValue));
    }
}
