/*
 * Abstract exception holding a required type and an optional detail; the detail's text, or null,
 * becomes the message.
 */
package unnamed;

public abstract class GetCredentialException extends Exception {
    public final String type;
    public final CharSequence detail;

    public GetCredentialException(String type, CharSequence detail) {
        super(detail != null ? detail.toString() : null);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.detail = detail;
    }
}
