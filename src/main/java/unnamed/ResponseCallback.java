package unnamed;

/**
 * Callback that receives a {@link Request2}.
 *
 */
public interface ResponseCallback
{
    /**
     * Called with the given request.
     * @param response The request passed to the callback.
     */
    void onResponse(Request2 response) throws CallbackException;
}
