/*
 * Exposes a deferred result through ValueHolder: getValue returns whatever resolveValue yields,
 * cast unchecked to T.
 */
package unnamed;

public class DeferredResult<T> extends AbstractDeferred<T> implements ValueHolder<T>
{
    public DeferredResult(final CoroutineContext coroutineContext, final boolean active) {
        super(coroutineContext, true, active);
    }
    
    @Override
    public T getValue() {
        return (T)this.resolveValue();
    }

}
