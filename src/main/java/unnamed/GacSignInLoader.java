/*
 * Background load that waits for pending sign-in checks. Each client that reports a pending
 * sign-in is counted, and onComplete releases one permit for each finished check.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class GacSignInLoader extends AsyncLoader implements SignInListener {

    public final Semaphore signInSemaphore = new Semaphore(0);
    public final Set signInChecks;

    public GacSignInLoader(Context context, Set checks) {
        super(context);
        signInChecks = checks;
    }

    @Override
    public final Object loadInBackground() {
        int pendingChecks = 0;

        for(SignInApiClient client : (Set<SignInApiClient>) signInChecks) {
            if (client.isSignInPending(this)) {
                pendingChecks++;
            }
        }

        try {
            // Waits up to five seconds for one permit per pending check; the outcome is not
            // checked and the load always returns null. With no pending checks it returns at once.
            signInSemaphore.tryAcquire(pendingChecks, 5L, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            Thread.currentThread().interrupt();
        }

        return null;
    }

    @Override
    public final void onComplete() {
        // A pending sign-in check has finished: gives the load one of the permits it waits for.
        signInSemaphore.release();
    }

    @Override
    public final void onReset() {
        // Drains leftover permits so that late completions from an earlier load cannot satisfy the
        // next wait.
        signInSemaphore.drainPermits();
        releaseResources();
    }

}
