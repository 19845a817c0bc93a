/*
 * Checked exception with a type string and the original CharSequence message; a null message gives
 * a null getMessage().
 */
package unnamed;

public abstract class TypedException extends Exception {

    public final String type;

    public final CharSequence message;

    public TypedException(String type, CharSequence message) {
        super(message !=null?message.toString():null);
        this.type = type;
        this.message = message;
    }
}
