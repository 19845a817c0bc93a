package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Span that paints the run's background colour and, when enabled, an indicator rectangle, then
 * lets the glyph rasterizer draw on top.
 */
public final class EmojiHighlightSpan extends RasterSpan {

    public static Paint defaultPaint;

    /**
     * Built lazily once and shared by every instance; the indicator colour is read on first use
     * only, so later changes to it are not picked up.
     */
    public static Paint getDefaultPaint() {
        if (defaultPaint == null) {
            defaultPaint = new TextPaint();
            defaultPaint.setColor(EmojiCompat
                    .get().getEmojiSpanIndicatorColor());
            defaultPaint.setStyle(Paint.Style.FILL);
        }
        return defaultPaint;
    }

    public TextPaint reusablePaint;

    public EmojiHighlightSpan(TypefaceEmojiRasterizer rasterizer) {
        super(rasterizer);
    }

    /**
     * Resolves paint to use to draw background on top of the span. If this span is the only span
     * of the Spanned, provided {@link Paint} is returned back with no changes. Otherwise, a new
     * {@link TextPaint} is returned with style set by spans.
     *
     * If {@code text} is a {@link Spanned}, it must have no spans or this instance as its only span
     * in order to return the paint back with no changes, otherwise a new {@link TextPaint}
     * is returned.
     *
     * If provided {@code paint} is not {@link TextPaint}, {@code null} is returned.
     *
     * @param text Spanned text
     * @param start The start of the range of a styled text run in the Spanned
     * @param end The end of the range of a styled text run in the Spanned
     * @param paint Base paint
     * @return The resolved paint
     */
    public final TextPaint resolvePaint(CharSequence text, int start, int end, Paint paint) {
        if (!(text instanceof Spanned)) {
            if (paint instanceof TextPaint) {
                return (TextPaint) paint;
            } else {
                return null;
            }
        }

        Spanned spanned = (Spanned) text;
        CharacterStyle[] spans = spanned.getSpans(start, end, CharacterStyle.class);

        if (spans.length == 0 || spans.length == 1 && spans[0] == this) {
            if (paint instanceof TextPaint) {
                return (TextPaint) paint;
            } else {
                return null;
            }
        }

        // One TextPaint is kept per span and reset from the base paint on every call, so a
        // returned paint stays valid only until the next resolvePaint call.
        if (reusablePaint == null) {
            reusablePaint = new TextPaint();
        }
        reusablePaint.set(paint);

        // Every overlapping style, this span included, is applied in getSpans order so bgColor and
        // the other fields reflect them all.
        for (CharacterStyle span : spans) {
            span.updateDrawState(reusablePaint);
        }

        return reusablePaint;
    }

    public void drawBackground(
            Canvas canvas,
            TextPaint paint,
            float left,
            float right,
            float top,
            float bottom) {
        // Colour and style are put back afterwards because the paint may be the caller's own,
        // which later drawing reuses.
        final int previousColor = paint.getColor();
        final Paint.Style previousStyle = paint.getStyle();

        paint.setColor(paint.bgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setStyle(previousStyle);
        paint.setColor(previousColor);
    }

    @Override
    public void draw(
            Canvas canvas,
            @SuppressLint("UnknownNullness") CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {

        final TextPaint textPaint = resolvePaint(text, start, end, paint);
        // A bgColor of 0 is fully transparent, so drawing it would change nothing.
        if (textPaint != null && textPaint.bgColor != 0) {
            drawBackground(canvas, textPaint, x, x + getWidth(), top, bottom);
        }

        // Drawn after the background and before the glyph, so it sits between them.
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            canvas.drawRect(x, top, x + getWidth(), bottom, getDefaultPaint());
        }

        // Falls back to the raw paint when it is not a TextPaint.
        getRasterizer().draw(
                canvas,
                x,
                y,
                textPaint != null ? textPaint : paint);
    }
}
