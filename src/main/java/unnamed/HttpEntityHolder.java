package unnamed;

/**
 * A request type that can also hand out a content entity.
 */
public interface HttpEntityHolder extends HttpRequest3 {
  boolean isRepeatable();

  ContentEntity getEntity();
}
