/*
 * Adds tick mark support to a seek bar on top of BitmapHelper. loadFromAttributes reads the thumb,
 * the tick mark drawable and its tint list and tint mode from the styled attributes. setTickMark
 * installs the drawable, and applyTickMarkTint wraps and tints it once a tint has been given.
 * drawTickMarks, updateDrawableState and jumpDrawableToCurrentState pass canvas drawing and state
 * changes on to the current tick mark.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTintHelper extends BitmapHelper {

    public final SeekBar seekBar;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags record whether the tint list or tint mode was actually given, so a drawable is
     * tinted only when at least one was.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;

    public Drawable tickMarkDrawable;

    public SeekBarTintHelper(SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        super.loadFromAttributes(attrs, defStyleAttr);

        final Context context = seekBar.getContext();
        int[] attrsArr = Styleable.AppCompatSeekBar;
        TintedAttributeArray a = TintedAttributeArray.obtain(context, attrs, attrsArr, defStyleAttr, 0);
        ViewAttributeSaver.saveAttributeData(seekBar, seekBar.getContext(), attrsArr, attrs, a.getTypedArray(), defStyleAttr, 0);

        final Drawable drawableThumb = a.getDrawableIfKnown(Styleable.AppCompatSeekBar_android_thumb);
        // The thumb is replaced only when the attribute gives a drawable; otherwise the seek bar
        // keeps its default thumb.
        if (drawableThumb != null) {
            seekBar.setThumb(drawableThumb);
        }
        // setTickMark runs before the tint attributes are read, so its own tint pass sees the old
        // flags; the call at the end applies the new ones.
        setTickMark(a.getDrawable(Styleable.AppCompatSeekBar_tickMark));

        if (a.hasValue(Styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tickMarkTintMode = TintModeParser.parse(a.getInt(Styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }

        if (a.hasValue(Styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(Styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTint = true;
        }
        // The array is recycled before tinting, because every value it needs has already been
        // copied into fields.
        a.recycle();

        applyTickMarkTint();
    }


    /**
     * Ensures that the tick mark drawable is tinted according to the
     * specified tint.
     */
    public final void applyTickMarkTint() {
        if (tickMarkDrawable != null && (hasTickMarkTint || hasTickMarkTintMode)) {
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state.
            tickMarkDrawable = DrawableTinting.wrap(tickMarkDrawable.mutate());

            if (hasTickMarkTint) {
                DrawableTinting.applyTintList(tickMarkDrawable, tickMarkTintList);
            }
            if (hasTickMarkTintMode) {
                DrawableTinting.applyTintMode(tickMarkDrawable, tickMarkTintMode);
            }

            // The wrapper is new, so it needs the seek bar's current state again.
            if (tickMarkDrawable.isStateful()) {

                tickMarkDrawable.setState(seekBar.getDrawableState());
            }
        }
    }

    public void drawTickMarks(Canvas c) {
        if (tickMarkDrawable != null) {
            final int count = seekBar.getMax();
            // A max of 0 or 1 draws no ticks.
            if (count > 1) {
                final int w = tickMarkDrawable.getIntrinsicWidth();
                final int h = tickMarkDrawable.getIntrinsicHeight();
                // A negative intrinsic size, meaning none, falls back to a half-size of 1; a width
                // of 8 gives bounds from -4 to 4.
                final int halfW = w >= 0 ? w / 2 : 1;
                final int halfH = h >= 0 ? h / 2 : 1;
                tickMarkDrawable.setBounds(-halfW, -halfH, halfW, halfH);

                // Example: width 300, padding 10 on each side and max 4 give a spacing of 280 / 4
                // = 70, so five ticks are drawn at 0, 70, 140, 210 and 280.
                final float spacing = ((float)
                        (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()))
                        / count;
                final int saveCount = c.save();

                // Ticks are centred on the vertical middle, starting at the left padding; the loop
                // runs count + 1 times so that both ends get a tick.
                c.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                for (int i = 0; i <= count; i++) {
                    tickMarkDrawable.draw(c);
                    c.translate(spacing, 0);
                }

                c.restoreToCount(saveCount);
            }
        }
    }

    public void updateDrawableState() {
        final Drawable tickMark = tickMarkDrawable;
        if (tickMark != null && tickMark.isStateful()) {
            // The seek bar is invalidated only when setState reports a visible change.
            if (tickMark.setState(seekBar.getDrawableState())) {
                seekBar.invalidateDrawable(tickMark);
            }
        }
    }

    public void jumpDrawableToCurrentState() {
        if (tickMarkDrawable != null) {
            tickMarkDrawable.jumpToCurrentState();
        }
    }

    /**
     * Sets the drawable to be drawn on top of each tick mark. Tick marks
     * are drawn between each item in the the progress bar.
     */
    public void setTickMark(Drawable tickMark) {
        // The old drawable is detached so that it no longer triggers redraws of this seek bar.
        if (tickMarkDrawable != null) {
            tickMarkDrawable.setCallback(null);
        }

        tickMarkDrawable = tickMark;

        if (tickMark != null) {
            // Becoming the callback lets the drawable ask the seek bar to redraw, for example
            // while it animates.
            tickMark.setCallback(seekBar );

            DrawableTinting.applyLayoutDirection(tickMark, seekBar.getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();
    }
}
