package unnamed;

/**
 * Fixed policy: priority 3, never resumable, never metered.
 */
public class DefaultTransferOptions implements SyncPolicy {
   @Override
   public int getPriority() {
      return 3;
   }

   @Override
   public boolean isResumable() {
      return false;
   }

   @Override
   public boolean isMetered() {
      return false;
   }
}
