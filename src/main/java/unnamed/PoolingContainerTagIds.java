/*
 * Holds two fixed int constants, one per named tag key.
 */
package unnamed;

public final class PoolingContainerTagIds {
    public static final int is_pooling_container_tag = 2131296586;
    public static final int pooling_container_listener_holder_tag = 2131296750;
}
