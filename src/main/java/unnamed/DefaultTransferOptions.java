package unnamed;

/**
 * Fixed policy: syncs run on any network, including while roaming, with up to three retries per
 * operation.
 */
public class DefaultTransferOptions implements SyncPolicy {
   @Override
   public int getMaxRetryCount() {
      return 3;
   }

   @Override
   public boolean disallowSyncsWhenRoaming() {
      return false;
   }

   @Override
   public boolean allowSyncsOnlyOnWifi() {
      return false;
   }
}
