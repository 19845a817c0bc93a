package unnamed;

public final class PairFactory {
	/**
	 * Creates a {@link Pair} holding the two given values.
	 */
	public static final <A, B> Pair<A, B> create(final A first, final B second) {
		return new Pair<>(first, second);
	}
}
