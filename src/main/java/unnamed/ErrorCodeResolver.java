/*
 * Decides whether Google Play services meet an API client's minimum APK version and caches one
 * result per version in errorCodeCache, where -1 marks a missing entry. resolveErrorCode reads the
 * cache first and queries the availability service only on a miss; clearCache empties the cache.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class ErrorCodeResolver {
    public GoogleApiAvailabilityLight availability;
    public final SparseIntArray errorCodeCache = new SparseIntArray();

    public ErrorCodeResolver(GoogleApiAvailabilityLight availability) {
        super();
        Preconditions.checkNotNull(availability);
        this.availability = availability;
    }

    /**
     * Returns the result cached under that version key, or -1 when none is stored.
     */
    public final int getCachedErrorCode(Context context, int errCode) {
        return this.errorCodeCache.get(errCode, -1);
    }


    public final void clearCache() {
        this.errorCodeCache.clear();
    }

    public final @ResultIgnorabilityUnspecified int resolveErrorCode(Context context,
            Api.Client connectionResult) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(connectionResult);
        int resolved = 0;
        if(!connectionResult.requiresGooglePlayServices()) {
            return 0;
        }

        int minVersion = connectionResult.getMinApkVersion();
        int errorCode = this.getCachedErrorCode(context, minVersion);
        // On a miss, any higher cached version whose result was 0 answers for this one without a
        // query. Example: a cache of {20: 0} and a minimum of 10 give 0, and {10: 0} is added.
        if(errorCode == -1) {
            int index = 0;
            while(true) {
                if(index >= this.errorCodeCache.size()) {
                    resolved = -1;
                    break;
                }

                int key = this.errorCodeCache.keyAt(index);
                // A higher cached version that was already available means this one is too.
                if(key > minVersion && (this.errorCodeCache.get(key) == 0)) {
                    break;
                }

                ++index;
            }

            if(resolved == -1) {
                errorCode = this.availability.isGooglePlayServicesAvailable(context, minVersion);
            }
            else {
                errorCode = resolved;
            }

            // Both the inferred and the queried result are stored, so later calls for this version
            // return at once.
            this.errorCodeCache.put(minVersion, errorCode);
            return errorCode;
        }

        return errorCode;
    }
}
