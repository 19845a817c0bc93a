/*
 * Marker interface with a single shared, empty instance, EMPTY.
 */
package unnamed;

public interface EmptyMarker2 {
    EmptyMarker2 EMPTY = new EmptyMarker2 () {
    };
}
