package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class ViewTreeUtils {
    /**
     * Returns a [Sequence] of all direct children of the View, in an
     * array order.
     */
    public static final Sequence<View> getChildren(final ViewGroup viewGroup) {
        // Lazy: each iterator() call starts a fresh walk over the current children.
        return new Sequence<View>() {
            @Override
            public Iterator<View> iterator() {
                return childIterator(viewGroup);
            }
        };
    }

    /**
     * Returns a [Sequence] of all descendants of the View.
     */
    public static final Sequence<View> getDescendants(final ViewGroup viewGroup) {
        return new Sequence<View>() {
            @Override
            public Iterator<View> iterator() {
                // TreeIterator expands each child through DescendantsFunction, which gives null
                // for views that are not ViewGroups.
                return new TreeIterator<>(ViewTreeUtils.getChildren(viewGroup).iterator(), DescendantsFunction.INSTANCE);
            }
        };
    }

    /**
     * Returns an [Iterator] over direct children of the View.
     */
    public static final Iterator<View> childIterator(final ViewGroup viewGroup) {
        return new Iterator<View>() {
            public int index;

            @Override
            public View next() {
                // getChildAt gives null for an out-of-range index; index has already advanced when
                // this throws.
                final View result = viewGroup.getChildAt(this.index++);
                if (result == null) {
                    throw new IndexOutOfBoundsException();
                }
                return result;
            }

            @Override
            public boolean hasNext() {
                return this.index < viewGroup.getChildCount();
            }

            @Override
            public void remove() {
                // Removes the view last returned by next and steps back so the following child is
                // not skipped.
                viewGroup.removeViewAt(--this.index);
            }
        };
    }
}
