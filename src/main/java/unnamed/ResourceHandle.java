package unnamed;

import java.io.Closeable;

public abstract class ResourceHandle extends BaseResource implements Closeable {
    /**
     * Keyed by BaseResource.RESOURCE_KEY. CastToResource converts elements and yields null for
     * anything that is not a ResourceHandle.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion extends BuilderBase<BaseResource, ResourceHandle> {
        // Marker-only constructor used by the static field initializer.
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {
            super(BaseResource.RESOURCE_KEY, CastToResource.INSTANCE);
        }
    }
}
