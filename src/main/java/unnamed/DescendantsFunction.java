/*
 * Maps a view to an iterator over its direct children for walking a view tree, yielding null for
 * views that are not groups and so have no children.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

public final class DescendantsFunction extends Lambda<Iterator<? extends View>> implements Function1<View, Iterator<? extends View>>
{
    /**
     * Shared stateless instance that ViewTreeUtils.getDescendants hands to TreeIterator as its
     * child-expansion function.
     */
    public static final DescendantsFunction INSTANCE;
    
    public DescendantsFunction() {
        super(1);
    }
    
    @Override
    public final Iterator<View> invoke(final View it) {
        final boolean isViewGroup = it instanceof ViewGroup;
        ViewGroup viewGroup = null;
        if (isViewGroup) {
            viewGroup = (ViewGroup)it;
        }
        if (viewGroup != null) {
            final Sequence<View> children = ViewTreeUtils.getChildren(viewGroup);
            if (children != null) {
                return children.iterator();
            }
        }
        // Non-group views end here with null instead of an empty iterator.
        return null;
    }
    
    static {
        INSTANCE = new DescendantsFunction();
    }
}
