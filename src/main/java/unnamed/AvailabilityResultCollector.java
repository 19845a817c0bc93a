package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Set;

public final class AvailabilityResultCollector {
    public ArrayMap a;
    public ArrayMap b;
    public TaskCompletionSource c;
    public int d;
    public boolean e;

    /**
     * Keys of all results stored so far.
     */
    public final Set a() {
        return this.a.keySet();
    }

    /**
     * Each call stores one result and lowers d; when d reaches zero, c gets an AvailabilityException
     * if any result was not a success, otherwise the messages.
     */
    public final void b(ApiKey key, ConnectionResult result, String message) {
        this.a.put(key, result);
        this.b.put(key, message);
        this.d--;
        if (!result.isSuccess()) {
            this.e = true;
        }
        if (this.d == 0) {
            if (this.e) {
                AvailabilityException failure = new AvailabilityException(this.a);
                this.c.setException(failure);
            } else {
                this.c.setResult(this.b);
            }
        }
    }
}
