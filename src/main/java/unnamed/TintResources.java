/*
 * Static helpers that fetch a color state list through ReceiverRegistrar and a drawable through
 * AppCompat's drawable manager by resource id.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;

public final class TintResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ReceiverRegistrar.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }
}
