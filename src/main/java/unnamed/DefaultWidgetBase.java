package unnamed;

/**
 * A node created without a parent; the given widget is not used.
 */
public final class DefaultWidgetBase extends ToStringEntry {
  public DefaultWidgetBase(final ConstructorMarker widget) {
    super(null);
  }
}
