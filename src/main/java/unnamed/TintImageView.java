package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose background and image tints go through helper objects. Both tints are applied
 * again on every drawable state change and drawable replacement.
 */
public class TintImageView extends ImageView {
	public final BackgroundTintHelper backgroundTint;
	public final ImageTintHelper imageTint;

	public boolean imageLevelSet;

	public TintImageView(Context context) {
		this(context, null);
	}

	public TintImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TintImageView(Context context, AttributeSet attrs, int defStyle) {
		// The context is wrapped before it reaches the superclass, and the theme is checked
		// against the wrapped context.
		super(ContextWrapping.wrap(context), attrs, defStyle);
		ThemeChecks.checkTheme(this, getContext());

		this.imageLevelSet = false;

		backgroundTint = new BackgroundTintHelper(this);
		backgroundTint.loadFromAttributes(attrs, defStyle);

		imageTint = new ImageTintHelper(this);
		imageTint.loadFromAttributes(attrs, defStyle);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		// The helper fields are still null while the ImageView constructor runs. Overrides it
		// calls must tolerate that.
		if (backgroundTint != null) {
			backgroundTint.applyBackgroundTint();
		}

		if (imageTint != null) {
			imageTint.applyImageTint();
		}
	}

	/**
	 * Applies a tint to the background drawable.
	 */
	public void setSupportBackgroundTintList(ColorStateList tint) {
		if (backgroundTint != null) {
			backgroundTint.setBackgroundTintList(tint);
		}
	}

	/**
	 * Return the tint applied to the background drawable, if specified.
	 *
	 * @return the tint applied to the background drawable
	 */
	public ColorStateList getSupportBackgroundTintList() {
		return backgroundTint != null ? backgroundTint.getBackgroundTintList() : null;
	}

	/**
	 * Specifies the blending mode used to apply the background tint.
	 *
	 * @param tintMode the blending mode used to apply the tint
	 */
	public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
		if (backgroundTint != null) {
			backgroundTint.setBackgroundTintMode(tintMode);
		}
	}

	/**
	 * Return the blending mode used to apply the tint to the background
	 * drawable, if specified.
	 *
	 * @return the blending mode used to apply the tint to the background
	 * drawable
	 */
	public PorterDuff.Mode getSupportBackgroundTintMode() {
		return backgroundTint != null ? backgroundTint.getBackgroundTintMode() : null;
	}

	@Override
	public void setImageResource(int resId) {
		// The helper loads the resource, not super. A call made before imageTint is assigned is
		// dropped.
		if (imageTint != null) {
			imageTint.setImageResource(resId);
		}
	}

	@Override
	public void setImageLevel(int level) {
		super.setImageLevel(level);
		// After an explicit level, setImageDrawable no longer captures or restores the drawable's
		// own level.
		imageLevelSet = true;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);

		if (backgroundTint != null) {
			backgroundTint.onBackgroundDrawableSet(background);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (backgroundTint != null) {
			backgroundTint.onBackgroundResourceSet(resId);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The incoming drawable's level is captured before super replaces the drawable. It is
		// restored after tinting, unless a level was set explicitly.
		if (imageTint != null && drawable != null && !imageLevelSet) {
			imageTint.captureLevel(drawable);
		}
		super.setImageDrawable(drawable);
		if (imageTint != null) {
			imageTint.applyImageTint();
			if (!imageLevelSet) {
				imageTint.restoreLevel();
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		if (imageTint != null) {
			imageTint.applyImageTint();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);

		if (imageTint != null) {
			imageTint.applyImageTint();
		}
	}

	@Override
	public boolean hasOverlappingRendering() {
		return imageTint.hasOverlappingRendering() && super.hasOverlappingRendering();
	}

	/**
	 * Applies a tint to the image drawable.
	 */
	public void setSupportImageTintList(ColorStateList tint) {
		if (imageTint != null) {
			imageTint.setImageTintList(tint);
		}
	}

	/**
	 * Return the tint applied to the image drawable, if specified.
	 *
	 * @return the tint applied to the image drawable
	 */
	public ColorStateList getSupportImageTintList() {
		return imageTint != null ? imageTint.getImageTintList() : null;
	}

	/**
	 * Specifies the blending mode used to apply the tint specified by
	 * {@link #setSupportImageTintList(ColorStateList)} to the image drawable.
	 *
	 * @param tintMode the blending mode used to apply the tint
	 */
	public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
		if (imageTint != null) {
			imageTint.setImageTintMode(tintMode);
		}
	}

	/**
	 * Return the blending mode used to apply the tint to the image
	 * drawable, if specified.
	 *
	 * @return the blending mode used to apply the tint to the image
	 * drawable
	 */
	public PorterDuff.Mode getSupportImageTintMode() {
		return imageTint != null ? imageTint.getImageTintMode() : null;
	}
}
