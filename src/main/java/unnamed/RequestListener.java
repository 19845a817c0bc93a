package unnamed;

import android.os.Bundle;

/**
 * Told by ContentRequestManager how a content request for a folder of a docs source ended. The
 * bundle holds the response (RESPONSE_CODE and the source's own keys); on failure it may be null.
 */
public interface RequestListener {

    void onRequestSucceeded(DocsRequest request, Bundle data);

    void onRequestFailed(DocsRequest request, Bundle extras);
}
