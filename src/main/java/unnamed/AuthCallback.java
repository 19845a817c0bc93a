/*
 * Marker interface: an AuthCallback is a BaseCallback with no added methods.
 */
package unnamed;

public interface AuthCallback extends BaseCallback {
}
