/*
 * Holds one heap-backed task and an integer priority, each of which can be read and set.
 */
package unnamed;

import kotlinx.coroutines.internal.ThreadSafeHeap;

public interface TaskPool {
    ThreadSafeHeap<?> getTask();

    void setPriority(int priority);

    int getPriority();

    void setTask(ThreadSafeHeap<?> task);
}
