package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over a {@link HeaderGroup}'s list of headers, all of them or only those of one name
 * (case insensitive); {@link #remove()} removes the last returned header from the list.
 */
public class ListItemIterator implements ItemIterator {
    public final List<NamedValueElement> allHeaders;
    public final String headerName;
    public int currentIndex;
    public int lastIndex;

    /**
     * @param headers the list of headers to iterate over
     * @param name    the name of the headers to return, or {@code null} for all
     */
    public ListItemIterator(final List<NamedValueElement> headers, final String name) {
        if (headers == null) {
            throw new IllegalArgumentException("Header list may not be null.");
        }
        this.allHeaders = headers;
        this.headerName = name;
        this.currentIndex = findNext(-1);
        this.lastIndex = -1;
    }

    public int findNext(int from) {
        if (from < -1) {
            return -1;
        }
        final int to = this.allHeaders.size() - 1;
        boolean found = false;
        while (!found && from < to) {
            from++;
            found = filterHeader(from);
        }
        return found ? from : -1;
    }

    public boolean filterHeader(final int index) {
        if (this.headerName == null) {
            return true;
        }
        final String name = this.allHeaders.get(index).getName();
        return this.headerName.equalsIgnoreCase(name);
    }

    @Override
    public boolean hasNext() {
        return this.currentIndex >= 0;
    }

    @Override
    public NamedValueElement getCurrentItem() {
        final int current = this.currentIndex;
        if (current < 0) {
            throw new NoSuchElementException("Iteration already finished.");
        }
        this.lastIndex = current;
        this.currentIndex = findNext(current);
        return this.allHeaders.get(current);
    }

    @Override
    public Object next() {
        return getCurrentItem();
    }

    @Override
    public void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException("No header to remove.");
        }
        this.allHeaders.remove(this.lastIndex);
        this.lastIndex = -1;
        this.currentIndex--;
    }
}
