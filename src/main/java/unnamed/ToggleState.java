/*
 * Three toggle states; allStates returns a fresh array on each call.
 */
package unnamed;

public enum ToggleState {
   ENABLED,
   DISABLED,
   NOT_APPLICABLE;

   public static ToggleState[] allStates() {
      return new ToggleState[]{ENABLED, DISABLED, NOT_APPLICABLE};
   }
}
