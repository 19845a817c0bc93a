/*
 * Routes key listener wrapping, input connection wrapping and enable calls for an EditText through
 * a helper. The constructor always creates an EnabledHelper, which at once adds a text watcher and
 * replaces the EditText's editable factory, so building this object changes the view. Listeners
 * are wrapped in EmojiKeyListener and connections in EmojiInputConnectionWrapper unless they
 * already are, so nothing is wrapped twice.
 */
package unnamed;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    public final NoOpHelper helper;

    public int minEmojiCount = 0;

    public int maxEmojiCount = Integer.MAX_VALUE;

    public EmojiEditTextHelper(final EditText editText, final boolean enabled) {
        Preconditions4.checkNotNull(editText, "editText cannot be null");
        this.helper = new EnabledHelper(editText, enabled);
    }

    public KeyListener filterKeyListener(KeyListener keyListener) {
        return helper.filterKeyListener(keyListener);
    }

    public InputConnection wrapInputConnection(final InputConnection inputConnection, final EditorInfo outAttrs) {
        // A null connection returns null before the helper is asked to wrap it.
        if (inputConnection == null) {
            return null;
        }
        return helper.wrapInputConnection(inputConnection, outAttrs);
    }

    public void setEnabled(final boolean enabled) {
        helper.setEnabled(enabled);
    }

    public static class NoOpHelper {

        public KeyListener filterKeyListener(KeyListener keyListener) {
            throw null;
        }


        public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }
    }

    public static class EnabledHelper extends NoOpHelper {
        public final EditText editText;
        public final EditTextWatcher watcher;

        public EnabledHelper(EditText editText, boolean enabled) {
            this.editText = editText;
            // The watcher takes the initial enabled flag, and later setEnabled calls forward to
            // this same watcher.
            this.watcher = new EditTextWatcher(editText, enabled);

            editText.addTextChangedListener(watcher);
            editText.setEditableFactory(ChangeWatcherEditableFactory.getInstance());
        }

        @Override
        public KeyListener filterKeyListener(KeyListener keyListener) {
            // Checks run in order: an existing EmojiKeyListener is returned as is, null stays
            // null, number listeners pass through, and anything else gets exactly one
            // EmojiKeyListener around it.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            if (keyListener instanceof NumberKeyListener) {
                // special case, do not apply any emoji key listener
                return keyListener;
            }
            return new EmojiKeyListener(keyListener);
        }


        @Override
        public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
            // An existing wrapper is returned rather than nested inside a second one.
            if (inputConnection instanceof EmojiInputConnectionWrapper) {
                return inputConnection;
            }
            return new EmojiInputConnectionWrapper(editText, inputConnection, outAttrs);
        }


        @Override
        public void setEnabled(boolean enabled) {
            watcher.setEnabled(enabled);
        }
    }
}
