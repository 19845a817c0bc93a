package unnamed;

import java.io.Serializable;

/**
 * Generic 2-tuple.
 * 
 * @param <A>
 *            Type of object at position 1
 * @param <B>
 *            Type of object at position 2
 */
public final class Pair<A, B> implements Serializable {
	/**
	 * First element of the pair.
	 */
	public final A first;
	/**
	 * Second element of the pair.
	 */
	public final B second;

	/**
	 * Builds a new pair from the given objects.
	 * 
	 * @param first
	 *            Value for the first element of the pair
	 * @param second
	 *            Value for the second element of the pair
	 */
	public Pair(final A first, final B second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * getLeft/getFirst and getRight/getSecond are aliases for the same fields.
	 */
	public final A getLeft() {
		return first;
	}

	public final B getRight() {
		return second;
	}

	public final A getFirst() {
		return first;
	}

	public final B getSecond() {
		return second;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Pair)) {
			return false;
		}
		final Pair other = (Pair) obj;
		// Element-wise comparison through Preconditions.equal.
		if (!Preconditions.equal(first, other.first)) {
			return false;
		}
		if (!Preconditions.equal(second, other.second)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hash is 31 times the first hash plus the second, with null counting as 0. For example
		// (null, null) hashes to 0.
		int hashCode = (first == null ? 0 : first.hashCode()) * 31;
		return hashCode + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
