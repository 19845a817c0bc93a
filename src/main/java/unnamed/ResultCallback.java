/*
 * Single-method callback that receives a Play services Result.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

public interface ResultCallback {
    void onResult(Result result);
}
