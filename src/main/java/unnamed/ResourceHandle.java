package unnamed;

import java.io.Closeable;

public abstract class ResourceHandle extends kotlinx.coroutines.CoroutineDispatcher implements Closeable {
    /**
     * Keyed by CoroutineDispatcher.Key. CastToResource converts elements and yields null for
     * anything that is not a ResourceHandle.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion extends kotlin.coroutines.AbstractCoroutineContextKey<kotlinx.coroutines.CoroutineDispatcher, ResourceHandle> {
        // Marker-only constructor used by the static field initializer.
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {
            super(kotlinx.coroutines.CoroutineDispatcher.Key, CastToResource.INSTANCE);
        }
    }
}
