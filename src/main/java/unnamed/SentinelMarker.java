package unnamed;

/**
 * Empty implementation of {@link LegacyMarker2}.
 *
 */
public final class SentinelMarker implements LegacyMarker2 {
}
