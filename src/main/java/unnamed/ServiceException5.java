/*
 * Exception type that passes just a reason message to DocsException.
 */
package unnamed;

public class ServiceException5 extends DocsException {

    private static final long serialVersionUID = 6830063487001091803L;

    public ServiceException5(String reason) {
        super(reason);
    }
}
