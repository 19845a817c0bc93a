package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects tasks to be run later.
 */
public class DeferredTasks {

    /**
     * Nothing in this class runs or removes tasks. The list keeps insertion order and accepts
     * duplicates.
     */
    public static final List<Runnable> pendingTasks = new ArrayList<Runnable>();

    /**
     * Adds a task to the pending list.
     *
     * @param runnable the task to add to the queue
     */
    public static void enqueue(final Runnable runnable) {
        pendingTasks.add(runnable);
    }

}
