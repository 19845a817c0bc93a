/*
 * Delivers an async outcome: data on success, the throwable on failure.
 */
package unnamed;

public interface Callback2 <T> {
	void onSuccess(T data);
	void onError(Throwable throwable);
}
