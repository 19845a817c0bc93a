/*
 * Caches the width and ascent of text drawn with a TextPaint, reusing the width until something
 * marks it dirty. Setting a TextAppearance applies it to the paint and marks the cache dirty. The
 * font-load callbacks do the same when a font arrives later, and they ask the view to redraw. The
 * view is reached through a weak reference, so every call to it is skipped once the view is gone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class TextMeasureCache {
    public float textWidth;
    public float textAscent;

    public TextAppearance font;

    public final TextPaint paint = new TextPaint(1);

    /**
     * Shared by setFont and reloadFont; its callbacks can arrive after setFont returns, and each
     * then forces a new measurement and a redraw.
     */
    public final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int errorCode) {
            dirty = true;
            final ViewCallback cb = viewRef.get();
            if (cb != null) {
                cb.invalidate();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fromCache) {
            // A font served from cache needs no redraw, so the cached measurements stay valid.
            if (fromCache) {
                return;
            }

            dirty = true;
            final ViewCallback cb = viewRef.get();
            if (cb != null) {
                cb.invalidate();
            }
        }
    };

    /**
     * Starts true, so the first getTextWidth call measures.
     */
    public boolean dirty = true;

    public WeakReference<ViewCallback> viewRef = new WeakReference<>(null);

    public TextMeasureCache(ViewCallback cb) {
        setCallback(cb);
    }

    /**
     * Only the paint's font metrics are used, so any non-null text gives the same ascent; ascent
     * is negative above the baseline, hence the absolute value.
     */
    public final float measureAscent(String text) {
        if (text == null) return 0f;

        final Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.abs(fm.ascent);
    }

    public final float measureWidth(CharSequence text) {
        return text == null ? 0f : paint.measureText(text, 0, text.length());
    }

    public TextAppearance getFont() {
        return font;
    }

    public TextPaint getPaint() {
        return paint;
    }

    /**
     * While the cache is clean the stored width is returned whatever text is passed; measuring new
     * text requires setDirty(true) first.
     */
    public float getTextWidth(String text) {
        if (!dirty) return textWidth;

        measure(text);

        return textWidth;
    }

    public final void measure(String text) {
        textWidth = measureWidth(text);
        textAscent = measureAscent(text);
        dirty = false;
    }

    /**
     * Sets the view callback for font load result events.
     * The callback is held through a weak reference.
     */
    public void setCallback(ViewCallback cb) {
        viewRef = new WeakReference<>(cb);
    }

    /**
     * Only a different font reference triggers work. Measure state is updated first; then the
     * view's drawable state is copied into the paint, so draw state can resolve state-dependent
     * colours.
     */
    public void setFont(TextAppearance font, Context context) {
        if (this.font != font) {
            this.font = font;
            if (font != null) {
                font.updateMeasureState(context, paint, fontCallback);
                final ViewCallback viewCallback = viewRef.get();
                if (viewCallback != null) {
                    paint.drawableState = viewCallback.getState();
                }
                font.updateDrawState(context, paint, fontCallback);
                dirty = true;
            }
            // This runs even when the new font is null, so the view still redraws and gets its
            // state again.
            final ViewCallback viewCallback = viewRef.get();
            if (viewCallback != null) {
                viewCallback.invalidate();
                viewCallback.onStateChange(viewCallback.getState());
            }
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * setFont must first have stored a non-null font, because it is dereferenced here without a
     * check.
     */
    public void reloadFont(Context context) {
        font.updateDrawState(context, paint, fontCallback);
    }

    public interface ViewCallback {
        int[] getState();

        boolean onStateChange(int[] state);

        void invalidate();
    }
}
