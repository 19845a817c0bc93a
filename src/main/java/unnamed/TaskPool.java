package unnamed;

/**
 * Getter and setter pairs for a pooled task and an integer priority.
 */
public interface TaskPool {
    PooledTask<?> getTask();

    void setPriority(int i);

    int getPriority();

    void setTask(PooledTask<?> task);
}
