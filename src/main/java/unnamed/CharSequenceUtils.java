/*
 * Compares a region of one character sequence with a region of another, using String.regionMatches
 * when both are Strings and a char-by-char loop otherwise.
 */
package unnamed;

public class CharSequenceUtils {
	public static boolean regionMatches2(CharSequence cs, boolean ignoreCase, int thisStart, CharSequence substring, int start, int length) {
		if (cs instanceof String && substring instanceof String) {
			return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
		} else {
			int thisRemaining = cs.length() - thisStart;
			int otherRemaining = substring.length() - start;
			// Bad offsets give false, e.g. length 3 from thisStart 5 in a 6-char sequence.
			if (thisStart < 0 || start < 0 || length < 0 || thisRemaining < length || otherRemaining < length) {
				return false;
			}

			while (length-- > 0) {
				char thisChar = cs.charAt(thisStart++);
				char otherChar = substring.charAt(start++);
				if (thisChar != otherChar) {
					if (!ignoreCase) {
						return false;
					}

					char thisUpper = Character.toUpperCase(thisChar);
					char otherUpper = Character.toUpperCase(otherChar);
					// Upper and lower forms are both tried, so chars differing only in case match.
					if (thisUpper != otherUpper && Character.toLowerCase(thisUpper) != Character.toLowerCase(otherUpper)) {
						return false;
					}
				}
			}

			return true;
		}
	}
}
