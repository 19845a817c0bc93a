/*
 * Wraps another Provider: get casts the delegate's result to AppUpdateManagerImpl and passes it to
 * ProvidesNullCheck.checkNotNullProvided before returning it.
 */
package unnamed;

public final class NonNullProvider implements Provider {
   public final Provider delegate;

   public NonNullProvider(Provider delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Object get() {
      AppUpdateManagerImpl manager = (AppUpdateManagerImpl)this.delegate.get();
      ProvidesNullCheck.checkNotNullProvided(manager);
      return manager;
   }
}
