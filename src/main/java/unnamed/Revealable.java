/*
 * Contract for a view that can clip itself to given bounds during a reveal, may draw an overlay
 * drawable, and exposes itself as a View.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Revealable {
    /**
     * Sets the clip bounds.
     */
    void setClipBounds(int left, int top, int right, int bottom);
    boolean isRevealEnabled();
    boolean isRevealOverlayEnabled();
    Drawable getRevealOverlayDrawable();
    View asView();
}
