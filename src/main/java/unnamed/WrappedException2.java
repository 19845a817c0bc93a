package unnamed;

/**
 * Carries a message, a code and the causing throwable, all passed to CmisBaseException.
 */
public class WrappedException2 extends CmisBaseException {

    private static final long serialVersionUID = 1L;

    public WrappedException2(String message, String code, Throwable parent){
        super(message, code, parent);
    }

}
