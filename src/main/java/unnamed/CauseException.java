/*
 * Carries an error message together with the HttpResponse behind it, readable through reason or
 * getReason.
 */
package unnamed;

public class CauseException extends ContentException {

    private static final long serialVersionUID = -8646722842745617323L;

    public final HttpResponse reason;

    public CauseException(String message, HttpResponse r) {
        super(message);
        this.reason = r;
    }

    public HttpResponse getReason() {
        return reason;
    }

}
