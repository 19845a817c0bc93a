/*
 * Wraps another KeyListener so that each key-down is first offered to EmojiCompat, and it reaches
 * the wrapped listener only when EmojiCompat does not consume it. Every other KeyListener call is
 * passed straight to the wrapped listener.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final EmojiKeyHandler handler;

    /**
     * The EmojiCompat call lives in its own class so the two-argument constructor can take a
     * replacement.
     */
    public static class EmojiKeyHandler {
        public boolean handleOnKeyDown(Editable editable, int keyCode, KeyEvent keyEvent) {
            return EmojiCompat.handleOnKeyDown(editable, keyCode, keyEvent);
        }
    }

    public EmojiKeyListener(KeyListener keyListener) {
        this(keyListener, new EmojiKeyHandler());
    }

    public EmojiKeyListener(KeyListener keyListener, EmojiKeyHandler emojiKeyHandler) {
        this.delegate = keyListener;
        this.handler = emojiKeyHandler;
    }

    @Override // android.text.method.KeyListener
    public void clearMetaKeyState(View view, Editable editable, int states) {
        this.delegate.clearMetaKeyState(view, editable, states);
    }

    @Override // android.text.method.KeyListener
    public int getInputType() {
        return this.delegate.getInputType();
    }

    @Override // android.text.method.KeyListener
    public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        // The || short-circuits: when the handler returns true the delegate never sees the
        // key-down, and true is returned.
        return this.handler.handleOnKeyDown(editable, keyCode, keyEvent) || this.delegate.onKeyDown(view, editable, keyCode, keyEvent);
    }

    @Override // android.text.method.KeyListener
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override // android.text.method.KeyListener
    public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, keyCode, keyEvent);
    }
}
