package com.galrilio.roverlink.roverlink;

import java.util.regex.Pattern;

/**
 * String helpers for the proxy list.
 */
public class StringUtils {

	/**
	 * Turns a wildcard spec into a regex that matches the whole string: '*' matches any run of
	 * characters (also none), '?' matches one character, and everything else stands for itself.
	 * Host names ignore case, so "*.MyDomain.com" matches "www.mydomain.com".
	 */
	public static Pattern wildcardToPattern(String wildcard) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < wildcard.length(); i++) {
			char c = wildcard.charAt(i);
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
