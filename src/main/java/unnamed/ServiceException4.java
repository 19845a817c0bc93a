package unnamed;

/**
 * Carries only a message. There is no constructor that takes a cause.
 */
public class ServiceException4 extends BaseException {
   
    private static final long serialVersionUID = 814586927989932284L;

    public ServiceException4(String exceptionMessage) {
        super(exceptionMessage);
    }

}
