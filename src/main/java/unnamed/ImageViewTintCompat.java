package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Helper for accessing features in {@link ImageView}.
 */
public class ImageViewTintCompat {

    /**
     * Direct delegation to the ImageView tint methods, which the platform provides from API level
     * 21. These methods have no branch for earlier levels.
     */
    public static class ImageTintImpl {

        public static ColorStateList getImageTintList(final ImageView imageView) {
            return imageView.getImageTintList();
        }

        public static PorterDuff.Mode getImageTintMode(final ImageView imageView) {
            return imageView.getImageTintMode();
        }

        /**
         * The tint is passed through unchanged, so null reaches ImageView as given.
         */
        public static void setImageTintList(final ImageView imageView, final ColorStateList tint) {
            imageView.setImageTintList(tint);
        }

        /**
         * The mode is passed through unchanged, including null.
         */
        public static void setImageTintMode(final ImageView imageView, final PorterDuff.Mode tintMode) {
            imageView.setImageTintMode(tintMode);
        }
    }

    /**
     * Return the tint applied to the image drawable.
     *
     * @param imageView
     *            the {@link ImageView}.
     * @see ImageView#getImageTintList()
     */
    public static ColorStateList getImageTintList(final ImageView imageView) {
        return ImageTintImpl.getImageTintList(imageView);
    }

    /**
     * Return the blending mode used to apply the tint to the image drawable.
     *
     * @param imageView
     *            the {@link ImageView}.
     * @see ImageView#getImageTintMode()
     */
    public static PorterDuff.Mode getImageTintMode(final ImageView imageView) {
        return ImageTintImpl.getImageTintMode(imageView);
    }

    /**
     * Apply a tint to the image drawable.
     *
     * @param imageView
     *            the {@link ImageView}.
     * @param tint
     *            the tint to apply, may be null to clear tint.
     * @see ImageView#setImageTintList(ColorStateList)
     */
    public static void setImageTintList(final ImageView imageView, final ColorStateList tint) {
        ImageTintImpl.setImageTintList(imageView, tint);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setImageTintList(ImageView, ColorStateList)} to the image drawable.
     *
     * @param imageView
     *            the {@link ImageView}.
     * @param tintMode
     *            the blending mode used to apply the tint, may be null.
     * @see ImageView#setImageTintMode(PorterDuff.Mode)
     */
    public static void setImageTintMode(final ImageView imageView, final PorterDuff.Mode tintMode) {
        ImageTintImpl.setImageTintMode(imageView, tintMode);
    }
}
