/*
 * Records a cancelled continuation as an exceptional completion whose cause defaults to a
 * CancellationException naming the continuation. An atomic flag lets exactly one caller claim the
 * resume.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlinx.coroutines.CompletedExceptionally;

public final class CancelledContinuation extends CompletedExceptionally {
	private volatile int _resumed = 0; // 0 - new, 1 - resumed
	

	public CancelledContinuation(Continuation<?> continuation, Throwable cause,
								 boolean handled) {
		super(cause != null ? cause :
				new CancellationException("Continuation " + continuation + " was cancelled normally"),
				handled);
	}
	
	/**
	 * Atomically changes _resumed from 0 to 1, so only the first caller gets true and every later
	 * call gets false.
	 */
	public final boolean markResumed() {
		return RESUMED_UPDATER.compareAndSet(this, 0, 1);
	}
	
	public static final AtomicIntegerFieldUpdater RESUMED_UPDATER =
			AtomicIntegerFieldUpdater.newUpdater(CancelledContinuation.class, "_resumed");

}
