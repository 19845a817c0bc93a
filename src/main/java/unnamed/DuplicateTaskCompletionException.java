package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * The exception that is thrown when an attempt is made to complete a task that has already been
 * completed.
 *
 * <p>
 * {@code DuplicateTaskCompletionException} can only be created from a task that has already been
 * completed.
 */
public final class DuplicateTaskCompletionException extends IllegalStateException {

    public DuplicateTaskCompletionException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    /**
     * Creates a {@code DuplicateTaskCompletionException} from a completed task. This should be used
     * in cases where a task transitions into a completion state more than once.
     *
     * @param completedTask A completed task.
     * @return The created throwable, or a plain {@link IllegalStateException} if the task is not completed.
     */
    public static IllegalStateException fromCompletedTask(Task<?> completedTask) {
        // Returned, not thrown, in both branches; the caller decides whether to throw.
        if (!completedTask.isComplete()) {
            // Creating an exception from a non-completed task is dubious.
            return new IllegalStateException(
                    "DuplicateTaskCompletionException can only be created from completed Task.");
        }

        // Cause just reiterates the final completion state of completedTask.
        Exception exception = completedTask.getException();
        // The exception is checked first, so any task holding an exception reports "failure". The
        // result is turned into text, so a null result reads "result null".
        String completionType =
                exception != null
                        ? "failure"
                        : completedTask.isSuccessful()
                                ? "result " + completedTask.getResult()
                                : completedTask.isCanceled()
                                        ? "cancellation"
                                        : "unknown issue"; // Note that this should not be reachable.
        // The cause is null unless the task holds an exception.
        return new DuplicateTaskCompletionException("Complete with: " + completionType, exception);
    }
}
