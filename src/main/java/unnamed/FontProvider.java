/*
 * Looks up fonts from a font provider and turns the results into a Typeface. queryFamily returns a
 * FontFamilyResult, whose status code and FontInfo array describe the matches. fetchFonts builds a
 * Typeface from such an array. requestFont wraps the caller's callback together with the handler
 * in a HandlerCallback, then hands off to either a blocking loader given the timeout or an
 * asynchronous one.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

public class FontProvider {

    /**
     * Describes one font file a provider returned: its Uri, its index within a collection file,
     * its weight, an italic flag and a per-font result code.
     */
    public static class FontInfo {
        public final boolean mItalic;
        public final int mResultCode;
        public final int mTtcIndex;
        public final Uri mUri;
        public final int mWeight;

        @Deprecated
        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            // The Uri goes through Preconditions4.checkNotNull before it is stored; the other
            // fields are kept exactly as given.
            this.mUri = Preconditions4.checkNotNull(uri);
            this.mTtcIndex = ttcIndex;
            this.mWeight = weight;
            this.mItalic = italic;
            this.mResultCode = resultCode;
        }

        public static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public Uri getUri() {
            return this.mUri;
        }

        public int getTtcIndex() {
            return this.mTtcIndex;
        }

        public int getWeight() {
            return this.mWeight;
        }

        public boolean isItalic() {
            return this.mItalic;
        }

        public int getResultCode() {
            return this.mResultCode;
        }
    }

    /**
     * Pairs the overall status of a family query with the fonts it found; the array is stored as
     * passed, not copied.
     */
    public static class FontFamilyResult {
        public final FontInfo[] mFonts;
        public final int mStatusCode;

        @Deprecated
        public FontFamilyResult(int statusCode, FontInfo[] fonts) {
            this.mStatusCode = statusCode;
            this.mFonts = fonts;
        }

        public static FontFamilyResult create(int statusCode, FontInfo[] fonts) {
            return new FontFamilyResult(statusCode, fonts);
        }

        public int getStatusCode() {
            return this.mStatusCode;
        }

        public FontInfo[] getFonts() {
            return this.mFonts;
        }
    }

    public static class FontRequestCallback {
        public void onFontRetrieved(Typeface typeface) {
            throw null;
        }

        public void onFailed(int reason) {
            throw null;
        }
    }

    public static FontFamilyResult queryFamily(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws PackageManager.NameNotFoundException {
        return FamilyQuery.query(context, fontRequest, cancellationSignal);
    }

    public static Typeface fetchFonts(Context context, CancellationSignal cancellationSignal, FontInfo[] fonts) {
        return FontsFetcher.fetch(context, cancellationSignal, fonts, 0);
    }

    public static Typeface requestFont(Context context, FontRequest fontRequest, int style, boolean blocking, int timeout, Handler handler, FontRequestCallback fontRequestCallback) {
        HandlerCallback handlerCallback = new HandlerCallback(fontRequestCallback, handler);
        // The blocking flag selects the loader; both loaders receive the same wrapped callback and
        // the requested style.
        if (blocking) {
            return FontRequestLoader.loadBlocking(context, fontRequest, handlerCallback, style, timeout);
        }
        // The async path returns loadAsync's result directly and passes null as its fourth
        // argument.
        return FontRequestLoader.loadAsync(context, fontRequest, style, null, handlerCallback);
    }
}
