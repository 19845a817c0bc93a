/*
 * Holds one back-gesture event as immutable values: touch position, progress and swipe edge. It is
 * built either from the four values directly or by copying them from a platform BackEvent.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.window.BackEvent;

public final class BackEventCompat {
    public final float progress;
    public final int swipeEdge;

    public final float touchX;

    public final float touchY;

    /**
     * The companion has no members. Its marker-taking constructor only chains to the no-argument
     * one, so COMPANION carries no state.
     */
    public static final Companion COMPANION = new Companion(null);

    public BackEventCompat(float touchX, float touchY, float progress, int swipeEdge) {
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    public BackEventCompat(BackEvent backEvent) {
        // The event's values are passed in the four-value constructor's order: touchX, touchY,
        // progress, swipeEdge.
        this(backEvent.getTouchX(), backEvent.getTouchY(), backEvent.getProgress(), backEvent.getSwipeEdge());
    }

    @Override
    public String toString() {
        return "BackEventCompat{touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
