package unnamed;

import android.content.Context;

/**
 * The root shares of the docs sources, as the source providers name the store: RootShareStore.
 */
public class ShareDao extends RootShareStore {

    public ShareDao(Context context) {
        super(context);
    }
}
