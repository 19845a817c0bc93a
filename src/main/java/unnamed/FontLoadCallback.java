package unnamed;

import android.graphics.Typeface;

/**
 * A callback class which can be implemented to know the result of a font fetch.
 */
public abstract class FontLoadCallback {

	/**
	 * Override this method to receive a callback on font fetch success.
	 *
	 * @param typeface Typeface which got fetched.
	 */
	public abstract void onFontRetrieved(Typeface typeface, boolean fromCache);

	/**
	 * Override this method to receive a callback on font fetch failure.
	 *
	 * @param reason Failure reason
	 */
	public abstract void onFontRetrievalFailed(int reason);
}
