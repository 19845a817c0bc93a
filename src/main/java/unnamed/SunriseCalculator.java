package unnamed;

/**
 * Sunrise Calculater
 * 
 */
public class SunriseCalculator {

	public long sunriseTime;
	public long sunsetTime;
	public int state;
	public static SunriseCalculator instance = null;

	public static SunriseCalculator getInstance() {
		if (null == instance) {
			instance = new SunriseCalculator();
		}
		return instance;

	}

	public void calculate(long time, double latitude, double logitude) {
		// This is milliseconds per day despite the name: 24*60*60*1000 = 86,400,000.
		final long secondInDay = 24 * 60 * 60 * 1000;
		// days since 2000-01-01 12:00 UTC (946728000000L)
		float daySlot = (time - 946728000000l) / (float) secondInDay;

		float g = 0.01720197f * daySlot + 6.24006f; // mean anomaly
		double L = Math.sin(g) * 0.03341960161924362 + g + Math.sin(2.0f * g) * 0.00034906598739326
				+ Math.sin(g * 3.0f) * 5.236000106378924e-06 + 1.796593063 + Math.PI; // ecliptic longitude
		double e = -logitude / 360;
		// solar transit, in days since the epoch
		double lambdastar = Math.round(daySlot-0.0009f-e)+0.0009f+e+Math.sin(g)*0.0053+Math.sin(2*L)*(-0.0069);
		double delta = Math.asin(Math.sin(L) * Math.sin(0.4092797040939331)); // declination
		// 0.01745329... is pi/180 and converts degrees to radians.
		double latRadian = 0.01745329238474369 * latitude;
		// cosine of the hour angle at sunrise/sunset
		double b = (Math.sin(-0.10471975803375244) - (Math.sin(latRadian) * Math.sin(delta)))
				/ (Math.cos(latRadian) * Math.cos(delta));
		// When no hour angle exists, both times are set to -1 and only state carries the result.
		if (b >= 1) {

			state = 1;
			sunriseTime = -1;
			sunsetTime = -1;
			return;
		} else if (b <= -1) {

			state = 0;
			sunriseTime = -1;
			sunsetTime = -1;
			return;
		}
		// hour angle as a fraction of a day
		float w = (float) (Math.acos(b) / (2 * Math.PI));
		sunriseTime = Math.round((lambdastar - w) * secondInDay);
		sunsetTime = Math.round((lambdastar + w) * secondInDay);
		// Shift back from the 2000-01-01 12:00 UTC reference to Unix epoch milliseconds.
		sunriseTime += 946728000000l;
		sunsetTime += 946728000000l;
		// state is 0 only when time lies strictly between sunriseTime and sunsetTime, and 1
		// otherwise.
		if (sunriseTime < time && sunsetTime > time) {
			state = 0;
		} else {
			state = 1;
		}
	}

}
