/*
 * A window view of another ImmutableList. Index i maps to backing index i + offset, and bounds are
 * checked against length.
 */
package unnamed;

public final class OffsetSubList extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList backingList;

    public OffsetSubList(ImmutableList list, int offset, int length) {
        this.backingList = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        IndexChecks.checkElementIndex(index, this.length, "index");
        return this.backingList.get(index + this.offset);
    }

    @Override
    public final int getEnd() {
        // With a backing start of 3, an offset of 2 and a length of 4, this gives an end of 9 and
        // a start of 5.
        return this.backingList.getStart() + this.offset + this.length;
    }

    @Override
    public final int getStart() {
        return this.backingList.getStart() + this.offset;
    }

    @Override
    public final Object[] getBackingArray() {
        return this.backingList.getBackingArray();
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
        ImmutableList list = this.backingList;
        fromIndex += this.offset;
        toIndex += this.offset;
        // Nested views are cut from the backing list with shifted bounds, so views never stack.
        // With offset 2, subList(1,3) becomes backing subList(3,5).
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public final int size() {
        return this.length;
    }

}
