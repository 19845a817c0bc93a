/*
 * A value pair of an ApiKey and a Feature that can serve as a map or set key. equals and hashCode
 * both use the two fields through the null-safe Objects helpers, so equal pairs hash alike.
 */
package unnamed;

import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

public final class FeatureKey {
    public final ApiKey key;
    public final Feature feature;

    /**
     * The marker argument is ignored, and only key and feature are stored.
     */
    public FeatureKey(ApiKey cacheKey, Feature feature, ConstructorMarker marker) {
        this.key = cacheKey;
        this.feature = feature;
    }

    public static Feature featureOf(FeatureKey featureKey) {
        return featureKey.feature;
    }

    public static ApiKey keyOf(FeatureKey featureKey) {
        return featureKey.key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof FeatureKey)) {
            FeatureKey otherKey = (FeatureKey) obj;
            // Two keys are equal when both fields match, and a null field matches only null.
            return Objects.equal(this.key, otherKey.key) && Objects.equal(this.feature, otherKey.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.key, this.feature);
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
    }


}
