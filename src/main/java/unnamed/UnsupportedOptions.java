/*
 * Api options type whose equals and hashCode both throw NullPointerException when called.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class UnsupportedOptions implements Api.ApiOptions {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
