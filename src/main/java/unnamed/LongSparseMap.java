/*
 * Maps long keys to values in two parallel arrays, kept sorted by key and searched by binary
 * search. delete and removeAt only put the TOMBSTONE marker in place of a value and set needsGc.
 * The index-based reads (size, keyAt, valueAt, indexOfKey) first compact the arrays with gc, so an
 * index stays valid only until something triggers compaction. put reuses a tombstoned slot when
 * the key lands on it; otherwise it shifts later entries right and grows the arrays when full.
 */
package unnamed;

import androidx.collection.internal.ContainerHelpersKt;

public class LongSparseMap<E> implements Cloneable {
    /**
     * Shared sentinel compared by identity, so no stored value can be taken for a deleted one.
     */
    public static final Object TOMBSTONE = new Object();
    public long[] keys;
    public boolean needsGc;
    /**
     * Counts occupied slots, tombstones included, until gc runs. Only the first size entries of
     * keys and values are meaningful.
     */
    public int size;
    public Object[] values;

    public LongSparseMap() {
        this(10);
    }

    public LongSparseMap(int initialCapacity) {
        this.needsGc = false;
        // With zero capacity the map uses the shared empty arrays, and the first put grows them.
        if (initialCapacity == 0) {
            this.values = ContainerHelpersKt.EMPTY_OBJECTS;
            this.keys = ContainerHelpersKt.EMPTY_LONGS;
        } else {
            int f = ContainerHelpersKt.idealLongArraySize(initialCapacity);
            this.keys = new long[f];
            this.values = new Object[f];
        }
        this.size = 0;
    }

    /**
     * Nulls the values so they can be collected but leaves the keys as they are; with size 0 the
     * keys are never read.
     */
    public void clear() {
        int count = this.size;
        Object[] objArr = this.values;
        for (int i2 = 0; i2 < count; i2++) {
            objArr[i2] = null;
        }
        this.size = 0;
        this.needsGc = false;
    }

    @Override
    public LongSparseMap<E> clone() {
        try {
            LongSparseMap<E> longSparseMap = (LongSparseMap) super.clone();
            // Gives the copy its own arrays, while the values stored in them are the same objects
            // as in the original.
            longSparseMap.keys = this.keys.clone();
            longSparseMap.values = this.values.clone();
            return longSparseMap;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Slides each live entry down over earlier tombstones in one pass, keeping key order. For keys
     * [2,5,9] with 5 deleted, 9 moves to index 1 and size becomes 2.
     */
    public final void gc() {
        int count = this.size;
        long[] jArr = this.keys;
        Object[] objArr = this.values;
        int liveCount = 0;
        for (int i3 = 0; i3 < count; i3++) {
            Object value = objArr[i3];
            if (value != TOMBSTONE) {
                if (i3 != liveCount) {
                    jArr[liveCount] = jArr[i3];
                    objArr[liveCount] = value;
                    // Clears the vacated slot so it no longer holds a reference to the moved
                    // value.
                    objArr[i3] = null;
                }
                liveCount++;
            }
        }
        this.needsGc = false;
        this.size = liveCount;
    }

    public E get(long key) {
        return get(key, null);
    }

    public E get(long key, E e) {
        // Searches without compacting. Tombstoned keys keep their sorted position, so the search
        // is still correct, and a hit on a tombstone counts as absent.
        int b = ContainerHelpersKt.binarySearch(this.keys, this.size, key);
        if (b >= 0) {
            Object[] objArr = this.values;
            if (objArr[b] != TOMBSTONE) {
                return (E) objArr[b];
            }
            return e;
        }
        return e;
    }

    public int indexOfKey(long key) {
        if (this.needsGc) {
            gc();
        }
        return ContainerHelpersKt.binarySearch(this.keys, this.size, key);
    }

    public long keyAt(int i) {
        if (this.needsGc) {
            gc();
        }
        // The index must be below size(). The array is usually longer, so a larger index can
        // return a stale key instead of failing.
        return this.keys[i];
    }

    public void put(long key, E e) {
        int b = ContainerHelpersKt.binarySearch(this.keys, this.size, key);
        if (b >= 0) {
            this.values[b] = e;
            return;
        }
        // A miss returns the bitwise complement of the insertion point. For keys [2,5,9] and key 7
        // the search gives -3, so i becomes 2.
        int i = b ^ (-1);
        int sizeBeforeGc = this.size;
        if (i < sizeBeforeGc) {
            Object[] objArr = this.values;
            // The new key belongs exactly where a deleted entry sits, so reusing that slot keeps
            // the order without any shifting.
            if (objArr[i] == TOMBSTONE) {
                this.keys[i] = key;
                objArr[i] = e;
                return;
            }
        }
        // Compacts only when the arrays are full, then searches again because gc moves entries and
        // the old insertion point is no longer valid.
        if (this.needsGc && sizeBeforeGc >= this.keys.length) {
            gc();
            i = ContainerHelpersKt.binarySearch(this.keys, this.size, key) ^ (-1);
        }
        int sizeAfterGc = this.size;
        if (sizeAfterGc >= this.keys.length) {
            int f = ContainerHelpersKt.idealLongArraySize(sizeAfterGc + 1);
            long[] jArr = new long[f];
            Object[] newValues = new Object[f];
            long[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, jArr, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = jArr;
            this.values = newValues;
        }
        int sizeBeforeInsert = this.size;
        // Moves the entries from i onward one place right to free slot i. In the example, 9 moves
        // to index 3 and 7 goes in at index 2.
        if (sizeBeforeInsert - i != 0) {
            long[] shiftedKeys = this.keys;
            int nextSlot = i + 1;
            System.arraycopy(shiftedKeys, i, shiftedKeys, nextSlot, sizeBeforeInsert - i);
            Object[] shiftedValues = this.values;
            System.arraycopy(shiftedValues, i, shiftedValues, nextSlot, this.size - i);
        }
        this.keys[i] = key;
        this.values[i] = e;
        this.size++;
    }

    public void delete(long key) {
        int b = ContainerHelpersKt.binarySearch(this.keys, this.size, key);
        if (b >= 0) {
            Object[] objArr = this.values;
            if (objArr[b] != TOMBSTONE) {
                objArr[b] = TOMBSTONE;
                this.needsGc = true;
            }
        }
    }

    /**
     * Marks by position without compacting, so the caller's indices stay valid for further
     * removeAt calls until a compacting read.
     */
    public void removeAt(int i) {
        Object[] objArr = this.values;
        if (objArr[i] != TOMBSTONE) {
            objArr[i] = TOMBSTONE;
            this.needsGc = true;
        }
    }

    public int size() {
        if (this.needsGc) {
            gc();
        }
        return this.size;
    }

    public E valueAt(int i) {
        if (this.needsGc) {
            gc();
        }
        return (E) this.values[i];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop below sees no tombstones.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keyAt(i));
            sb.append('=');
            E valueAt = valueAt(i);
            // Prints a placeholder when the map holds itself, which prevents endless recursion.
            if (valueAt != this) {
                sb.append(valueAt);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
