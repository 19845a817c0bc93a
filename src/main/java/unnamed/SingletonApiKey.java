package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

/**
 * An {@link Api.ApiOptions} without state; all instances are equal.
 */
public final class SingletonApiKey implements Api.ApiOptions {

    @Override
    public final boolean equals(Object other) {
        return other instanceof SingletonApiKey;
    }

    /**
     * The hash depends only on the class, which keeps it consistent with equals treating all
     * instances as equal.
     */
    @Override
    public final int hashCode() {
        return Objects.hashCode(SingletonApiKey.class);
    }
}
