/*
 * An options type with no state: every instance equals every other, and all share the class's
 * hash, which keeps equals and hashCode consistent.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class ContextViewState implements Api.ApiOptions {

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContextViewState;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ContextViewState.class);
    }
}
