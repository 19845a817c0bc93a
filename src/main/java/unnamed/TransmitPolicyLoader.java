/*
 * Parses a TransmitPolicy from XML and keeps it in a static field shared across the process. load
 * replaces the field with an empty policy. parseTransmitPolicy then walks the TransmitPolicy,
 * TransmitProfile, TransmitCondition and SchedulePeriod elements, turns attribute strings into
 * enums through the parse helpers and conditionFor, and adds one period for each SchedulePeriod.
 * getTransmitPolicy fails until load has run.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the transmit policies statically for evaluation for sending events 
 */
public class TransmitPolicyLoader {
	/**
	 * Volatile so readers see the latest reference; code that reads the field directly, not
	 * through the synchronized getter, can see a policy that load is still filling.
	 */
	public static volatile TransmitPolicy transmitPolicy;

	public static EventPriority parsePriority(String value) {
		// Matching is case-insensitive against the constant names; null, empty or unknown text
		// yields UNSPECIFIED.
		if (value == null || value.isEmpty()) {
			return EventPriority.UNSPECIFIED;
		}
		
		if (value.equalsIgnoreCase(EventPriority.HIGH.name())) {
			return EventPriority.HIGH;
		}
		if (value.equalsIgnoreCase(EventPriority.NORMAL.name())) {
			return EventPriority.NORMAL;
		}
		if (value.equalsIgnoreCase(EventPriority.LOW.name())) {
			return EventPriority.LOW;
		}

		return EventPriority.UNSPECIFIED;
	}

	public static TransmitMode parseTransmitMode(String value) {
		if (value == null || value.isEmpty()) {
			// Missing or unrecognised text falls back to BEST_EFFORT.
			return TransmitMode.BEST_EFFORT;
		}
		
		if (value.equalsIgnoreCase(TransmitMode.REAL_TIME.name())) {
			return TransmitMode.REAL_TIME;
		}
		if (value.equalsIgnoreCase(TransmitMode.NEAR_REAL_TIME.name())) {
			return TransmitMode.NEAR_REAL_TIME;
		}

		return TransmitMode.BEST_EFFORT;
	}
	
	public static TransmitCategory conditionFor(NetworkCost networkCost, PowerState powerState) {
		switch (networkCost) {
		case OVER_DATA_LIMIT:
		case METERED: {
			// Only BATTERY selects a battery category; AC and UNKNOWN power both map to the AC
			// category.
			if (powerState == PowerState.BATTERY) {
				return TransmitCategory.METERED_BATTERY;
			}

			return TransmitCategory.METERED_AC;
		}
		case UNMETERED:
		// An unknown cost is treated as unmetered.
		case UNKNOWN: {
			if (powerState == PowerState.BATTERY) {
				return TransmitCategory.UNMETERED_BATTERY;
			}

			return TransmitCategory.UNMETERED_AC;
		}
		default:
			// Reached for any other NetworkCost constant; a null argument fails earlier with
			// NullPointerException from the switch.
			throw new IllegalArgumentException("The NetworkCost argument is invalid: " + networkCost);
		}
	}

	public static NetworkCost parseNetworkCost(String value) {
		if (value == null || value.isEmpty()) {
			return NetworkCost.UNKNOWN;
		}

		// OVER_DATA_LIMIT text is folded into METERED, so this method never returns
		// OVER_DATA_LIMIT.
		if (value.equalsIgnoreCase(NetworkCost.OVER_DATA_LIMIT.name())) {
			return NetworkCost.METERED;
		}
		if (value.equalsIgnoreCase(NetworkCost.METERED.name())) {
			return NetworkCost.METERED;
		}
		if (value.equalsIgnoreCase(NetworkCost.UNMETERED.name())) {
			return NetworkCost.UNMETERED;
		}

		return NetworkCost.UNKNOWN;
	}

	public static synchronized TransmitPolicy getTransmitPolicy() {
		if (transmitPolicy == null) {
			throw new IllegalStateException("TransmitPolicy has not been loaded");
		}
		return transmitPolicy;
	}

	public static PowerState parsePowerState(String value) {
		if (value == null || value.isEmpty()) {
			return PowerState.UNKNOWN;
		}

		if (value.equalsIgnoreCase(PowerState.BATTERY.name())) {
			return PowerState.BATTERY;
		}
		if (value.equalsIgnoreCase(PowerState.AC.name())) {
			return PowerState.AC;
		}

		return PowerState.UNKNOWN;
	}

	/**
	 * Loads the {@link TransmitPolicy} from the {@code policy} {@link InputStream}. It closes {@code policy}.
	 * 
	 * @param policy {@code policy} {@link InputStream}
	 */
	public static synchronized void load(InputStream policy) throws IOException, XmlPullParserException {
		// The field is replaced before parsing, so if parsing throws, the field keeps the partly
		// filled policy rather than the previous one.
		transmitPolicy = new TransmitPolicy();

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(policy, null);
			parseTransmitPolicy(parser);
		} finally {
			policy.close();
		}
	}

	public static void parseTransmitPolicy(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Skips events up to the first start tag, which must be TransmitPolicy; any other name
		// makes require throw XmlPullParserException.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				parser.require(XmlPullParser.START_TAG, null, "TransmitPolicy");
				break;
			}
		}

		// Each nested loop ends at its element's END_TAG and skips text and other non-start
		// events; an unexpected child tag name makes require throw.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			parser.require(XmlPullParser.START_TAG, null, "TransmitProfile");

			TransmitMode transmitMode = parseTransmitMode(parser.getAttributeValue(null, "value"));

			// Each TransmitCondition overwrites this, so each SchedulePeriod uses the category of
			// its own enclosing condition.
			TransmitCategory transmitCondition = TransmitCategory.UNKNOWN;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}

				parser.require(XmlPullParser.START_TAG, null, "TransmitCondition");

				NetworkCost networkCost = parseNetworkCost(parser.getAttributeValue(null, "NetworkCost"));
				PowerState powerState = parsePowerState(parser.getAttributeValue(null, "PowerState"));

				transmitCondition = conditionFor(networkCost, powerState);

				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}

					parser.require(XmlPullParser.START_TAG, null, "SchedulePeriod");

					EventPriority priority = parsePriority(parser.getAttributeValue(null, "EventPriority"));

					// nextText leaves the parser on the SchedulePeriod end tag, so the loop's next
					// call moves to the following sibling; non-numeric text throws
					// NumberFormatException.
					String text = parser.nextText();
					int period = Integer.parseInt(text);
					// Periods are given in seconds and stored in milliseconds
					transmitPolicy.addPeriod(transmitMode, transmitCondition, priority, period * 1000);
				}
			}
		}
	}
}
