package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks a tree depth first, parents before their children: after each item it descends into the
 * item's children (the iterator the function gives, null for a leaf), and when those run out it
 * goes on with the items after the parent.
 */
public final class TreeIterator<T> implements Iterator<T> {
    public final Function1<? super T, ? extends Iterator<? extends T>> getChildIterator;
    public final List<Iterator<? extends T>> stack = new ArrayList<>();
    public Iterator<? extends T> iterator;

    public TreeIterator(Iterator<? extends T> rootIterator, Function1<? super T, ? extends Iterator<? extends T>> getChildIterator) {
        this.iterator = rootIterator;
        this.getChildIterator = getChildIterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        T item = iterator.next();
        prepareNextIterator(item);
        return item;
    }

    private void prepareNextIterator(T item) {
        Iterator<? extends T> childIterator = getChildIterator.invoke(item);
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(iterator);
            iterator = childIterator;
        } else {
            // Climbs back up past every level that has no items left.
            while (!iterator.hasNext() && !stack.isEmpty()) {
                iterator = stack.remove(stack.size() - 1);
            }
        }
    }
}
