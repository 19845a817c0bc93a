/*
 * Deprecated marker interface that declares no members at all.
 */
package unnamed;

@Deprecated
public interface LegacyMarker {
}
