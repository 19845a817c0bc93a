/*
 * Implements Marker without adding any members, state or behavior.
 */
package unnamed;

public final class EmptyMarker implements Marker {
}
