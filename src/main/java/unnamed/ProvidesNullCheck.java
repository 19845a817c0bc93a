/*
 * Returns its argument unchanged and throws NullPointerException when it is null.
 */
package unnamed;

public final class ProvidesNullCheck {
  public static Object checkNotNullProvided(Object result) {
    if (result == null)
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method"); 
    return result;
  }
}
