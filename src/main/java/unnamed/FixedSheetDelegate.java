package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior variant whose isDraggable always reports false; nothing else changes.
 */
public class FixedSheetDelegate extends BottomSheetBehavior {

  @Override
  public boolean isDraggable() {
    return false;
  }
}
