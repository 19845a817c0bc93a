/*
 * A DomError whose type string is fixed to "androidx.credentials.TYPE_CONSTRAINT_ERROR"; the
 * nested Companion has no members of its own.
 */
package unnamed;

import androidx.credentials.exceptions.domerrors.DomError;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConstraintError extends DomError {
    /**
     * Shared instance of the nested class; its marker argument is ignored.
     */
    public static final Companion Companion = new Companion(null);

    public ConstraintError() {
        // Every instance carries this same type string, since the constructor takes no arguments.
        super("androidx.credentials.TYPE_CONSTRAINT_ERROR");
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
