package unnamed;

import com.google.api.client.http.HttpRequest;

/**
 * Receives the HttpRequest that a result is being reported for.
 */
public interface ResultCallback6 {

    void onResult(HttpRequest docRequest);
}
