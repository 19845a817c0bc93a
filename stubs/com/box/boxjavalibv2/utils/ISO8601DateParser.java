/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.utils;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;

/** Box's ISO 8601 times (2013-12-01T12:00:00-08:00). */
public class ISO8601DateParser {
    /** The time, or null where the text is not an ISO 8601 time. */
    public static Date parseSilently(String text) {
        try {
            return new Date(OffsetDateTime.parse(text).toInstant().toEpochMilli());
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }
}
