package unnamed;

import android.net.Uri;

/**
 * Builds the URIs of the MaaS360 agent's first party app data provider, one table per path.
 */
public final class UriBuilder {

    public static final Uri FIRST_PARTY_URI =
            Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider");

    private UriBuilder() {
    }

    /** The provider's URI with the table name appended as the path. */
    public static Uri build(String table) {
        return Uri.withAppendedPath(FIRST_PARTY_URI, table);
    }
}
