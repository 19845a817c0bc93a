/*
 * Represents an abort error as a credential DOM error by passing one fixed type string to the
 * parent; the nested Companion holds no state.
 */
package unnamed;

public final class AbortCredentialException extends androidx.credentials.exceptions.domerrors.DomError {
   public static final Companion Companion = new Companion((ConstructorMarker2)null);

   public AbortCredentialException() {
      super("androidx.credentials.TYPE_ABORT_ERROR");
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(ConstructorMarker2 marker) {
         this();
      }
   }
}
