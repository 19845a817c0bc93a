package unnamed;

/**
 * Marks the handler ResultFutures hands each StatusResultCallback along with its result mapper;
 * the callbacks call nothing on it.
 */
public interface CallbackHandler {
}
