/*
 * Binder-style interface that receives a Status together with a PendingIntent for resolving it.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface ResolutionCallback extends IInterface {
    void onResolutionResult(Status status, PendingIntent pendingIntent);
}
