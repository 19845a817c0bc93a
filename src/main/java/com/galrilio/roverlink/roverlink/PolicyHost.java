package com.galrilio.roverlink.roverlink;

import java.util.regex.Pattern;

/**
 * A host entry format in the proxy list.  Some examples:
 * 
 * *.mydomain.com
 * mydomain.com:443
 * *:443
 *
 */
public class PolicyHost {
	private String name;						// host part of the spec, as provided
	private Pattern namePattern;				// name spec as a regex pattern
	private SubnetUtils nameSubnet = null;		// if name is a valid subnet, same as an object
	private int port;							// port number (0 == any)
	
	/**
	 * Text after the first colon is the port, so "host:443" gives 443 and "host" gives 0 (any). A
	 * non-numeric port throws NumberFormatException.
	 */
	public PolicyHost(String nameAndPort) {
		String[] parts = nameAndPort.split(":");
		name = parts[0];
		namePattern = StringUtils.wildcardToPattern(name);
		try {
			nameSubnet = new SubnetUtils(name);
		} catch (IllegalArgumentException iae) {
			nameSubnet = null;
		}
		port = (parts.length > 1)?Integer.parseInt(parts[1]):0;
	}
	
	public boolean matches(String scheme, String checkName, int checkPort) {
		// A negative port means none was given. Null and http use 80, https uses 443, and other
		// schemes never match.
		if (checkPort < 0) {
			if (scheme == null) {
				checkPort = 80;
			} else {
				scheme = scheme.toLowerCase();
				if (scheme.equals("http")) {
					checkPort = 80;
				}
				else if (scheme.equals("https")) {
					checkPort = 443;
				}
				else {
					RLLog.warn("Unrecognized scheme " + scheme);
					return false;
				}
			}
		}
		if (port != 0 && port != checkPort) {
			return false;
		}
		if (nameSubnet != null) {
			try {
				return nameSubnet.getInfo().isInRange(checkName);
			} catch (IllegalArgumentException iae) {
				// fall through
			}
		}
		return namePattern.matcher(checkName).matches();
	}

}
