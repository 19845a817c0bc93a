package unnamed;

public final class CastToResource extends FunctionImpl<ResourceHandle> implements Transformer2<Element2, ResourceHandle> {
    public static final CastToResource INSTANCE = new CastToResource();

    public CastToResource() {
        super(1);
    }

    @Override
    public final ResourceHandle invoke(Element2 it) {
        // Other element types give null instead of an exception, so callers must check for null.
        if (it instanceof ResourceHandle) {
            return (ResourceHandle) it;
        }
        return null;
    }
}
