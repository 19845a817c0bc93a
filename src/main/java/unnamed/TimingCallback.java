/*
 * Turns range and position callbacks into analytics calls stamped with the current time; range
 * callbacks pass on only the end value, not the start.
 */
package unnamed;

public class TimingCallback implements ShareRangeListener {

	@Override
	public void onRangeAdded(long start, long end) {
		AnalyticsEvents.logNetworkDownload(System.currentTimeMillis(), end);
	}

	@Override
	public void onRangeRemoved(long start, long end) {
		AnalyticsEvents.logNetworkUpload(System.currentTimeMillis(), end);
	}

	@Override
	public void onPositionChanged(long duration) {
		AnalyticsEvents.logNetworkRequest(System.currentTimeMillis());
	}

}
