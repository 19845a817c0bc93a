package unnamed;

/**
 * Generic interface for a CancelListener
 * 
 */
public interface CancelListener {

    /**
     * Callback method to indicate that the request is cancelled
     */
    void onCanceled();
}
