/*
 * Holds state shared by every service subclass: a logger named after the runtime subclass, because
 * getClass() is used, a set of observers, one reentrant lock and an event tracker.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public abstract class BaseService {
	/** The logger to use for messages from this service. */
	public final Log log = LogFactory.getLog(getClass());

	public Set<ServiceObserver> observers = new HashSet<ServiceObserver>();

	public final Lock lock = new ReentrantLock();

	public EventTracker tracker = new EventTracker();

}
