package unnamed;

public final class ContinuationsKt {
   public static final <T> Continuation<T> castToContinuation(Continuation<? super T> completion) {
      Intrinsics.e(completion, "completion");
      return (Continuation<T>) completion;
   }
   
   public static final void checkFrameStart(Continuation<?> frame) {
      Intrinsics.e(frame, "frame");
   }
   
   public static final void checkFrameEnd(Continuation<?> frame) {
      Intrinsics.e(frame, "frame");
   }
}
