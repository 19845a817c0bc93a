package com.galrilio.roverlink.roverlink;

/**
 * An IPv4 subnet given in CIDR notation, e.g. "10.1.0.0/16".
 */
public class SubnetUtils {

	private final int network;
	private final int netmask;

	/**
	 * @throws IllegalArgumentException if the spec is not of the form a.b.c.d/n with n in 0..32
	 */
	public SubnetUtils(String cidrNotation) {
		if (cidrNotation == null) {
			throw new IllegalArgumentException("No subnet given");
		}
		int slash = cidrNotation.indexOf('/');
		if (slash < 0) {
			throw new IllegalArgumentException("Not CIDR notation: " + cidrNotation);
		}
		int address = toInteger(cidrNotation.substring(0, slash));
		int bits = parseNumber(cidrNotation.substring(slash + 1), 32, cidrNotation);
		netmask = (bits == 0) ? 0 : (0xffffffff << (32 - bits));
		network = address & netmask;
	}

	public SubnetInfo getInfo() {
		return new SubnetInfo();
	}

	public final class SubnetInfo {

		private SubnetInfo() {
		}

		/**
		 * Every address of the block counts, the network and broadcast addresses too.
		 *
		 * @throws IllegalArgumentException if the address is not a dotted IPv4 address
		 */
		public boolean isInRange(String address) {
			return (toInteger(address) & netmask) == network;
		}
	}

	/**
	 * Converts a dotted IPv4 address such as "192.168.1.20" into its 32 bits.
	 */
	private static int toInteger(String address) {
		if (address == null) {
			throw new IllegalArgumentException("No address given");
		}
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("Not an IPv4 address: " + address);
		}
		int result = 0;
		for (String part : parts) {
			result = (result << 8) | parseNumber(part, 255, address);
		}
		return result;
	}

	private static int parseNumber(String digits, int max, String whole) {
		if (digits.length() == 0 || digits.length() > 3) {
			throw new IllegalArgumentException("Invalid value in " + whole);
		}
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
				throw new IllegalArgumentException("Invalid value in " + whole);
			}
		}
		int value = Integer.parseInt(digits);
		if (value > max) {
			throw new IllegalArgumentException("Value out of range in " + whole);
		}
		return value;
	}
}
