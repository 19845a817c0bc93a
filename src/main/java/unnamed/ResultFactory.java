package unnamed;

import com.google.android.gms.common.api.Status;

public class ResultFactory
{
    /**
     * When status.k() is true the result is an ApiErrorResult, otherwise a plain StatusException.
     */
    public static StatusException fromStatus(Status status)
    {
        if (status.k())
        {
            return new ApiErrorResult(status);
        }
        else
        return new StatusException(status);
    }
}
