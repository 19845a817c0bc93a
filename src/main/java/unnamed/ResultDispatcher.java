/*
 * Forwards successful task completions to an OnSuccessListener on a given executor. onComplete
 * checks under the lock that the callback is still set and then hands the task to a
 * SuccessCallbackRunnable; failed tasks are ignored. The static accessors expose the lock and the
 * callback to other classes.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ResultDispatcher implements OnCompleteListener {
   /**
    * Runs the success runnable, so the callback's thread depends on this executor.
    */
   public final Executor executor;
   public final Object lock;
   public OnSuccessListener callback;

   public ResultDispatcher(final Executor executor, final OnSuccessListener callback) {
      this.lock = new Object();
      this.executor = executor;
      this.callback = callback;
   }

   public static OnSuccessListener getCallback(final ResultDispatcher resultDispatcher) {
      return resultDispatcher.callback;
   }

   public static Object getLock(final ResultDispatcher resultDispatcher) {
      return resultDispatcher.lock;
   }

   @Override
   public final void onComplete(final Task remoteCal) {
      // Only successful calls are forwarded to the callback.
      if (remoteCal.isSuccessful()) {
         synchronized(this.lock) {
            // A null callback means nothing is dispatched for this completion.
            if (null == this.callback) {
               return;
            }
         }
         this.executor.execute(new SuccessCallbackRunnable(this, remoteCal));
      }
   }
}
