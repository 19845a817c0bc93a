/*
 * Marker type that adds no members beyond ConfigurableBase and only supplies a distinct type.
 */
package unnamed;

public interface CacheableListener extends ConfigurableBase {}
