/*
 * Iterates an inclusive progression from start to end by step. hasMore is false from the start
 * when the range is empty for the step's sign. nextInt stops advancing once it hands out end.
 */
package unnamed;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
   
    public final int step;
    public final int end;
    
    public boolean hasMore;
    public int next;
   

    public IntRangeIterator(int start, int end, int step) {
       
        this.step = step;
        this.end = end;
        this.hasMore = step > 0 ? start <= end : start >= end;
        // For an empty range, next is set to end, so the first nextInt takes the end branch and
        // throws.
        this.next = this.hasMore ? start : this.end;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Worked case: start 1, end 3, step 1 yields 1, 2, 3, and the 3 clears hasMore.
        if (value == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }
}
