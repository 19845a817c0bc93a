/*
 * Pairs a left and a right value and exposes them as the key and value of a Map.Entry, so equals
 * and hashCode follow the Map.Entry contract. Instances come from PairFactory through of.
 * compareTo feeds the two left values and then the two right values into a CompareBuilder and
 * returns its result.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractPair<L, R> implements Map.Entry<L, R>, Comparable<AbstractPair<L, R>>, Serializable
{
	private static final long serialVersionUID = 4954918890077093841L;
	public static final AbstractPair<?, ?>[] EMPTY_ARRAY = {};

	public static <L, R> AbstractPair<L, R> of(L l, R r)
	{
		return PairFactory.create(l, r);
	}

	public abstract L getLeft();

	public abstract R getRight();

	@Override
	public int compareTo(AbstractPair<L, R> other)
	{
		return new CompareBuilder().append(getLeft(), other.getLeft()).append(getRight(), other.getRight()).toComparison();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (obj instanceof Map.Entry)
		{
			final Map.Entry<?, ?> other = (Map.Entry<?, ?>) obj;
			// Any Map.Entry with equal key and value matches, so a pair can equal a HashMap entry
			// holding the same two values; null keys or values compare safely through
			// Objects.equals.
			return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final L getKey()
	{
		return getLeft();
	}

	@Override
	public R getValue()
	{
		return getRight();
	}

	@Override
	public int hashCode()
	{
		// see Map.Entry API specification
		return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
	}

	@Override
	public String toString()
	{
		return "(" + getLeft() + "," + getRight() + ")";
	}
}
