package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

/**
 * Compatibility for the {@link AccessibilityRecord}.
 */
public class AccessibilityRecordCompat {
    /**
     * Static pass-throughs to AccessibilityRecord. A null record throws NullPointerException.
     */
    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    /**
     * Sets the source of the record to a virtual descendant of the given view.
     *
     * @param record the record to update.
     * @param view   the view hosting the virtual descendant.
     * @param vId    the virtual view id.
     */
    public static void setSource(AccessibilityRecord record, View view, int vId) {
        // vId is the id of a virtual descendant of view, not a real child view.
        record.setSource(view, vId);
    }
}
