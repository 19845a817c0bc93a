/*
 * Defines the hierarchy-request DOM error by passing its fixed androidx.credentials type string to
 * DomError; the companion holds only constructors.
 */
package unnamed;

public final class HierarchyRequestError extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion Companion = new Companion((ConstructorMarker2) null);

    public static final class Companion {
        public Companion(ConstructorMarker2 marker) {
            this();
        }

        public Companion() {
        }
    }

    public HierarchyRequestError() {
        super("androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR");
    }
}
