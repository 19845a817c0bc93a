package unnamed;

public final class PackedSize {
	public int byteLength;
	public short flags;

	public PackedSize(final int byteLength, final short flags) {
		this.byteLength = byteLength;
		this.flags = flags;
	}

	/**
	 * @return the number of 4-byte ints in the byte length
	 */
	public int getIntCount() {
		// Integer division drops the remainder: byteLength 10 gives 2, and getLastIndex is then 1.
		// Below 4 bytes, getLastIndex returns -1.
		return byteLength / 4;
	}

	public int getByteLength() {
		return byteLength;
	}

	/**
	 * @return the flags
	 */
	public short getFlags() {
		return flags;
	}

	/**
	 * @return the index of the last int
	 */
	public int getLastIndex() {
		return getIntCount() - 1;
	}
}
