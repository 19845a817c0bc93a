/*
 * Adapts an EditText to the emoji helper. Key listeners and input connections are wrapped through
 * EmojiEditTextHelper, and emoji handling is turned on or off from the emojiCompatEnabled style
 * attribute.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class AppCompatEmojiEditTextHelper {
  public final EditText editText;
  public final EmojiEditTextHelper emojiTextHelper;

  public AppCompatEmojiEditTextHelper(EditText editText) {
    this.editText = editText;
    // The helper is built with false, so enabling waits until loadFromAttributes or
    // setEnabledState runs.
    this.emojiTextHelper = new EmojiEditTextHelper(editText, false);
  }

  public KeyListener filterKeyListener(KeyListener keyListener) {
    return (KeyListener)(this.shouldWrapKeyListener(keyListener)?this.emojiTextHelper.filterKeyListener(keyListener):keyListener);
  }

  public boolean shouldWrapKeyListener(KeyListener keyListener) {
    // Number key listeners are left unwrapped; every other listener, including null, is handed to
    // the emoji helper.
    return !(keyListener instanceof NumberKeyListener);
  }

  public void loadFromAttributes(AttributeSet attrs, int defStyle) {
    // Defaults to enabled when the attribute is absent. The TypedArray is recycled in finally even
    // if reading fails.
    boolean initiallyEnabled = true;
    TypedArray types = this.editText.getContext().obtainStyledAttributes(attrs, StyleableAttrs.AppCompatTextView, defStyle, 0);

    try {
      if(types.hasValue(StyleableAttrs.AppCompatTextView_emojiCompatEnabled)) {
        initiallyEnabled = types.getBoolean(StyleableAttrs.AppCompatTextView_emojiCompatEnabled, true);
      }
    } finally {
      types.recycle();
    }

    this.setEnabledState(initiallyEnabled);
  }

  public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
    return this.emojiTextHelper.wrapInputConnection(inputConnection, outAttrs);
  }

  public void setEnabledState(boolean enabledState) {
    this.emojiTextHelper.setEnabled(enabledState);
  }
}
