/*
 * Forwards nearly every Drawable call to one wrapped Drawable and registers itself as that
 * Drawable's callback, so invalidation and scheduling requests the delegate raises are re-raised
 * as this wrapper's own and reach whatever host holds the wrapper. Tint, hotspot and auto-mirror
 * calls pass through DrawableCompat. setDrawable is the only place the delegate and the callback
 * link change, and the forwarding methods dereference the delegate directly, so it must be
 * non-null whenever they run.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * Implements a basic Drawable wrapper to act as an interposer.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * The current delegate; setDrawable(null) leaves it null, after which any forwarding method
     * throws NullPointerException.
     */
    public Drawable wrapped;

    /**
     * Set the passed in Drawable to be wrapped.
     * @param delegate
     */
    public DrawableWrapper(Drawable delegate) {
        // Routing through setDrawable makes the constructor attach the callback the same way a
        // later swap does.
        setDrawable(delegate);
    }

    /**
     * Sets the wrapped Drawable.
     * @param delegate
     */
    public void setDrawable(Drawable delegate) {
        // Clearing the old delegate's callback stops a replaced Drawable from still invalidating
        // or scheduling through this wrapper.
        if (wrapped != null) {
            wrapped.setCallback(null);
        }
        wrapped = delegate;
        if (wrapped != null) {
            // With this as callback, the delegate's invalidateSelf and scheduleSelf calls arrive
            // at invalidateDrawable and scheduleDrawable below.
            wrapped.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrapped.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // The who argument is ignored because only the delegate is linked to this callback;
        // invalidateSelf passes the request on to this wrapper's own callback.
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return androidx.core.graphics.drawable.DrawableCompat.isAutoMirrored(wrapped);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Copies each bounds change to the delegate so it draws in the same rectangle as the
        // wrapper.
        wrapped.setBounds(bounds);
    }

    @Override
    public boolean onLevelChange(int level) {
        // Returns the delegate's answer, which tells the framework whether the level change
        // altered the appearance.
        return wrapped.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Like invalidation, scheduling is re-raised on this wrapper's own callback;
        // unscheduleDrawable does the same for removal.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        androidx.core.graphics.drawable.DrawableCompat.setAutoMirrored(wrapped, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        androidx.core.graphics.drawable.DrawableCompat.setHotspot(wrapped, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        androidx.core.graphics.drawable.DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] state) {
        return wrapped.setState(state);
    }

    @Override
    public void setTint(int tintColor) {
        // DrawableCompat handles tinting on platform versions whose Drawable lacks tint support;
        // setTintList and setTintMode go the same way.
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTintList(wrapped, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(wrapped, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrapped.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

}
