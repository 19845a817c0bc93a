/*
 * Base message factory that turns a bare key into a StringMessage and passes a key with one, two,
 * three or five arguments to buildMessage unchanged. It is Serializable with a fixed
 * serialVersionUID.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractMessageFactory implements
		MessageFactory, Serializable {

    private static final long serialVersionUID = -1307891137684031187L;

	@Override
	public Message2 createMessage(final String key) {
		// A key with no arguments skips buildMessage and becomes a StringMessage directly.
		return new StringMessage(key);
	}

	@Override
    public Message2 createMessage(String key, Object arg0) {
		return buildMessage(key, arg0);
	}

	@Override
    public Message2 createMessage(String key, Object arg0, Object arg1,
	        Object arg2, Object arg3, Object arg4) {
		return buildMessage(key, arg0, arg1, arg2, arg3, arg4);
	}

	@Override
    public Message2 createMessage(String key, Object arg0, Object arg1) {
		return buildMessage(key, arg0, arg1);
	}

	@Override
    public Message2 createMessage(String key, Object arg0, Object arg1,
	        Object arg2) {
		return buildMessage(key, arg0, arg1, arg2);
	}

}
