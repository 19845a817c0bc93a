/*
 * Runs text entering a TextView through EmojiCompat so that emoji get their replacement spans.
 * While EmojiCompat is not yet loaded, filter passes text through unchanged and registers one
 * lazily created EmojiViewUpdater. Once loading succeeds, that callback reprocesses the view's
 * whole text and restores its selection. The callback holds the view and the filter weakly and
 * acts only if this filter is still installed and the view is attached.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;
    public EmojiCompat.InitCallback pendingProcessor;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    /**
     * A negative index means no selection end: with one valid end the cursor collapses to it, and
     * with none nothing changes.
     */
    public static void setSelectionSafely(Spannable spannable, int start, int end) {
        if (start < 0 || end < 0) {
            if (start >= 0) {
                Selection.setSelection(spannable, start);
            } else if (end >= 0) {
                Selection.setSelection(spannable, end);
            }
        } else {
            Selection.setSelection(spannable, start, end);
        }
    }

    /**
     * Created once and reused, so repeated filter calls during loading register the same callback
     * object.
     */
    public final EmojiCompat.InitCallback getProcessor() {
        if (this.pendingProcessor == null) {
            this.pendingProcessor = new EmojiViewUpdater(this.textView, this);
        }
        return this.pendingProcessor;
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
        if (this.textView.isInEditMode()) {
            return charSequence;
        }
        int loadState = EmojiCompat.get().getLoadState();
        // States 0 (loading) and 3 (default, not started) defer to the callback; state 2 (failed)
        // passes text through untouched; only state 1 (succeeded) processes.
        if (loadState == 0 || loadState == 3) {
            EmojiCompat.get().registerInitCallback(getProcessor());
            return charSequence;
        } else if (loadState != 1) {
            return charSequence;
        } else {
            // Skipped when the view re-sets its own text object into an empty destination, and for
            // null input, which InputFilter treats as accepting the edit unchanged.
            if ((destEnd != 0 || destStart != 0 || spanned.length() != 0 || charSequence != this.textView.getText()) && charSequence != null) {
                // The returned text replaces only source[start, end), so it is cut first: start 2
                // and end 5 on abcdefg give cde.
                if (start != 0 || end != charSequence.length()) {
                    charSequence = charSequence.subSequence(start, end);
                }
                charSequence = EmojiCompat.get().process(charSequence, 0, charSequence.length());
            }
            return charSequence;
        }
    }

    public static class EmojiViewUpdater extends EmojiCompat.InitCallback {
        public final Reference<TextView> viewRef;
        public final Reference<EmojiInputFilter> filterRef;

        public EmojiViewUpdater(TextView view, EmojiInputFilter filter) {
            viewRef = new WeakReference<>(view);
            filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            TextView view = viewRef.get();
            if (!isFilterAttached(view, filterRef.get())) {
                return;
            }
            if (!view.isAttachedToWindow()) {
                return;
            }
            CharSequence text = view.getText();
            CharSequence processed = EmojiCompat.get().process(text);
            // process returns the same object when nothing changed, so setText and the selection
            // restore are skipped.
            if (text != processed) {
                // The selection is read before setText, which may move it, and is reapplied
                // afterwards.
                int start = Selection.getSelectionStart(processed);
                int end = Selection.getSelectionEnd(processed);
                view.setText(processed);
                if (processed instanceof Spannable) {
                    setSelectionSafely((Spannable) processed, start, end);
                }
            }
        }

        // Whether this exact filter instance is still installed on the view.
        public final boolean isFilterAttached(TextView view, InputFilter filter) {
            if (filter == null || view == null) {
                return false;
            }
            InputFilter[] filterArray = view.getFilters();
            if (filterArray == null) {
                return false;
            }
            for (int i = 0; i < filterArray.length; i++) {
                if (filterArray[i] == filter) {
                    return true;
                }
            }
            return false;
        }
    }
}
