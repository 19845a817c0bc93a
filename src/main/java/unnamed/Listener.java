package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Single callback that receives the ConnectionResult once the work completes.
 */
@SuppressWarnings("WeakerAccess")
public interface Listener {

	/**
	 * Delivers the result.
	 */
	void onComplete(ConnectionResult results);
}
