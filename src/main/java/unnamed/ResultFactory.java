package unnamed;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public class ResultFactory
{
    /**
     * When status.hasResolution() is true the result is a ResolvableApiException, otherwise a plain ApiException.
     */
    public static ApiException fromStatus(Status status)
    {
        if (status.hasResolution())
        {
            return new ResolvableApiException(status);
        }
        else
        return new ApiException(status);
    }
}
