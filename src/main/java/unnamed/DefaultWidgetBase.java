package unnamed;

/**
 * A node created without a parent; the given widget is not used.
 */
public final class DefaultWidgetBase extends Node2 {
  public DefaultWidgetBase(final ConstructorMarker widget) {
    super(null);
  }
}
