package unnamed;

/**
 * A listener interface to invoke when failures occur.
 */
public interface FailureListener {

    /**
     * Invoked when a failure occurs.
     */
    void onFailure(Exception e);

}
