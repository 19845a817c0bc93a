package unnamed;

import java.io.IOException;
import java.util.Iterator;

public class ListJoiner {

    public final String separator;

    /**
     * Constructs a join with the given separator string.
     */
    public ListJoiner(final String separator) {
        // A null separator is rejected here rather than at join time.
        this.separator = Checks.checkObjectNotNull(separator);
    }

    /**
     * Generates a join from a separator character.
     */
    public static ListJoiner ofChar(final char c) {
        return new ListJoiner(String.valueOf(c));
    }

    /**
     * The separator goes only between parts: "a", "b", "c" with ", " gives "a, b, c". No parts
     * append nothing. A null part fails after earlier parts were already appended.
     */
    public <A extends Appendable> A appendTo(final A appendable, final Iterator<?> parts) throws IOException {
        Checks.checkObjectNotNull(appendable);
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
        return appendable;
    }

    public final StringBuilder appendToBuilder(final StringBuilder builder, final Iterator<?> parts) {
        try {
            /* Just call appendTo() and wrap the exception if necessary. */
            appendTo(builder, parts);
        } catch (final IOException e) {
            /* Catch block if exception thrown, rethrow wrapped exception. */
            throw new AssertionError(e);
        }

        /* If successful return the builder instance. */
        return builder;
    }

    /**
     * Returns a string containing the string representation of each of parts, using
     * the previously configured separator between each.
     */
    public final String joinIterable(final Iterable<?> parts) {
        return joinIterator(parts.iterator());
    }

    public final String joinIterator(final Iterator<?> parts) {
        return appendToBuilder(new StringBuilder(), parts).toString();
    }

    /**
     * Returns the string version of the object specified.
     */
    public CharSequence toCharSequence(final Object o) {
        Checks.checkObjectNotNull(o);
        // CharSequence parts are appended as they are; anything else uses toString.
        return o instanceof CharSequence ? (CharSequence) o : o.toString();
    }
}
