package unnamed;

import android.content.Intent;

/**
 * Handles the docs intents that the intent handler passes on (the auth response change).
 */
public interface DocsIntentService {

    void handleIntent(Intent intent);
}
