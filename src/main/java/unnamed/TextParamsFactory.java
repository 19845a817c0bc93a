/*
 * Creates a new PrecomputedText.Params.Builder for a TextPaint on each call, leaving further
 * settings to the caller.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsFactory {
    /**
     * Returns PrecomputedText.Params.Builder for the given TextPaint.
     */
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }
}
