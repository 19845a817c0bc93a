package unnamed;

import android.content.Intent;

/**
 * An exception that carries an {@link Intent}.
 */
public class IntentException extends Exception {

    public final Intent intent;

    /**
     * The intent is stored as given, and may be null.
     */
    public IntentException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }
}
