/*
 * Coroutine context that holds no elements. fold returns the initial value unchanged, get returns
 * null, minusKey returns itself, and plus returns the other context. Each method first rejects a
 * null argument.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
   private static final long serialVersionUID = 0L;

   /**
    * Deserialization resolves to the shared INSTANCE, so a single instance stays in use.
    */
   private final Object readResolve() {
      return INSTANCE;
   }

   @Override
   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(operation, "operation");
      return initial;
   }

   @Override
   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
      return null;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
      return context;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
      return this;
   }
}
