/*
 * Subtype of Marker that declares nothing further of its own.
 */
package unnamed;

public interface SyncMarker extends Marker {
}
