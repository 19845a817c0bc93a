package unnamed;

public class MessageException extends ChainableException {

	public MessageException(String s) {
		super(s);
	}

	public MessageException(String s, Throwable throwable) {
		super(s, throwable);
	}

}
