/*
 * The three line-ending sequences, each holding its literal characters.
 */
package unnamed;

import java.util.Objects;

public enum LineSeparator {

    CR("\r"),
    CRLF("\r\n"),
    LF("\n");

    public final String lineSeparator;

    private LineSeparator(final String lineSeparator) {
        Objects.requireNonNull(lineSeparator, "lineSeparator");
        this.lineSeparator = lineSeparator;
    }

    /**
     * Returns a new array on each call, so callers may change it without affecting this enum.
     */
    public static LineSeparator[] allValues() {
        return new LineSeparator[]{CR, CRLF, LF};
    }

    public String getLineSeparator() {
        return this.lineSeparator;
    }
}
