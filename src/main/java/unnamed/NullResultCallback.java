package unnamed;

import com.google.android.gms.common.api.Result;

/**
 * A {@link ResultFutures.ResultMapper} that discards the result and always yields null.
 */
public final class NullResultCallback implements ResultFutures.ResultMapper
{
    @Override
    public final Object map(Result result) {
        // The result is never inspected, so a null or failed result also gives null.
        return null;
    }
}
