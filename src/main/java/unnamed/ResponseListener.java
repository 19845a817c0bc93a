/*
 * Callbacks for a transmission: its start mode, errors, success data, progress and final response
 * code.
 */
package unnamed;

public interface ResponseListener {

	void onStart(TransmitMode type);

	void onError(Throwable t);

	void onSuccess(ResponseData dataItem, String response);

	void onProgress(ProgressInfo progress, int serverTimeSecs, EventPriority priority, String eventsResponse);

	void onComplete(int responseCode, EventPriority priority, String errorMsg);
}
