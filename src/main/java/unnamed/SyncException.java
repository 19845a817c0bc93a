package unnamed;

public class SyncException extends CmisBaseException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Passes both strings and the cause straight to the parent constructor.
     */
    public SyncException(final String s, final String s2, final Throwable t) {
        super(s, s2, t);
    }
}
