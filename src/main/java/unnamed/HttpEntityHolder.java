/*
 * Declares a request that carries a content entity and reports repeatability.
 */
package unnamed;

public interface HttpEntityHolder extends ch.boye.httpclientandroidlib.HttpRequest {
  boolean isRepeatable();

  ContentEntity getEntity();
}
