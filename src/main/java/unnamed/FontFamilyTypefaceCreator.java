/*
 * Builds platform Typeface objects with the Font and FontFamily builders: each factory method
 * loads fonts from resource entries, provider URIs or a single resource id and gathers them into
 * one FontFamily. The family's default style comes from findBestFont, which picks the member
 * closest to the requested style bits. Fonts that fail with an IOException are skipped; if none
 * loads, or any other exception occurs, the method returns null instead of throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

import java.io.IOException;

public class FontFamilyTypefaceCreator
        extends BaseTypefaceCreator {
    public FontFamilyTypefaceCreator() {
    }

    /**
     * Whole hundreds of weight difference, truncated by integer division, plus 2 when the slants
     * differ. Example: 700 upright against 400 italic gives 300/100 + 2 = 5, while 450 against 400
     * gives 0.
     */
    public static int styleDistance(final FontStyle fontStyle, final FontStyle fontStyle2) {
        return Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100 + ((fontStyle.getSlant() == fontStyle2.getSlant()) ? 0 : 2);
    }

    @Override
    public Typeface createFromProvider(final Context context, final FontResourcesParserCompat.FontFamilyFilesResourceEntry fontProviderFonts, final Resources resources, final int n) {
        try {
            final FontResourcesParserCompat.FontFileResourceEntry[] fonts = fontProviderFonts.getEntries();
            final int length = fonts.length;
            FontFamily.Builder builder = null;
            int i = 0;
            // currentBuilder snapshots builder at the top of each pass, so once every entry has
            // been tried it holds all fonts that loaded.
            while (true) {
                FontFamily.Builder currentBuilder = builder;
                if (i < length) {
                    final FontResourcesParserCompat.FontFileResourceEntry entry = fonts[i];
                    try {
                        // Slants 1 and 0 are the platform's italic and upright values.
                        final Font font = new Font.Builder(resources, entry.getResourceId()).setWeight(entry.getWeight()).setSlant(entry.isItalic() ? 1 : 0).setTtcIndex(entry.getTtcIndex()).setFontVariationSettings(entry.getVariationSettings()).build();
                        if (builder == null) {
                            builder = new FontFamily.Builder(font);
                        }
                        else {
                            builder.addFont(font);
                        }
                    }
                    catch (final IOException ex) {}
                    ++i;
                }
                else {
                    // Every entry failed or the list was empty, so there is no family to build.
                    if (currentBuilder == null) {
                        return null;
                    }
                    final FontFamily family = currentBuilder.build();
                    return new Typeface.CustomFallbackBuilder(family).setStyle(this.findBestFont(family, n).getStyle()).build();
                }
            }
        }
        catch (final Exception ex) {
            return null;
        }
    }

    @Override
    public Typeface createFromFiles(final Context context, final CancellationSignal cancellationSignal, final FontsContractCompat.FontInfo[] array, final int n) {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            final int length = array.length;
            FontFamily.Builder builder = null;
            for (int i = 0; i < length; ++i) {
                final FontsContractCompat.FontInfo fontInfo = array[i];
                // Opened read-only and tied to the cancellation signal; try-with-resources closes
                // the descriptor at the end of each iteration, whether or not the font loaded.
                try (final ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(fontInfo.getUri(), "r", cancellationSignal)) {
                    // A null descriptor skips that font rather than failing the whole family.
                    if (openFileDescriptor == null) {
                        continue;
                    }
                    final Font font = new Font.Builder(openFileDescriptor).setWeight(fontInfo.getWeight()).setSlant(fontInfo.isItalic() ? 1 : 0).setTtcIndex(fontInfo.getTtcIndex()).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    }
                    else {
                        builder.addFont(font);
                    }
                }
                catch (final IOException ex) {
                }
            }
            if (builder == null) {
                return null;
            }
            final FontFamily family = builder.build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(this.findBestFont(family, n).getStyle()).build();
        }
        catch (final Exception ex) {
            return null;
        }
    }

    @Override
    public Typeface createFromResource(final Context context, final Resources resources, final int n, final String s, final int style) {
        try {
            // The style is taken from the font itself, so no best-match search is needed.
            final Font font = new Font.Builder(resources, n).build();
            final FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        }
        catch (final Exception ex) {
            return null;
        }
    }

    @Override
    public FontsContractCompat.FontInfo findBestMatch(final FontsContractCompat.FontInfo[] fonts, final int n) {
        // This creator chooses the style with findBestFont on the built family instead.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * Style bit 1 asks for weight 700 instead of 400 and bit 2 for italic. Index 0 is read first,
     * which the builders above make safe because a family is only built around at least one font.
     * A later font wins only when strictly closer, so ties keep the earlier one. Example: bits 3
     * want 700 italic; against 400 italic (distance 3) and 700 upright (distance 2), the second
     * wins.
     */
    public final Font findBestFont(final FontFamily fontFamily, final int n) {
        final FontStyle fontStyle = new FontStyle(((n & 0x1) != 0x0) ? 700 : 400, ((n & 0x2) != 0x0) ? 1 : 0);
        final Font font = fontFamily.getFont(0);
        int styleDistance = styleDistance(fontStyle, font.getStyle());
        Font bestFont = font;
        for (int i = 1; i < fontFamily.getSize(); ++i) {
            final Font candidate = fontFamily.getFont(i);
            final int candidateDistance = styleDistance(fontStyle, candidate.getStyle());
            Font nextBest = bestFont;
            int nextBestDistance = styleDistance;
            if (candidateDistance < styleDistance) {
                nextBest = candidate;
                nextBestDistance = candidateDistance;
            }
            bestFont = nextBest;
            styleDistance = nextBestDistance;
        }
        return bestFont;
    }
}
