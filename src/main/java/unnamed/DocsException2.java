package unnamed;

public class DocsException2 extends Exception {

    private static final long serialVersionUID = -5437299376222011036L;

    public DocsException2() {
        super();
    }

    public DocsException2(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The cause is attached through initCause, so getCause returns it.
     */
    public DocsException2(String detailMessage, Throwable cause) {
        super(detailMessage);
        initCause(cause);
    }

}
