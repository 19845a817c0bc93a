package unnamed;

public class ConfigException2 extends BaseException
{

    private static final long serialVersionUID = 1L;


    // Constructor to accept the error message
    public ConfigException2(String errerId, String errorMsg, Throwable throwable)
    {
        // Passes the error id, message and cause unchanged to BaseException.
        super(errerId, errorMsg, throwable);
    }


}
