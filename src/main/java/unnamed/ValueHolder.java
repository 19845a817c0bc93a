package unnamed;

import kotlinx.coroutines.Job;

/**
 * A coroutine Job that exposes a single typed value.
 */
public interface ValueHolder<T> extends Job {
    T getValue();
}
