package unnamed;

/**
 * Generic callback that can be used to run a piece of action when the result is ready.
 *
 */
public interface ResultCallback4< T > {

    /**
     * This method will be called when the result is ready
     * @param result
     */
    void onResult( T result );
}
