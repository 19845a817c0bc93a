package unnamed;

/**
 * A {@link ResultTaskUtil.ResultMapper} that discards the result and always yields null.
 */
public final class NullResultCallback implements ResultTaskUtil.ResultMapper
{
    @Override
    public final Object map(ApiResult result) {
        // The result is never inspected, so a null or failed result also gives null.
        return null;
    }
}
