package unnamed;

/**
 * Adds only message and message-with-cause constructors to SyncException3.
 */
public class EncodingException
        extends SyncException3 {

    private static final long serialVersionUID = -4834003835215460648L;

    public EncodingException(String msg) {
        super(msg);
    }

    public EncodingException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
