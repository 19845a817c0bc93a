/*
 * Passes two strings and a cause straight to CmisBaseException's constructor.
 */
package unnamed;

public class ServiceException2
extends CmisBaseException
{
    private static final long serialVersionUID = 1L;
    
    public ServiceException2 (String p_s1, String p_s2, Throwable p_t)
    {
        super(p_s1, p_s2, p_t);
    }
}
