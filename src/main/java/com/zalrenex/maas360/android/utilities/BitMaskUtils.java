package com.zalrenex.maas360.android.utilities;

/**
 * Helpers for bit masks. The bit arguments are flag values (1, 2, 4, ...), not bit positions, and
 * may hold more than one bit.
 */
public class BitMaskUtils {

	private BitMaskUtils() {
	}

	/**
	 * @return True if every bit of flag is set in mask
	 */
	public static boolean isBitSet(int mask, int flag) {
		return (mask & flag) == flag;
	}

	public static boolean isBitSet(long mask, long flag) {
		return (mask & flag) == flag;
	}

	/**
	 * @return mask with the bits of flag set
	 */
	public static int setBit(int mask, int flag) {
		return mask | flag;
	}

	public static long setBit(long mask, long flag) {
		return mask | flag;
	}

	/**
	 * @return mask with the bits of flag cleared
	 */
	public static int removeBit(int mask, int flag) {
		return mask & ~flag;
	}

	public static long removeBit(long mask, long flag) {
		return mask & ~flag;
	}

	/**
	 * @return mask with the bits of flag flipped
	 */
	public static int toggleBit(int mask, int flag) {
		return mask ^ flag;
	}

	public static long toggleBit(long mask, long flag) {
		return mask ^ flag;
	}
}
