package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * The customer's branding from the agent's settings for the app: the brand name and the brand
 * icon (a Base64 image), decoded once and kept until reset.
 */
public class BrandingInfo {

    public static final String TAG = "BrandingInfo";

    public static volatile Bitmap brandIcon;

    /**
     * @return The brand icon, or null when the customer set none or it can't be decoded
     */
    public static Bitmap getBrandIcon() {
        Bitmap icon = brandIcon;
        if (icon == null) {
            String encoded = AppSettings.getInstance().getString("brandIcon");
            if (encoded != null) {
                try {
                    byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
                    icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    brandIcon = icon;
                } catch (IllegalArgumentException e) {
                    Logger3.warn(TAG, "Brand icon can't be decoded");
                }
            }
        }
        return icon;
    }

    public static Bitmap getBrandingBitmap() {
        return getBrandIcon();
    }

    /**
     * @return The brand name, or null when the customer set none
     */
    public static String getBrandName() {
        return AppSettings.getInstance().getString("brandName");
    }

    /** Drops the kept icon, so the next use decodes the current one. */
    public static void reset() {
        brandIcon = null;
    }

    public static void refreshBrandedIcon() {
        reset();
        getBrandIcon();
    }
}
