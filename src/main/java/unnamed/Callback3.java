/*
 * Receives either a successful result of type T or the exception that caused the failure.
 */
package unnamed;

public interface  Callback3<T> {
    void onSuccess(T data);
    void onFailure(Exception exception);
}
