package unnamed;

public final class ContextFlagElement extends ContextElement {

    public boolean enabled;
    /**
     * One shared key for every instance, set once in the static block.
     */
    public static final ContextElementKey key;

    public ContextFlagElement() {
        super(key);
    }

    public static final class ContextElementKey implements ElementContext.Key<ContextFlagElement> {
    }
    static {
        key = new ContextElementKey();
    }
}
