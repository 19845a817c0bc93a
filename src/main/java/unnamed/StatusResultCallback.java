/*
 * Bridges a PendingResult to a Task. When the pending result completes, a success status leads to
 * fetching the result and passing it through the mapper into the TaskCompletionSource. A failure
 * status instead sets an exception built from that status.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class StatusResultCallback implements PendingResult.StatusListener {

    public final PendingResult client;

    public final TaskCompletionSource task;

    public final ResultFutures.ResultMapper converter;

    public final CallbackHandler resultHolder;

    public StatusResultCallback(PendingResult pendingResult, TaskCompletionSource taskCompletionSource, ResultFutures.ResultMapper resultMapper, CallbackHandler callbackHandler) {
        this.client = pendingResult;
        this.task = taskCompletionSource;
        this.converter = resultMapper;
        this.resultHolder = callbackHandler;
    }

    @Override
    public final void onComplete(Status status) {
        if (status.isSuccess()) {
            // A zero timeout fetches the result without waiting, since this runs after completion.
            Result result = this.client.await(0L, TimeUnit.MILLISECONDS);
            this.task.setResult(this.converter.map(result));
        } else {
            // The mapper is skipped on failure; ResultFactory turns the status into the task's
            // exception.
            this.task.setException(ResultFactory.fromStatus(status));
        }
    }
}
