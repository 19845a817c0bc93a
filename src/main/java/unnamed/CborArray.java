/*
 * Models a CBOR array of child values and enforces a nesting limit at construction, so any
 * instance that exists is at most four levels deep. Depth is computed once from the children and
 * then cached. Ordering compares major type first, then length, then the children in order.
 * Equality and hashing go through the item list. toString renders nested children with two more
 * spaces of indentation per level.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Represents the Array datatype in CBOR. */
public final class CborArray extends CborValue {

    /**
     * Largest depth accepted; a deeper array makes the constructor throw StreamException.
     */
    private static final int CBOR_MAX_DEPTH = 4;

    public final ImmutableList items;
    /**
     * One more than the deepest child, so an empty array has depth 1.
     */
    public final int depth;

    /**
     * Creates a new CborArray.
     *
     * @param items the items in the array.
     */
    public CborArray(ImmutableList items) throws StreamException {
        this.items = Objects.requireNonNull(items);
        // Starting at 0 means an array with no items gets depth 0 + 1 = 1.
        int max = 0;
        for (int i = 0; i < this.items.size(); i++) {
            int temp = ((CborValue) this.items.get(i)).getDepth();
            if (max < temp) {
                max = temp;
            }
        }

        // Example: an array holding one empty array has depth 2; three more levels of wrapping
        // give 5, which exceeds 4 and throws.
        this.depth = max + 1;
        if (depth > CBOR_MAX_DEPTH) {
            throw new StreamException("Exceeded cutoff limit for max depth of cbor value");
        }
    }

    @Override
    public final int getMajorType() {
        return extractMajorType((byte) -128);
    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final int compareTo(Object o) {
        CborValue other = (CborValue) o;
        int result = 0;
        // Values of different major types are ordered by the type number alone, without looking at
        // contents.
        if (this.getMajorType() != other.getMajorType()) {
            result = this.getMajorType() - other.getMajorType();
        } else {
            // Compare each child item, returning on first non-equal value.
            CborArray otherArr = (CborArray) other;
            // A shorter array orders first regardless of its items; for example, sizes 2 and 5
            // give -3.
            if (this.items.size() != otherArr.items.size()) {
                result = this.items.size() - otherArr.items.size();
            } else {
                for (int i = 0; i < this.items.size(); i++) {
                    // Each item is cast to CborValue. The first nonzero child comparison decides
                    // the result, and equal-length arrays whose children all compare equal give 0.
                    result = ((CborValue) this.items.get(i))
                            .compareTo((CborValue) otherArr.items.get(i));
                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (CborArray.class != obj.getClass()) {
            return false;
        }
        final CborArray other = (CborArray) obj;
        // Only the item lists are compared; depth is derived from the items, so it needs no
        // separate check.
        return this.items.equals(other.items);
    }

    @Override
    public final int hashCode() {
        // Mixes the fixed major type with the items, so arrays that are equal by items get equal
        // hashes.
        return Objects.hash(getMajorType(), items);
    }

    @Override
    public final String toString() {

        if (this.items.isEmpty()) {
            return "[]";
        }

        List<String> reprs = new ArrayList<>();
        for (Object item : this.items) {
            // Each line break inside a child gains two spaces, so a nested array's lines stay
            // indented one level deeper than this array's brackets.
            reprs.add(((CborValue) item).toString().replace("\n", "\n  "));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[\n  ");
        try {
            // Example: items rendering as 1 and 2 produce "[\n  1,\n  2\n]".
            Joiner.on(",\n  ").appendTo(sb, reprs.iterator());
        } catch (IOException e) {
            throw new AssertionError(e); // shouldn't happen as we're writing to a StringBuilder
        }
        sb.append("\n]");
        return sb.toString();
    }
}
