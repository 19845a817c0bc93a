/*
 * Runnable that, under the holder's lock, sends a failure built from the result to the holder's
 * callback, skipping it when none is set.
 */
package unnamed;

public final class FailureNotifier implements Runnable {

    public final CallbackHolder2 holder;
    public final G70 result;

    public FailureNotifier(CallbackHolder2 holder, G70 result) {
	this.holder = holder;
	this.result = result;
    }

    @Override
    public final void run() {
	synchronized (CallbackHolder2.getLock(holder)) {
	    if (CallbackHolder2.getCallback(holder) != null) {
		CallbackHolder2.getCallback(holder).onFailure(uT.i(result.i()));
	    }
	}
    }
}
