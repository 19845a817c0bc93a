package unnamed;

import android.os.Build;
import android.view.View;

/**
 * Implements {@link View#setTooltipText(CharSequence)} API26 feature for older devices.
 */
public class TooltipSupport {

  /**
   * From API 26 on, the platform tooltip is used; older versions go through TooltipCompat.
   */
  public static void setTooltip(final View view, CharSequence tooltipText) {
    if (Build.VERSION.SDK_INT >= 26) {
      Api26Impl.setTooltip(view, tooltipText);
    } else {
      androidx.appcompat.widget.TooltipCompat.setTooltipText(view, tooltipText);
    }
  }

  /**
   * Keeps the API 26 method call in its own class, which is reached only when SDK_INT is 26 or
   * higher.
   */
  public static class Api26Impl {
    public static void setTooltip(final View view, final CharSequence tooltipText) {
      view.setTooltipText(tooltipText);
    }
  }

}
