/*
 * Two-value enum distinguishing a target from a proxy.
 */
package unnamed;

public enum ProxyMode {
  TARGET, PROXY
}
