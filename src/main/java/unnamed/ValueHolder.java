package unnamed;

/**
 * A node config that exposes a single typed value.
 */
public interface ValueHolder<T> extends NodeConfig {
    T getValue();
}
