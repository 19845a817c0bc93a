/*
 * Exception passing a message, an error code and a cause to its base.
 */
package unnamed;

public class SyncException2 extends CmisBaseException {
	private static final long serialVersionUID = 1L;

	public SyncException2(String message, String errorCode, Throwable e) {
        super(message, errorCode, e);
    }
}
