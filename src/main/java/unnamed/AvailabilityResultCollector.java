package unnamed;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Set;

public final class AvailabilityResultCollector {
    public ArrayMap results;
    public ArrayMap messages;
    public TaskCompletionSource task;
    public int remaining;
    public boolean anyFailed;

    /**
     * Keys of all results stored so far.
     */
    public final Set getApiKeys() {
        return this.results.keySet();
    }

    /**
     * Each call stores one result and lowers remaining; when it reaches zero, task gets an
     * AvailabilityException if any result was not a success, otherwise the messages.
     */
    public final void addResult(ApiKey key, ConnectionResult result, String message) {
        this.results.put(key, result);
        this.messages.put(key, message);
        this.remaining--;
        if (!result.isSuccess()) {
            this.anyFailed = true;
        }
        if (this.remaining == 0) {
            if (this.anyFailed) {
                AvailabilityException failure = new AvailabilityException(this.results);
                this.task.setException(failure);
            } else {
                this.task.setResult(this.messages);
            }
        }
    }
}
