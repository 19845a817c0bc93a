/*
 * Base appearance for a button that subclasses can override piece by piece: every hook receives
 * the same context, button id, request and result codes and two flags. The defaults return null
 * for each drawable, the text color and the background tint, return the given text for getText,
 * and do nothing in release.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

public abstract class ButtonAppearance implements Parcelable {
    public Drawable getBottomDrawable(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    public Drawable getLeftDrawable(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    public Drawable getRightDrawable(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    /**
     * The default returns buttonText unchanged, so a subclass that overrides only drawables or
     * colors keeps the caller's label.
     */
    public CharSequence getText(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast, CharSequence buttonText) {
        return buttonText;
    }

    public Drawable getTopDrawable(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    public ColorStateList getTextColor(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    public ColorStateList getBackgroundTint(Context context, int buttonId, int requestCode, int resultCode, boolean completePhoneNumber, boolean isToast) {
        return null;
    }

    public void release(Context context) {
    }
}
