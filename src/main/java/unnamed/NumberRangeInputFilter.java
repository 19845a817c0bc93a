/*
 * Limits an editable text field to integers no larger than maxValue by checking what the text
 * would become after each edit.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeInputFilter implements InputFilter {
    public int maxValue;

    public NumberRangeInputFilter(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        try {
            StringBuilder sb = new StringBuilder(spanned);
            // Applies the pending edit to a copy of the current text; for example, typing "5"
            // after "10" gives "105".
            sb.replace(dstart, dend, charSequence.subSequence(start, end).toString());
            if (Integer.parseInt(sb.toString()) > this.maxValue) {
                // Returning "" drops the inserted text, so with maxValue 100 the edit giving "105"
                // is refused. Returning null keeps the edit as typed.
                return "";
            }
            return null;
        } catch (NumberFormatException unused) {
            // Text that is not an int, such as a lone "-" or a value beyond the int range, is
            // refused the same way. A deletion that empties the field still goes through, because
            // its replacement text is already "".
            return "";
        }
    }
}
