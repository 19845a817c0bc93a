/*
 * Single-method callback that receives a Google Play services Task.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener<TResult> {
    void onComplete(Task result);
}
