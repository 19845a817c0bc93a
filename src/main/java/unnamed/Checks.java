package unnamed;

/**
 * Argument, null and state checks that throw the standard exception types, with an optional
 * message.
 */
public final class Checks {
    /** Throws an {@link IllegalArgumentException} if {@code expression} is false */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if {@code expression} is false.
     *
     * @param errorMessage the message associated with the exception
     */
    public static void checkArgumentWithMessage(
            boolean expression, Object errorMessage) {
        // The message is converted only when the check fails, so a costly toString runs only on
        // failure.
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if {@code expression} is false.
     *
     * @param errorMessageTemplate a template for the exception message should the check fail. The
     * message is formed by replacing each {@code %s} placeholder in the template with a
     * corresponding argument.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf}.
     */
    public static void checkArgumentFormatted(
            boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        // Formatting happens only on failure; passing checks pay only for the varargs array.
        if (!expression) {
            throw new IllegalArgumentException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     */
    public static <T> T checkObjectNotNull(T reference) {
        // Returning the reference lets the check be used inline in an assignment.
        if (reference == null) {
            throw new NullPointerException();
        } else return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference     an object reference
     * @param errorMessage  the message associated with the exception
     * @return the non-null reference that was validated
     */
    public static <T> T checkNotNullWithMessage(
            T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else return reference;
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference some reference parameter
     * @param errorMessageTemplate a template for the exception message should the check fail. The
     * message is formed by replacing each {@code %s} placeholder in the template with a
     * corresponding argument.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf}.
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNullFormatted(
            T reference, String errorMessageTemplate, Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        } else return reference;
    }

    /**
     * Ensures the truth of an expression involving the state of the calling
     * instance, but not involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Ensures the truth of an expression involving the state of the calling instance, but not
     * involving any parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessageTemplate a template for the exception message should the check fail. The
     * message is formed by replacing each {@code %s} placeholder in the template with a
     * corresponding argument.
     * @param errorMessageArgs the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf}.
     * @throws IllegalStateException if {@code expression} is false
     */
    public static void checkStateFormatted(
            boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalStateException(format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /** Substitutes each {@code %s} in {@code template} with an argument. These are matched by
     * position - the first {@code %s} gets {@code args[0]}, etc. If there are more arguments than
     * placeholders, the unmatched arguments will be appended to the end of the formatted message in
     * square braces.
     *
     * @param template a string containing 0 or more {@code %s} placeholders.
     * @param args the arguments to be substituted into the message template. Arguments
     * are converted to strings using {@link String#valueOf}. Arguments can be null.
     */
    public static String format(String template, Object... args) {
        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + 16 * args.length);

        // args must not be null; a null array throws NullPointerException when its length is read
        // for the builder capacity. The capacity guess is template length plus 16 per argument, so
        // a 20-char template with 2 args reserves 56.
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // Only the literal two-character %s is replaced; other % sequences pass through
            // unchanged.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                // If there are more placeholders than arguments, the extra placeholders stay in
                // the output as literal %s.
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            // A null argument is appended as the text "null".
            builder.append(args[i++]);
            // Skip the two characters of the placeholder just consumed.
            templateStart = placeholderStart + 2;
        }
        // Append the template text after the last used placeholder; with no args this is the whole
        // template.
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // For example, format("a %s", 1, 2, 3) gives "a 1 [2, 3]".
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
}
