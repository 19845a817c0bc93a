package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * A compatibility class for EdgeEffect that delegates to framework implementations
 * in newer versions of Android.
 */
public final class EdgeEffectCompat {

    /**
     * Create a new EdgeEffect for the provided Context.
     * @param context Context for resource loading
     * @param attrs Attributes from the styled attributes set, may be null
     * @return A new EdgeEffect appropriate for the current platform
     */
    public static EdgeEffect create(Context context, AttributeSet attrs) {
        // attrs is used only on API 31 and later. Older platforms get a plain EdgeEffect built
        // from the context alone.
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.create(context, attrs);
        }
        return new EdgeEffect(context);
    }

    /**
     * Return the android.widget.EdgeEffect.getDistance() value if it's available, 0 otherwise.
     * @param edgeEffect instance
     * @return android.widget.EdgeEffect.getDistance
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            // getDistance() was added in API 31.
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        return 0F;
    }

    /**
     * A helper method for EdgeEffect.onPull(float, float).
     *
     * @param edgeEffect The edge effect to issue onPull.
     * @param deltaDistance The amount of edge distance to pull by.
     * @param displacement The displacement of the event from the center.
     */
    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // Delegates to the framework onPull on every API level.
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
    }

    /**
     * Issue a pull event on the edge effect, or fall back to EdgeEffect.onPull(float, float)
     * on API < 31.
     *
     * @param edgeEffect The edge effect to issue the pull on.
     * @param deltaDistance The amount to pull the stretch value by
     * @param displacement The displacement of the "pull" for that distance (between 0 and 1)
     * @return The amount of delta that was consumed (between 0 and deltaDistance)
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance,
            float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            // onPullDistance() was added in API 31.
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }

        // Before API 31, the whole deltaDistance is reported as consumed. For example, a pull of
        // 12.5 returns 12.5.
        onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    public static class EdgeEffectApi31 {
        public static EdgeEffect create(Context context, AttributeSet attrs) {
            // If the styled constructor throws anything, falls back to the context-only
            // constructor, so a usable instance is always returned.
            try {
                return new EdgeEffect(context, attrs);
            } catch (Throwable t) {
                return new EdgeEffect(context);
            }
        }

        public static float getDistance(EdgeEffect edgeEffect) {
            // Any Throwable from the framework call yields 0 instead of propagating.
            try {
                return edgeEffect.getDistance();
            } catch (Throwable t) {
            }
            return 0F;
        }

        public static float onPullDistance(EdgeEffect edgeEffect,
                float deltaDistance, float displacement) {
            // If this call throws, the pull is still applied through onPull, but 0 is returned.
            try {
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable t) {
            }
            // onPullDistance was introduced in API 31, onPull() the previous equivalent API.
            edgeEffect.onPull(deltaDistance, displacement);
            return 0F;
        }
    }

    public static class EdgeEffectApi21 {
        public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }
}
