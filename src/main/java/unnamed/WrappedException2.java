package unnamed;

/**
 * Carries a message, a code and the causing throwable, all passed to BaseException.
 */
public class WrappedException2 extends BaseException {

    private static final long serialVersionUID = 1L;

    public WrappedException2(String message, String code, Throwable parent){
        super(message, code, parent);
    }

}
