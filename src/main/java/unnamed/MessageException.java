/*
 * A CommandException that carries a message and, optionally, a cause, handing both straight to the
 * parent constructor.
 */
package unnamed;

import com.yubico.yubikit.core.application.CommandException;

public class MessageException extends CommandException {

	public MessageException(String s) {
		super(s);
	}

	public MessageException(String s, Throwable throwable) {
		super(s, throwable);
	}

}
