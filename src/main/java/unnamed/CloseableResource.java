package unnamed;

import java.io.Closeable;

/**
 * A resource that has to be closed to release what it holds.
 */
public interface CloseableResource extends Closeable {
}
