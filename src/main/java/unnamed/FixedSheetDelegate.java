package unnamed;

/**
 * BaseCallback variant whose isDraggable always reports false; nothing else changes.
 */
public class FixedSheetDelegate extends BaseCallback {

  @Override
  public boolean isDraggable() {
    return false;
  }
}
