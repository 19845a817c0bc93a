package unnamed;

public final class FeatureKey {
    public final CacheKey key;
    public final Feature feature;

    public FeatureKey(CacheKey cacheKey, Feature feature, InternalConstructorMarker marker) {
        this.key = cacheKey;
        this.feature = feature;
    }

    public static Feature featureOf(FeatureKey featureKey) {
        return featureKey.feature;
    }

    public static CacheKey keyOf(FeatureKey featureKey) {
        return featureKey.key;
    }

    /**
     * Equality and hash both use only key and feature. Instances with equal fields are therefore
     * interchangeable as map keys. The marker plays no part.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof FeatureKey)) {
            FeatureKey otherKey = (FeatureKey) obj;
            return HashUtil.equal(this.key, otherKey.key) && HashUtil.equal(this.feature, otherKey.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return HashUtil.hash(this.key, this.feature);
    }

    @Override
    public final String toString() {
        return HashUtil.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
    }


}
