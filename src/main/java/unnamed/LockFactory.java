/*
 * Creates kotlinx coroutine Mutex instances and exposes shared lock-owner marker objects.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;

public final class LockFactory {
   public static final LockOwnerMarker NO_OWNER_MARKER = new LockOwnerMarker("NO_OWNER");
   public static final LockOwnerMarker ALREADY_LOCKED_MARKER = new LockOwnerMarker("ALREADY_LOCKED_BY_OWNER");

   /**
    * The boolean goes to the kotlinx Mutex factory, where it sets whether the mutex starts locked.
    */
   public static final Mutex createMutex(boolean isDebug) {
      return kotlinx.coroutines.sync.MutexKt.Mutex(isDebug);
   }

   // Bit 0 of the mask selects the default value false.
   public static Mutex createMutexWithDefaults(boolean newFairLock, int newDebugLevel, Object newObserver) {
      // Debug level 3 has bit 0 set and passes false, while level 2 passes newFairLock through;
      // newObserver is unused.
      return createMutex((newDebugLevel & 1) != 0 ? false : newFairLock);
   }

   public static final LockOwnerMarker getNoOwnerMarker() {
      return NO_OWNER_MARKER;
   }

}
