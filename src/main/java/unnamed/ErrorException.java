package unnamed;

/**
 * Carries only a message.
 */
public class ErrorException extends BaseException {

	/**
	 * Keep fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 6830063487001091803L;

	public ErrorException(String m){
		super(m);
	}
}
