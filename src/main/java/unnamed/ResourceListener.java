package unnamed;

/**
 * A listener a caller may hand along with a request submitted to RequestExecutor; passed on to the
 * ResourceClient that sends it.
 */
public interface ResourceListener {
}
