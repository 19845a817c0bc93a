/*
 * Holds an HTTP response's status code, message and headers, with each header name mapped to its
 * list of values; the constructor stores the map reference it is given.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class HttpResponseInfo
{
  public final int statusCode;
  public final String message;
  public final Map<String, List<String>> headers;
  
  public HttpResponseInfo(final int statusCode, final String message, final Map<String, List<String>> headers) {
    this.statusCode = statusCode;
    this.message = message;
    this.headers = headers;
  }
  
  public String getMessage() {
    return this.message;
  }
  
  public Map<String, List<String>> getHeaders() {
    return this.headers;
  }
  
  public int getStatusCode() {
    return this.statusCode;
  }
}
