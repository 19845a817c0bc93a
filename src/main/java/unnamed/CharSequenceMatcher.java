package unnamed;

/**
 * Tests a sub-range in place, so callers need not cut out a substring first.
 */
public interface CharSequenceMatcher {

    /**
     * Determines if the specified range of the char sequence matches this matcher.
     *
     * @param buf   char sequence to test
     * @param start the start position of the range
     * @param end   the end position of the range
     * @return <tt>true</tt> if the range matches this matcher.
     */
    boolean matches(final CharSequence buf, final int start, final int end);

}
