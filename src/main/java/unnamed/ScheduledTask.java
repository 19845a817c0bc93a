package unnamed;

public final class ScheduledTask extends TaskResult {

    public final Runnable runnable;

    public ScheduledTask(Runnable runnable, long delay, TaskQueue queue) {
        super(delay, queue);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            queue.complete();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStrings.simpleClassName(runnable) +
                "@" + DebugStrings.identityHash(runnable) + ", " + delay + ", " + queue + "]";
    }
}
