package unnamed;

/**
 * Receives the Request2 that a result is being reported for.
 */
public interface ResultCallback6 {

    void onResult(Request2 docRequest);
}
