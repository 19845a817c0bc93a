/*
 * Kotlin continuation helpers: castToContinuation rejects a null completion and returns it under
 * the narrower type parameter with no runtime check, while both frame hooks only null-check their
 * argument.
 */
package unnamed;

public final class ContinuationsKt {
   public static final <T> Continuation<T> castToContinuation(Continuation<? super T> completion) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
      return (Continuation<T>) completion;
   }
   
   public static final void checkFrameStart(Continuation<?> frame) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(frame, "frame");
   }
   
   public static final void checkFrameEnd(Continuation<?> frame) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(frame, "frame");
   }
}
