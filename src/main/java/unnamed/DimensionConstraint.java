/*
 * A resolution node for a horizontal or vertical dimension, picked by the run type. It stores its
 * value and notifies its listeners on the first resolve only.
 */
package unnamed;

public class DimensionConstraint extends ResolutionNode {
  public int dimension;
  public DimensionConstraint(final LayoutRun widgetAnchor) {
    super(widgetAnchor);
    if (widgetAnchor instanceof HorizontalLayoutRun) {
      super.kind = ResolutionNode.Kind.HORIZONTAL_DIMENSION;
    } else {
      super.kind = ResolutionNode.Kind.VERTICAL_DIMENSION;
    }
  }
  @Override
  public void resolve(final int dimension) {
    // Later calls are ignored, so the first value stays in place and each listener is notified
    // once.
    if (super.resolved) {
      return;
    }
    super.resolved = true;
    super.value = dimension;
    for (final NodeDependency target : super.listeners) {
      target.update(target);
    }
  }
}
