/*
 * Creates a WindowInsets.Builder that starts from the given insets' values.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsBuilders {

    public static WindowInsets.Builder newBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
