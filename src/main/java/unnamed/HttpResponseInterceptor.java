package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public interface HttpResponseInterceptor {
    /**
     * Delivers one HttpResponse along with its HttpContext.
     */
    void onResult(HttpResponse result, HttpContext context);
}
