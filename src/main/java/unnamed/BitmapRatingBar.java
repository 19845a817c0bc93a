/*
 * A RatingBar whose width is computed from a bitmap held by a helper. The helper is created and
 * initialised with the view's attributes and style in the three-argument constructor, after a
 * shared view initialiser has run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public class BitmapRatingBar extends RatingBar {
    public final BitmapHelper bitmapHelper;

    public BitmapRatingBar(Context context, AttributeSet atts) {
        this(context, atts, AttrRes.ratingBarStyle);
    }

    @Override
    public synchronized void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        Bitmap bat = bitmapHelper.getBitmap();
        if (bat != null) {
            // Only the width changes; the height stays as measured by super. For example, a
            // 20px-wide bitmap with 5 stars asks for 100px, which resolveSizeAndState then fits to
            // widthSpec.
            setMeasuredDimension(
                    View.resolveSizeAndState(bat.getWidth() * getNumStars(), widthSpec, 0),
                    getMeasuredHeight()
            );
        }
    }

    public BitmapRatingBar(Context context, AttributeSet atts, int def) {
        super(context, atts, def);
        ViewInitializer.initialize(this, getContext());
        bitmapHelper = new BitmapHelper(this);
        bitmapHelper.init(atts, def);
    }
}
