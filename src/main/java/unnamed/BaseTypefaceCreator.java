package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * Makes typefaces from the three places a font can come from (a font family resource, font files
 * a font provider gave, one font resource); each platform level's subclass says how.
 */
public abstract class BaseTypefaceCreator {

    /**
     * The family's fonts as one typeface, in the style (bold 1, italic 2) closest to the asked one;
     * null if none loads.
     */
    public abstract Typeface createFromProvider(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    public abstract Typeface createFromFiles(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style);

    public abstract Typeface createFromResource(Context context, Resources resources, int id, String path, int style);

    /**
     * The font among fonts that best fits the style.
     */
    public abstract FontsContractCompat.FontInfo findBestMatch(FontsContractCompat.FontInfo[] fonts, int style);
}
