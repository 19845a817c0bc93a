/*
 * stop() sets the stopped flag under the instance lock; the logger is shared by all instances.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownFlag {
	public static final Logger log = LoggerFactory.getLogger(ShutdownFlag.class);
	public boolean stopped = false;

	public final synchronized void stop() {
		this.stopped = true;
	}
}
