package unnamed;

import java.io.Serializable;

/**
 * Source of random ints; {@link #Default} delegates to the platform source.
 */
public abstract class RandomSource {

	public static final RandomSource DEFAULT_SOURCE;

	public static final Companion Default = new Companion(null);

	static {
		// This runs after Default is constructed, so Default's delegating methods only work once
		// class initialization has finished.
		DEFAULT_SOURCE = PlatformProvider.instance.defaultRandom();
	}

	/**
	 * Returns the next random int.
	 */
	public abstract int nextInt();

	/**
	 * Returns the next random int for the given bound.
	 */
	public abstract int nextInt(int until);

	public static final RandomSource getDefault() {
		return DEFAULT_SOURCE;
	}

	/**
	 * Every call is delegated to DEFAULT_SOURCE. Serialization writes a marker that reads back as
	 * the shared Default, so no second instance appears.
	 */
	public static final class Companion extends RandomSource implements Serializable {
		public Companion() {};

		public Companion(ConstructorMarker2 cm) {this(); };
		public static final class SerializedDefault implements Serializable {
			public SerializedDefault() {}

			public static final SerializedDefault INSTANCE = new SerializedDefault();

			private static final long serialVersionUID = 0L;
			// Deserializes back to the shared Default instance.
			private final Object readResolve() {
				return RandomSource.Default;
			}
		}
		@Override
		public int nextInt() { return RandomSource.getDefault().nextInt(); };
		@Override
		public int nextInt(int until) { return RandomSource.getDefault().nextInt(until); };

		// Serializes as a marker that resolves to the shared Default instance.
		private final Object writeReplace() {
			return RandomSource.Companion.SerializedDefault.INSTANCE;
		}
	}
}
