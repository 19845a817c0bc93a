package unnamed;

public abstract class GetCredentialException extends Exception {
    public final String type;
    public final CharSequence detail;

    public GetCredentialException(String str, CharSequence charSequence) {
        // The message is the text of detail, or null when detail is null. The type must not be
        // null.
        super(charSequence != null ? charSequence.toString() : null);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "type");
        this.type = str;
        this.detail = charSequence;
    }
}
