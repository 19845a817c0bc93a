package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class ErrorCodeResolver {
    public ApiAvailability availability;
    public final SparseIntArray errorCodeCache = new SparseIntArray();

    public ErrorCodeResolver(ApiAvailability availability) {
        super();
        ClientHelper.checkNotNull(availability);
        this.availability = availability;
    }

    /**
     * Returns -1 when this version has not been cached. The context is not used.
     */
    public final int getCachedErrorCode(Context context, int errCode) {
        return this.errorCodeCache.get(errCode, -1);
    }


    public final void clearCache() {
        this.errorCodeCache.clear();
    }

    /**
     * Returns 0 without caching when no availability check is needed. Otherwise the result is
     * cached per minimum version until clearCache.
     */
    public final @ResultIgnorabilityUnspecified int resolveErrorCode(Context context,
            ApiDefinition.ServiceClient connectionResult) {
        ClientHelper.checkNotNull(context);
        ClientHelper.checkNotNull(connectionResult);
        int resolved = 0;
        if(!connectionResult.isAvailabilityCheckRequired()) {
            return 0;
        }

        int minVersion = connectionResult.getMinVersion();
        int errorCode = this.getCachedErrorCode(context, minVersion);
        if(errorCode == -1) {
            int index = 0;
            while(true) {
                // Reaching the end means no higher version was already known to be available, so
                // availability must be asked.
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
                errorCode = this.availability.getErrorCode(context, minVersion);
            }
            else {
                errorCode = resolved;
            }

            // Non-zero codes are cached too, so this version is not queried again until
            // clearCache.
            this.errorCodeCache.put(minVersion, errorCode);
            return errorCode;
        }

        return errorCode;
    }
}
