package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * Implements a {@code ReplacementSpan} backed by a {@code TypefaceEmojiRasterizer}, scaled so that its
 * height matches the distance between the font's ascent and descent.
 *
 *
 */
public abstract class RasterSpan extends ReplacementSpan {
  public final TypefaceEmojiRasterizer rasterizer;
  public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
  /**
   * Width and height stay -1 until the first getSize call sets them.
   */
  public short width = -1;
  public short height = -1;
  public float scale = 1;

  public RasterSpan(TypefaceEmojiRasterizer rasterizer) {
    Checks.checkNotNullWithMessage(rasterizer, "rasterizer cannot be null");
    this.rasterizer = rasterizer;
  }

  public final TypefaceEmojiRasterizer getRasterizer() {
    return rasterizer;
  }

  public final int getWidth() {
    return width;
  }

  @Override
  public int getSize(
      Paint paint,
      @SuppressLint("UnknownNullness") CharSequence charSequence,
      int start,
      int end,
      Paint.FontMetricsInt fontMetricsInt) {
    // Scale the image so that its height matches Math.abs(descent - ascent) of the paint.
    paint.getFontMetricsInt(fontMetrics);
    // For example, ascent -30 and descent 8 give 38. A rasterizer 76 high then yields scale 0.5,
    // so a 100-wide image reports width 50. The short casts drop any fraction.
    scale =
        Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0f / rasterizer.getHeight();
    height = (short) (rasterizer.getHeight() * scale);
    width = (short) (rasterizer.getWidth() * scale);

    // Copying the paint's metrics keeps the line height unchanged by the span.
    if (fontMetricsInt != null) {
      fontMetricsInt.ascent = fontMetrics.ascent;
      fontMetricsInt.descent = fontMetrics.descent;
      fontMetricsInt.top = fontMetrics.top;
      fontMetricsInt.bottom = fontMetrics.bottom;
    }

    return width;
  }
}
