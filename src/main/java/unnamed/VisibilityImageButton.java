/*
 * Keeps, beside the view's actual visibility, the last visibility set through the public
 * setVisibility. setVisibilityInternal(n, false) changes what is shown without overwriting that
 * value, so getUserSetVisibility still reports the earlier public choice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class VisibilityImageButton extends ImageButton {
    public int userVisibility;

    public VisibilityImageButton(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public final void setVisibilityInternal(final int n, final boolean b) {
        super.setVisibility(n);
        if (b) {
            this.userVisibility = n;
        }
    }

    public final int getUserSetVisibility() {
        return this.userVisibility;
    }

    @Override
    public void setVisibility(final int n) {
        this.setVisibilityInternal(n, true);
    }

    public VisibilityImageButton(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        // Starts from the visibility the attributes gave, so the value is valid before any setter
        // runs.
        this.userVisibility = this.getVisibility();
    }
}
