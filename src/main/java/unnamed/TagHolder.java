/*
 * Holds the class's simple name as a tag; Companion has no members.
 */
package unnamed;

public final class TagHolder {

    public static final Companion Companion = new Companion(null);
    /**
     * Always "TagHolder", set once per instance.
     */
    public final String tag = TagHolder.class.getSimpleName();

    public static final class Companion {
        public /* synthetic */ Companion(ConstructorMarker2 constructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
