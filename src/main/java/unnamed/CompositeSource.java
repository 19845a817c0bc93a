/*
 * Marker type joining EventListener and WritableSink, with no members of its own.
 */
package unnamed;

public interface CompositeSource extends EventListener, WritableSink {
}
