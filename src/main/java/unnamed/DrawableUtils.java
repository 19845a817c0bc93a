package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

public final class DrawableUtils {

    /**
     * Overlay the given {@code Drawable} centered over the base {@code Drawable}.
     * <p>
     * If either of the arguments is null, the other is returned.
     * <p>
     * The overlay is drawn at its intrinsic size, or at the base drawable's intrinsic
     * size where the overlay has none.
     *
     * @param overlay the drawable used as the overlay
     * @return the resulting {@code Drawable}
     */
    public static Drawable overlay(Drawable base, Drawable overlay) {
        return overlayWithSize(base, overlay, -1, -1);
    }

    /**
     * Overlay the given {@code Drawable} at the given size centered over the base {@code Drawable}.
     * A size of -1 takes the intrinsic size of the overlay, or of the base where the overlay has none.
     * <p>
     * If the overlay is larger than the base drawable, it will be proportionally scaled
     * down to the size of the base.
     * <p>
     * If either of the arguments is null, the other is returned.
     *
     * @param overlay the drawable used as the overlay
     * @param width   the width of the overlay
     * @param height  the height of the overlay
     * @return the resulting {@code Drawable}
     */
    public static Drawable overlayWithSize(Drawable base, Drawable overlay, int width, int height) {
        if (base == null) return overlay;
        if (overlay == null) return base;
        // In Android, -1 means the drawable has no intrinsic size, so the base size is used in its
        // place.
        if (width == -1) width = widthOf(base, overlay);
        if (height == -1) height = heightOf(base, overlay);
        // Keeps the overlay's aspect ratio while fitting it inside the base. For example, a 100x50
        // base with a 200x200 overlay gives 50x50, and a 300x100 overlay gives 100x33.
        if (width > base.getIntrinsicWidth() || height > base.getIntrinsicHeight()) {
            float ratio = (float) width / height;
            float baseRatio = (float) base.getIntrinsicWidth() / base.getIntrinsicHeight();
            if (ratio >= baseRatio) {
                width = base.getIntrinsicWidth();
                height = (int) (width / ratio);
            } else {
                height = base.getIntrinsicHeight();
                width = (int) (ratio * height);
            }
        }
        // The overlay is layer 1, so it is drawn above the base and sized and centred on its own.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{base, overlay});
        layers.setLayerSize(1, width, height);
        layers.setLayerGravity(1, Gravity.CENTER);
        return layers;
    }

    /**
     * Wraps and mutates the drawable when a color state list is given, applying the tint mode
     * if one is given. A null drawable gives null.
     *
     * @param colorStateList the color state list used as the tint
     * @param tintMode       the tint mode to be used with the color state list
     * @return the resulting {@code Drawable}
     */
    public static Drawable tint(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode tintMode) {
        return tintWithMutate(drawable, colorStateList, tintMode, false);
    }

    /**
     * Same as {@link #tint}, but also mutates the drawable without a color state list
     * when {@code forceMutate} is set.
     */
    public static Drawable tintWithMutate(Drawable drawable, ColorStateList colorStateList,
                                          PorterDuff.Mode tintMode, boolean forceMutate) {
        if (drawable == null) return null;
        if (colorStateList != null) {
            // The result can be a different object than the one passed in, so callers must use the
            // returned drawable. Mutating first keeps the tint from reaching other drawables that
            // share the same state.
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            if (tintMode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, tintMode);
            }
        } else if (forceMutate) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * Add the state state_checked to a given state array.
     * <p>
     * If the array already contains the state, the same array instance is returned.
     * Otherwise a copy is returned in which the first 0 entry, or a new last entry,
     * holds state_checked.
     *
     * @param states the state array
     * @return the state array with a checked state added to the input
     */
    public static int[] addCheckedState(int[] states) {
        int pressed = android.R.attr.state_checked;
        // A 0 entry counts as a free slot. For example, {a, 0} gives {a, checked}, while {a} gives
        // a new array {a, checked}.
        for (int i = 0; i < states.length; i++) {
            if (states[i] == pressed) {
                return states;
            } else if (states[i] == 0) {
                // The caller's array is never written to. A change always goes into a copy.
                int[] copy = states.clone();
                copy[i] = pressed;
                return copy;
            }
        }
        // perform copy with new space for state
        int[] enlarged = Arrays.copyOf(states, states.length + 1);
        enlarged[states.length] = pressed;
        return enlarged;
    }

    /**
     * Returns the color state list of a {@link ColorDrawable} or {@link ColorStateListDrawable},
     * or null for any other drawable.
     */
    public static ColorStateList getColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            final ColorDrawable colorDrawable = (ColorDrawable) drawable;
            // A ColorDrawable gives a list that holds its single color for every state.
            return ColorStateList.valueOf(colorDrawable.getColor());
        }
        // ColorStateListDrawable exists only from API 29, so the type check is guarded by the
        // version.
        if (Build.VERSION.SDK_INT >= 29 && drawable instanceof ColorStateListDrawable) {
            final ColorStateListDrawable colorStateListDrawable = (ColorStateListDrawable) drawable;
            return colorStateListDrawable.getColorStateList();
        }
        return null;
    }

    public static int heightOf(Drawable base, Drawable overlay) {
        int overlayHeight = overlay.getIntrinsicHeight();
        return overlayHeight == -1 ? base.getIntrinsicHeight() : overlayHeight;
    }

    public static int widthOf(Drawable base, Drawable overlay) {
        int overlayWidth = overlay.getIntrinsicWidth();
        return overlayWidth == -1 ? base.getIntrinsicWidth() : overlayWidth;
    }

    public static void applyOutline(Outline outline, Path path) {
        // From API 30, setPath accepts any path. On API 29 only convex paths are accepted, and a
        // concave one leaves the outline unchanged.
        if (Build.VERSION.SDK_INT >= 30) {
            OutlineApi30.apply(outline, path);
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                OutlineApi29.apply(outline, path);
            } catch (IllegalArgumentException ignored) {
                // path was not convex: nothing to do
            }
        } else {
            // if the path is known to be convex, just use it
            if (path.isConvex()) {
                OutlineApi29.apply(outline, path);
            }
        }
    }

    /**
     * Each API level's call sits in its own class, apart from the version checks.
     */
    public static class OutlineApi30 {
        public static void apply(Outline outline, Path path) {
            outline.setPath(path);
        }
    }

    public static class OutlineApi29 {
        public static void apply(Outline outline, Path path) {
            outline.setConvexPath(path);
        }
    }

    // creates a color filter for the drawable's current state, or null without colors or mode
    public static PorterDuffColorFilter createColorFilter(Drawable drawable, ColorStateList mPressedColors, PorterDuff.Mode mTintMode) {
        if (mPressedColors == null || mTintMode == null) {
            return null;
        }
        // Uses the color for the drawable's current state, or 0 when no state in the list matches.
        final int color =
                mPressedColors.getColorForState(
                        drawable.getState(), 0);
        return new PorterDuffColorFilter(color, mTintMode);
    }


}
