package unnamed;

/**
 * Single callback that receives the Payload once the work completes.
 */
@SuppressWarnings("WeakerAccess")
public interface Listener {

	/**
	 * Delivers the result.
	 */
	void onComplete(Payload results);
}
