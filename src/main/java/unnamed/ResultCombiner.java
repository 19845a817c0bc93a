/*
 * Declares how a name-value holder or a request line is added into a character buffer, returning
 * the buffer.
 */
package unnamed;

import org.apache.http.RequestLine;
import org.apache.http.util.CharArrayBuffer;

public interface ResultCombiner {
    CharArrayBuffer combineWithNameValue(CharArrayBuffer buffer, NameValueHolder nameValueHolder);

    CharArrayBuffer combineWithRequestLine(CharArrayBuffer buffer, RequestLine requestLine);
}
