package unnamed;

public final class PairFactory {
	/**
	 * Creates a {@link Pair2} holding the two given values.
	 */
	public static final <A, B> Pair2<A, B> create(final A first, final B second) {
		return new Pair2<>(first, second);
	}
}
