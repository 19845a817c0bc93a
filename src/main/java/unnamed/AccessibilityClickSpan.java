/*
 * Bridges a click on a text span to an accessibility action: clicking puts this span's id into a
 * bundle and asks the stored node to perform the stored action with it.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickSpan extends ClickableSpan {
    public final AccessibilityNodeInfoCompat callback;
    public final int actionId;
    public final int spanId;

    public AccessibilityClickSpan(int spanId, AccessibilityNodeInfoCompat callback, int actionId) {
        this.spanId = spanId;
        this.callback = callback;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        // The id goes under a fixed key so the action handler can tell which span was clicked.
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.callback.performAction(this.actionId, bundle);
    }
}
