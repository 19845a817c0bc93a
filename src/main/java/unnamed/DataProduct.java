package unnamed;

/**
 * Enumerated types of data product.
 * 
 */
public enum DataProduct {
	/** Represents value '0' */
	NotSet(0),

	/** Represents value '1' */
	O365(1),

	/** Represents value '2' */
	SkypeBI(2),

	/** Represents value '3' */
	SkypeData(3),

	/** Represents value '4' */
	__INVALID_ENUM_VALUE(4);

	private DataProduct(final int value) {
		this.value = value;
	}

	/**
	 * Retrieves <code>this</code>'s value.
	 * @return an <code>int</code> representation of this value.
	 */
	public int getValue() {
		return value;
	}

	// Instance variables
	public final int value;

	/**
	 * Maps from an int to an enumeration.
	 * @param value
	 *            - int
	 * @return the enumeration for the given <code>value</code> or <code>__INVALID_ENUM_VALUE</code> value.
	 */
	public static DataProduct fromValue(final int value) {
		// Negative or unknown values map to __INVALID_ENUM_VALUE. Every constant round-trips
		// through its own value, including 4. Callers should use value, not ordinal.
		switch(value) {
		case 0:
			return NotSet;
		case 1:
			return O365;
		case 2:
			return SkypeBI;
		case 3:
			return SkypeData;
		default:
			return __INVALID_ENUM_VALUE;
		}
	}
}
