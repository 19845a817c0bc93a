/*
 * A coroutine context element that holds one mutable boolean flag. Every instance registers under
 * the single static key, so a context holds at most one of them.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class ContextFlagElement extends AbstractCoroutineContextElement {

    public boolean enabled;
    public static final ContextElementKey key;

    public ContextFlagElement() {
        super(key);
    }

    public static final class ContextElementKey implements CoroutineContext.Key<ContextFlagElement> {
    }
    static {
        key = new ContextElementKey();
    }
}
