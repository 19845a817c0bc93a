package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Gives a timestamp for a response within its HTTP context.
 */
public interface TimestampSource {
    long getTimestamp(HttpResponse item,HttpContext requestContext2);
}
