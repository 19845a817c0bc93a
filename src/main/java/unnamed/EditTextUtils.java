/*
 * Reports whether an EditText has any input type other than TYPE_NULL (0).
 */
package unnamed;

import android.widget.EditText;

public class EditTextUtils {

    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }
}
