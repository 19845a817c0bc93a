package unnamed;

import java.util.Comparator;

public abstract class ComparatorWrapper implements Comparator {

	/**
	 * Returns a comparator derived from this one.
	 */
	public ComparatorWrapper derive() {
		// The derived comparator wraps this instance.
		return new DerivedComparator(this);
	}

	@Override
	public abstract int compare(Object left, Object right);
}
