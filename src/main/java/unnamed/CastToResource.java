/*
 * A one-argument Kotlin lambda that serves as a coroutine-context key's cast function. It returns
 * the element as a ResourceHandle when it is one, and null instead of throwing otherwise.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CastToResource extends Lambda<ResourceHandle> implements Function1<CoroutineContext.Element, ResourceHandle> {
    public static final CastToResource INSTANCE = new CastToResource();

    public CastToResource() {
        super(1);
    }

    @Override
    public final ResourceHandle invoke(CoroutineContext.Element it) {
        if (it instanceof ResourceHandle) {
            return (ResourceHandle) it;
        }
        return null;
    }
}
