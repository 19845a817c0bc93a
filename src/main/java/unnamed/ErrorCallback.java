package unnamed;

/**
 * A callback that is specialized to handle errors.
 */
public abstract class ErrorCallback extends BaseCallback implements Function1<Throwable, KotlinUnit> {

    /**
     * Called with an error.
     *
     * @param obj The error object.
     */
    public abstract void onError(Throwable obj);
}
