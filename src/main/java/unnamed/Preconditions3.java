/*
 * Static guard checks that throw IllegalArgumentException or NullPointerException carrying the
 * given message, and return the checked value so a call can wrap an assignment.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collection;

public final class Preconditions3 {

	public static void checkArgument(boolean expression,
			Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	public static void checkArgumentFormat(boolean expression,
			String messageFormat, Object... messageArgs) {
		if (!expression) {
			// The message is formatted only when the check fails.
			throw new IllegalArgumentException(String.format(messageFormat,
					messageArgs));
		}
	}

	public static  <T extends Collection<?>>
			T checkCollectionNotEmpty(T reference,
			Object errorMessage) {
		// Null is checked first so isEmpty is never called on null; both failures use the same
		// message.
		checkNotNull(reference, errorMessage);
		checkArgument(!reference.isEmpty(), errorMessage);
		return reference;
	}

	public static String checkStringNotEmpty(String reference,
			Object errorMessage) {
		checkNotNull(reference, errorMessage);
		// TextUtils.isEmpty rejects the empty string, so "" fails with IllegalArgumentException.
		checkArgument(!TextUtils.isEmpty(reference), errorMessage);
		return reference;
	}

	public static <T> T checkNonNullObject(T reference) {
		// This will throw a NullPointerException if reference is null.
		reference.getClass();
		return reference;
	}

	public static <T> T checkNotNull(T reference,
			Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}

	/**
	 * Checks the reference is either null, or a non-empty string.
	 */
	public static String checkNullableStringNotEmpty(String reference,
			Object errorMessage) {
		// Null passes unchanged; only a non-null empty string fails.
		if (reference != null) {
			checkStringNotEmpty(reference, errorMessage);
		}
		return reference;
	}

}
