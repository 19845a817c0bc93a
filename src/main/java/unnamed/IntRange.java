/*
 * Int-typed range that passes start and end straight to the Ranges.Range constructor, with no
 * checks of its own.
 */
package unnamed;

public class IntRange extends Ranges.Range {
    public IntRange(int start, int end) {
        super(start, end);
    }
}
