package unnamed;

public class Preconditions {

  /**
   * Throws an {@link IllegalArgumentException} if the given argument is false.  In case of error,
   * uses {@code errorMessageTemplate} and {@code errorMessageArgs} to generate an error
   * message using {@link String#format(String, Object...)}.
   *
   * @param b the argument to be checked
   * @param errorMessageTemplate the error message template for this error. The rest of the argument
   * list will be used to fill in the template using {@code String.format()}.
   * @param errorMessageArgs variable number of arguments used for filling {@code
   * errorMessageTemplate}.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static void checkArgument(boolean b, String errorMessageTemplate, Object... errorMessageArgs) {
    // The arguments are evaluated even when the check passes. Formatting happens only on failure.
    if (!b) {
      throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
    }
  }

  /**
   * Formats the template with the given arguments, or returns the template itself when there are no arguments
   */
  public static String format(String template, Object... args) {
    // With empty args the template is returned verbatim, so '%' is not interpreted. With args, a
    // template mismatch makes String.format throw.
    if (!ArrayHelper.isEmpty(args))
      return String.format(template, args);
    return template;
  }

  /**
   * True when both are null or a.equals(b).
   */
  public static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }

}
